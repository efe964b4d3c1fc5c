// Stand-in of the service's subscription links (stubs/): each account has a secret key; GET /sub/{key} answers the
// subscription's server links, one per line, as a VPN client downloads them. The servers are ports on this machine
// (VpnServers.kt); an inactive subscription serves placeholders to 0.0.0.0 that carry only the servers' names.
package com.example.vpnservice.stubs.api

import java.security.SecureRandom
import java.util.concurrent.ConcurrentHashMap

class SubscriptionBook {
    private val active = ConcurrentHashMap<String, Boolean>()
    private val random = SecureRandom()

    /** The servers of every subscription, opened when first listed. */
    val servers: VpnServers by lazy { VpnServers(this) }

    /** The recovery server, apart from the list (Recovery.kt). */
    val recovery: VpnServer by lazy {
        VpnServer("recovery", "vless", "security=none&type=tcp", "🇸🇪 Швеция, Стокгольм", this)
    }

    /** The server links the subscription with a key serves, by whether it is active. */
    var lines: (key: String, active: Boolean) -> List<String> = { key, active -> servers.lines(key, active) }

    /** A new subscription key for a new account; inactive until a trial or a payment. */
    fun open(): String = newKey().also { active[it] = false }

    fun setActive(key: String, isActive: Boolean) {
        active.computeIfPresent(key) { _, _ -> isActive }
    }

    fun isActive(key: String): Boolean? = active[key]

    /** Key change: a new key with the same state; the old key answers 404 from now on. */
    fun rotate(key: String): String {
        val state = active.remove(key) ?: false
        return newKey().also { active[it] = state }
    }

    private fun newKey(): String = ByteArray(12).also(random::nextBytes).joinToString("") { "%02x".format(it) }
}

fun ApiServer.installSubscriptions(book: SubscriptionBook) {
    route("GET", "/sub/{key}") { call ->
        val key = call.params.getValue("key")
        val isActive = book.isActive(key) ?: throw ApiFailure(404, "subscription_not_found", "No such subscription")
        Reply.Bytes(200, "text/plain; charset=utf-8", book.lines(key, isActive).joinToString("\n").encodeToByteArray())
    }
}
