/*
 * Turns each devices event into a snackbar message and hands it to the snackbar host through
 * showLatest on the supplied scope. A revocation shows a fixed localized string, and a failure
 * shows its formatted error.
 */
package com.example.vpnservice.ui.account

import androidx.compose.material3.SnackbarHostState

import com.example.vpnservice.presentation.DevicesEvent
import com.example.vpnservice.ui.formatUiError
import com.example.vpnservice.ui.showLatest
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.devices_revoked

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

import org.jetbrains.compose.resources.getString

internal class DevicesEventCollector(
    private val snackbarHostState: SnackbarHostState,
    private val scope: CoroutineScope,
) : FlowCollector<DevicesEvent> {
    override suspend fun emit(value: DevicesEvent) {
        val msg =
            when (value) {
                // With no else branch, this expression compiles only while these two cases cover
                // every DevicesEvent, so adding a subtype forces a new branch here.
                DevicesEvent.Revoked -> getString(Res.string.devices_revoked)
                is DevicesEvent.ActionFailed -> formatUiError(value.error)
            }
        snackbarHostState.showLatest(scope, msg)
    }
}
