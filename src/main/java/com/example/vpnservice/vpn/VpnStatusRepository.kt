package com.example.vpnservice.vpn

import com.example.vpnservice.domain.monitor.MonitorSnapshot
import com.example.vpnservice.domain.monitor.SwitchOutcome
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow

/** What the platform's tunnel reports: its state, server, live monitor, exit IP and the ends of switches. */
object VpnStatusRepository {
    internal val mutableState = MutableStateFlow<VpnConnectionState>(VpnConnectionState.Disconnected)
    internal val mutableServerKey = MutableStateFlow<String?>(null)
    internal val mutableMonitor = MutableStateFlow<MonitorSnapshot?>(null)
    internal val mutableExitIp = MutableStateFlow<String?>(null)
    private val outcomes = MutableSharedFlow<SwitchOutcome>(extraBufferCapacity = 16)

    val state: StateFlow<VpnConnectionState> = mutableState.asStateFlow()

    /** Key of the server the tunnel runs with; null while down. */
    val currentServerKey: StateFlow<String?> = mutableServerKey.asStateFlow()
    val monitor: StateFlow<MonitorSnapshot?> = mutableMonitor.asStateFlow()

    /** Public address the traffic leaves from, as the server sees it. */
    val exitIp: StateFlow<String?> = mutableExitIp.asStateFlow()
    val switchOutcomes: Flow<SwitchOutcome> = outcomes.asSharedFlow()

    /** Set by the platform: whether its tunnel runs. */
    internal var serviceRunning: () -> Boolean = { false }

    internal fun emit(outcome: SwitchOutcome) {
        outcomes.tryEmit(outcome)
    }

    /** Shows the tunnel as down when it is reported up (or going down) but no longer runs. */
    fun syncIfServiceNotRunning() {
        val shown = mutableState.value
        if (serviceRunning()) return
        if (shown != VpnConnectionState.Connected && shown != VpnConnectionState.Disconnecting) return
        mutableState.value = VpnConnectionState.Disconnected
        mutableServerKey.value = null
        mutableMonitor.value = null
        mutableExitIp.value = null
    }
}
