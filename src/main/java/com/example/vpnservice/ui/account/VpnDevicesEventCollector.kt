/*
 * Turns each event from the device screen into at most one snackbar message. Opening the payment
 * page, deleting a device, changing the key and a failed action each get their own branch. A null
 * message means nothing is shown.
 */
package com.example.vpnservice.ui.account

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State

import com.example.vpnservice.presentation.VpnDevicesEvent
import com.example.vpnservice.ui.formatUiError
import com.example.vpnservice.ui.platform.SystemActions
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.account_payment_page_failed
import com.example.vpnservice.ui.resources.vpn_devices_deleted
import com.example.vpnservice.ui.showLatest

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

import org.jetbrains.compose.resources.getString

/** Обрабатывает сторонние эффекты экрана устройств. */
internal class VpnDevicesEventCollector(
    private val system: SystemActions,
    private val keyChangedCallback: State<() -> Unit>,
    private val snackbarHostState: SnackbarHostState,
    private val scope: CoroutineScope,
) : FlowCollector<VpnDevicesEvent> {
    override suspend fun emit(event: VpnDevicesEvent) {
        // The message stays null when an event needs no feedback: a payment page that opened, or a
        // key change.
        val message = when (event) {
            is VpnDevicesEvent.OpenPayment ->
                if (system.openWebPage(event.url)) {
                    null
                } else {
                    // This is reached only when openWebPage returned false.
                    getString(Res.string.account_payment_page_failed)
                }
            VpnDevicesEvent.DeviceDeleted -> getString(Res.string.vpn_devices_deleted)
            VpnDevicesEvent.KeyChanged -> {
                // The lambda is read from the State on each emit, so the callback most recently
                // stored there runs, not the one held when the collector was built.
                keyChangedCallback.value.invoke()
                null
            }
            is VpnDevicesEvent.ActionFailed -> formatUiError(event.error)
        }
        // Only a non-null message goes to showLatest, together with the collector's scope.
        message?.let { snackbarHostState.showLatest(scope, it) }
    }
}
