package com.example.vpnservice.ui.home

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.example.vpnservice.domain.monitor.TunnelHealth
import com.example.vpnservice.vpn.VpnPlatform
import com.example.vpnservice.vpn.VpnStatusRepository

/**
 * A tunnel that came up on a new server has no health yet, so auto-switch can't judge it until the
 * monitor's next round: while the screen is shown, the server is probed at once instead.
 */
object AutopilotHealthCheck {
    fun runIfUnresolved(key: String, owner: LifecycleOwner) {
        if (!owner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) return
        if (VpnStatusRepository.currentServerKey.value != key) return
        val health = VpnStatusRepository.monitor.value?.health ?: TunnelHealth.Unknown
        val platform = VpnPlatform.current
        if (health == TunnelHealth.Unknown && platform.canProbeNow) platform.probeNow()
    }
}
