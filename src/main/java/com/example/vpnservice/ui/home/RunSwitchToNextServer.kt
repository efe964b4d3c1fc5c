package com.example.vpnservice.ui.home

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.example.vpnservice.domain.monitor.AutoSwitchCoordinator
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.monitor_next_failed
import com.example.vpnservice.ui.resources.monitor_next_none
import com.example.vpnservice.ui.resources.monitor_next_switched
import com.example.vpnservice.ui.showLatest
import com.example.vpnservice.vpn.VpnStatusRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import org.jetbrains.compose.resources.getString

/**
 * Awaits the server switch request and shows a snackbar describing the
 * outcome: the new server's name on success, or a message when no working
 * server was found (`NoneWorking`) or the switch failed (`Failed`).
 */
internal suspend fun runSwitchToNextServer(
    request: Deferred<AutoSwitchCoordinator.NextServer>,
    switchingServer: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
) {
    // Any failure of the request, cancellation included, is treated the
    // same as a `Failed` outcome.
    val outcome = runCatching { request.await() }.getOrNull()
    // Cleared before the message is resolved, so the switching state ends even when no snackbar is
    // shown.
    switchingServer.value = false

    // Resolve the snackbar string inside a `suspend fun`, since
    // `getString(Res.string.…)` is itself a suspend call.
    val message = when (outcome) {
        AutoSwitchCoordinator.NextServer.Switched -> {
            // Yields null when the monitor or its last switch is absent, and then no snackbar
            // appears.
            VpnStatusRepository.monitor.value?.lastSwitch?.let {
                getString(Res.string.monitor_next_switched, it.toName)
            }
        }
        AutoSwitchCoordinator.NextServer.NoneWorking -> getString(Res.string.monitor_next_none)
        AutoSwitchCoordinator.NextServer.Failed,
        null -> getString(Res.string.monitor_next_failed)
    }
    // A null message means a switch with no recorded server name, so nothing is shown.
    if (message != null) snackbarHostState.showLatest(scope, message)
}
