package com.example.vpnservice.vpn

import com.example.vpnservice.domain.ProxyConnectionTester
import com.example.vpnservice.domain.monitor.AutoSwitchCoordinator
import com.example.vpnservice.presentation.SubscriptionViewModel
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.StateFlow

/**
 * The platform's side of connecting: its tunnel, connect preparation and the live monitor. A platform also gives
 * the connect actions, as [NativeConnectActions] or [ComposeConnectActions].
 */
interface VpnPlatform {
    /** Tests servers through the platform's tunnel engine; null where it cannot. */
    val proxyTester: ProxyConnectionTester?

    /** The connect preparation step under way; null while none runs. */
    val connectStep: StateFlow<RefreshStep?>

    /** A connect was asked for from outside the window. */
    val connectRequested: StateFlow<Boolean>

    /** The tunnel runs inside the app, so it goes down when the app closes. */
    val tunnelDiesWithApp: Boolean

    val canProbeNow: Boolean

    fun consumeConnectRequest()

    /** Brings the server list up to date for a connect, or falls back to the recovery server. */
    suspend fun prepareConnect(viewModel: SubscriptionViewModel, preferredKey: String?): ConnectOutcome

    /** The app starts a connect of its own: a pending outside request is served by it. */
    fun appConnectStarted()

    fun disconnectIfActive()

    /** Forgets what the tunnel kept of the signed-out account. */
    fun forgetAccountHistory()

    /**
     * Registers the app's window with [isBusy] telling whether it prepares a connect; null unregisters it, and
     * [discard] then drops a connect it left under way.
     */
    fun registerApp(isBusy: (() -> Boolean)?, discard: Boolean = false)

    /** Closes the app, and with it a tunnel that does not go down. */
    fun forceCloseApp()

    /** The system must first allow the app to run a VPN. */
    fun vpnPermissionNeeded(): Boolean

    fun runSpeedTest(): SpeedTestRequest

    /** Probes the running server now instead of at the next round. */
    fun probeNow()

    /** Moves the running tunnel to the fastest other server that answers. */
    fun requestNextServer(): Deferred<AutoSwitchCoordinator.NextServer>

    /** Tells the service that this device uses the subscription, once per account while the app runs. */
    suspend fun reportDeviceOnce()

    companion object {
        /** Set at start, before anything reads it. */
        lateinit var current: VpnPlatform
    }
}

/** A platform whose connect actions are plain functions over the tunnel; the state comes from [VpnStatusRepository]. */
interface NativeConnectActions {
    fun connectActions(viewModel: SubscriptionViewModel, selectedIndex: () -> Int?): VpnConnectActions
}

/** What the UI can do with the tunnel, and its state. */
data class VpnConnectActions(
    val vpnState: VpnConnectionState,
    /** Connects to the server at this index of the list, or moves a running tunnel to it. */
    val connectTo: (index: Int) -> Unit,
    val disconnect: () -> Unit,
    /** Moves a running tunnel to the server at [index] when it differs from [previousIndex]. */
    val reconnectIfVpnActive: (index: Int, previousIndex: Int?) -> Unit,
    val restartTunnel: () -> Unit,
    /** Restarts a running tunnel so that changed settings take effect. */
    val reapplySettings: () -> Unit,
)
