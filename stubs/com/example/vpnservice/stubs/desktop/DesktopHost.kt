// Stand-ins of the desktop's notification area and of its quick-access host, where a tile and a widget that connect
// in one click would be pinned (stubs/): the client has no such host here. They record what the app posted and
// pinned, so that it can be seen and checked.
package com.example.vpnservice.stubs.desktop

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object NotificationHost {
    data class Posted(val title: String, val text: String)

    val posted = CopyOnWriteArrayList<Posted>()

    fun post(title: String, text: String) {
        posted += Posted(title, text)
    }
}

object QuickAccessHost {
    enum class Kind { Tile, Widget }

    private val pinned = ConcurrentHashMap.newKeySet<Kind>()

    /** Pins [kind]; true when it is pinned afterwards. */
    fun pin(kind: Kind): Boolean {
        pinned += kind
        return true
    }

    fun isPinned(kind: Kind): Boolean = kind in pinned
}
