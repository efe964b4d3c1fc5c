/*
 * Contract for platforms that build their connect actions inside composition;
 * VpnPlatform.rememberConnectActions checks for it before NativeConnectActions.
 */
package com.example.vpnservice.vpn

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable

import com.example.vpnservice.presentation.SubscriptionViewModel

/** Платформа, отдающая экшены подключения через Compose-функцию [rememberConnectActions]. */
interface ComposeConnectActions {
    /**
     * Being composable, it must be called from composition and may remember state there.
     */
    @Composable fun rememberConnectActions(
        viewModel: SubscriptionViewModel,
        selectedIndex: Int?,
        snackbarHostState: SnackbarHostState,
    ): VpnConnectActions
}
