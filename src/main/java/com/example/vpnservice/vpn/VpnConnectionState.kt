package com.example.vpnservice.vpn

/** State of the tunnel as the UI shows it. */
sealed class VpnConnectionState {
    data object Disconnected : VpnConnectionState()
    data object Connecting : VpnConnectionState()
    data object Connected : VpnConnectionState()
    data object Disconnecting : VpnConnectionState()
    data class Error(val message: String) : VpnConnectionState()
}

/** The step of connect preparation under way (hero_refresh_*). */
enum class RefreshStep { Api, Link, Servers, Recovery, Whitelist }

/** Answer to a speed test request: started, or one is already running. */
enum class SpeedTestRequest { Started, Busy }
