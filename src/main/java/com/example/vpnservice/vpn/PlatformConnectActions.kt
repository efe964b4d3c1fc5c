/*
 * Chooses a platform's connect actions by the interface it implements. ComposeConnectActions is
 * checked first, so a platform implementing both interfaces takes that path. Native platforms get
 * connectActions output with the live VPN state applied. Any other platform throws
 * IllegalStateException naming its class.
 */
package com.example.vpnservice.vpn

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.example.vpnservice.presentation.SubscriptionViewModel

/** Экшены подключения по типу платформы; для [NativeConnectActions] — с текущим статусом из [VpnStatusRepository]. */
@Composable
fun VpnPlatform.rememberConnectActions(
    viewModel: SubscriptionViewModel,
    selectedIndex: Int?,
    snackbarHostState: SnackbarHostState,
): VpnConnectActions = when (this) {
    is ComposeConnectActions ->
        rememberConnectActions(viewModel, selectedIndex, snackbarHostState)
    is NativeConnectActions -> {
        // Collection follows the lifecycle, and each new state triggers recomposition.
        val vpnState by VpnStatusRepository.state.collectAsStateWithLifecycle()
        // The provider lambda is rebuilt only when selectedIndex changes.
        val selected = remember(selectedIndex) { { selectedIndex } }
        // Replaces whatever vpnState connectActions produced with the collected value.
        connectActions(viewModel, selected).copy(vpnState = vpnState)
    }
    else -> error(
        "${this::class.simpleName} gives no connect actions: " +
            "implement NativeConnectActions or ComposeConnectActions",
    )
}
