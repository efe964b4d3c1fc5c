package com.example.vpnservice.vpn

import com.example.vpnservice.ui.platform.AppSettings

/**
 * The service's recovery server: a fallback the tunnel runs with when the server list cannot be loaded. Its link
 * comes from the API and is kept for the time the API cannot be reached either; it belongs to the account.
 */
object RecoveryServer {
    /** Server key of the recovery server while the tunnel runs with it. */
    const val key: String = "recovery"

    private val settings = AppSettings.named("recovery_server")

    val name: String? get() = settings.getStringOrNull("name")
    val link: String? get() = settings.getStringOrNull("link")

    internal fun remember(name: String, link: String) {
        settings.putString("name", name)
        settings.putString("link", link)
    }

    fun forget() {
        settings.clear()
    }
}
