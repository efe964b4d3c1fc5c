package com.example.vpnservice.ui.common

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.vpnservice.vpn.VpnConnectionState
import com.example.vpnservice.vpn.VpnPlatform
import com.example.vpnservice.vpn.VpnStatusRepository
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.stuck_disconnect_close
import com.example.vpnservice.ui.resources.stuck_disconnect_text
import com.example.vpnservice.ui.resources.stuck_disconnect_title
import com.example.vpnservice.ui.resources.stuck_disconnect_wait
import kotlinx.coroutines.delay
import org.jetbrains.compose.resources.stringResource

// How long a disconnect may run before the dialog first shows up, and how long
// to wait before showing it again after the user chose to keep waiting.
private const val STUCK_AFTER_MS = 5_000L
/**
 * 5,000 × 3 = 15,000 ms.
 */
private const val ASK_AGAIN_AFTER_MS = STUCK_AFTER_MS * 3

/**
 * Only shown on a platform where the tunnel dies with the app ([VpnPlatform.tunnelDiesWithApp]).
 *
 * If a disconnect is still running after [STUCK_AFTER_MS], this dialog offers to close the app.
 * Choosing to wait (or dismissing the dialog) hides it and asks again after [ASK_AGAIN_AFTER_MS].
 * It goes away as soon as the disconnect finishes, and a new disconnect re-arms the whole sequence.
 */
@Composable
fun StuckDisconnectDialog() {
    val platform = VpnPlatform.current
    if (!platform.tunnelDiesWithApp) return

    val state by VpnStatusRepository.state.collectAsStateWithLifecycle()
    val disconnecting = state is VpnConnectionState.Disconnecting

    var stuck by remember { mutableStateOf(false) }
    var waits by remember { mutableStateOf(0) }
    // Keyed on waits as well, so pressing Wait or dismissing restarts this effect and cancels any
    // pending delay. Leaving Disconnecting resets waits, so the next disconnect starts again from
    // the shorter first delay.
    LaunchedEffect(disconnecting, waits) {
        // Cleared first so that any key change hides the dialog until the new delay finishes.
        stuck = false
        if (!disconnecting) {
            waits = 0
            return@LaunchedEffect
        }
        delay(if (waits == 0) STUCK_AFTER_MS else ASK_AGAIN_AFTER_MS)
        stuck = true
    }
    // Disconnecting is checked here as well because stuck can still be true for one composition
    // after the state changes, before the restarted effect clears it.
    if (!stuck || !disconnecting) return

    AlertDialog(
        onDismissRequest = { waits++ },
        confirmButton = {
            TextButton(onClick = platform::forceCloseApp) { Text(stringResource(Res.string.stuck_disconnect_close)) }
        },
        dismissButton = {
            TextButton(onClick = { waits++ }) { Text(stringResource(Res.string.stuck_disconnect_wait)) }
        },
        title = { Text(stringResource(Res.string.stuck_disconnect_title)) },
        text = { Text(stringResource(Res.string.stuck_disconnect_text)) },
    )
}
