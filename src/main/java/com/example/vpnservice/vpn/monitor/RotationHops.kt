package com.example.vpnservice.vpn.monitor

/** The server that rotation moved the tunnel to: a passing hop, not a choice to remember. */
object RotationHops {
    @Volatile private var hop: String? = null

    fun isHop(key: String): Boolean = key == hop

    /** Rotation moved to [key]; null once any other switch or a disconnect ends the hop. */
    internal fun set(key: String?) {
        hop = key
    }
}
