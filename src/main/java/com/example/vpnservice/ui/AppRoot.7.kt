package com.example.vpnservice.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import com.example.vpnservice.auth.AuthDeepLink
import com.example.vpnservice.auth.PendingAuthLink
import com.example.vpnservice.domain.ProxyConnectionTester
import com.example.vpnservice.presentation.SubscriptionViewModel
import com.example.vpnservice.servers.AutoSelect
import com.example.vpnservice.servers.SelectedServerStore
import com.example.vpnservice.ui.common.BottomTab
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.deeplink_switch_text
import com.example.vpnservice.ui.resources.deeplink_switch_token_text
import com.example.vpnservice.ui.resources.server_switching
import com.example.vpnservice.vpn.VpnConnectActions
import com.example.vpnservice.vpn.VpnConnectionState
import com.example.vpnservice.vpn.VpnPlatform
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import org.jetbrains.compose.resources.stringResource

@Composable
private fun AccountSwitchConfirmButton(
    current: PendingAuthLink.Pending,
    onSwitch: () -> Unit,
    content: @Composable RowScope.() -> Unit,
) {
    TextButton(
        onClick = remember(current, onSwitch) {
            {
                // Only switch if this prompt still refers to the pending link.
                if (PendingAuthLink.confirmSwitchIfCurrent(current)) {
                    onSwitch()
                }
            }
        },
        content = content,
    )
}

@Composable
private fun AccountSwitchDismissButton(
    current: PendingAuthLink.Pending,
    content: @Composable RowScope.() -> Unit,
) {
    TextButton(
        onClick = remember(current) { { PendingAuthLink.drop(current) } },
        content = content,
    )
}

@Composable
private fun AccountSwitchText(link: AuthDeepLink) {
    val text = when (link) {
        is AuthDeepLink.Login -> stringResource(Res.string.deeplink_switch_text, link.login)
        is AuthDeepLink.Token -> stringResource(Res.string.deeplink_switch_token_text)
    }
    Text(text)
}

private fun CreationExtras.createSessionFlags(): SignedInSessionFlags = SignedInSessionFlags()

private fun launchAutoSelect(
    holder: AutoSelectHolder,
    scope: CoroutineScope,
    autoSelecting: MutableState<Boolean>,
    runAutoSelect: suspend () -> Unit,
) {
    // Set before launching, so the guards in launchConnect and registerApp see the probe as busy
    // at once.
    autoSelecting.value = true
    // Cancel any earlier probe first, so only the job stored in holder keeps running.
    holder.job?.cancel()
    holder.job = scope.launch { runAutoSelect() }
}

/**
 * Connects to the restored hand-picked server when it is still valid; otherwise starts
 * an auto-select probe, if one is not already running and there are servers to test.
 */
private fun selectServerOrAutoSelect(
    viewModel: SubscriptionViewModel,
    proxyTester: ProxyConnectionTester?,
    startAutoSelect: () -> Unit,
    autoMode: MutableState<Boolean>,
    restoredKey: MutableState<String?>,
    selectedIndex: MutableIntState,
    latestConnectActions: State<VpnConnectActions>,
    autoSelecting: MutableState<Boolean>,
) {
    // In auto mode the restored key is ignored, so a probe is the only way to pick a server.
    val byAccount = if (autoMode.value) null else viewModel.resolveServerIndex(restoredKey.value)
    val s = viewModel.state.value
    // A hand-picked non-whitelist server yields to auto-select when whitelist servers are preferred.
    val handPickGivesWay = byAccount != null &&
        AutoSelect.prefersWhitelistServers(s.servers) &&
        s.servers.getOrNull(byAccount)?.let { !AutoSelect.isWhitelistServer(it) } == true
    when {
        // The bounds check keeps an index resolved from a stale key from reaching connectTo.
        byAccount != null && byAccount in s.serverKeys.indices && !handPickGivesWay -> {
            selectedIndex.intValue = byAccount
            latestConnectActions.value.connectTo(byAccount)
        }
        // Never start a second probe, and skip probing when there are no servers.
        autoSelecting.value || s.servers.isEmpty() -> Unit
        proxyTester == null -> Unit
        else -> {
            AutoSelect.startTest(viewModel, proxyTester)
            startAutoSelect()
        }
    }
}

private fun launchConnect(
    session: SignedInSessionFlags,
    vpnPlatform: VpnPlatform,
    viewModel: SubscriptionViewModel,
    autoSelecting: Boolean,
    restoredKey: String?,
    autoMode: Boolean,
) {
    // Both guards stop a second prepare, and stop a manual connect from racing the probe's own
    // connect.
    if (session.isPreparingConnect) return
    if (autoSelecting) return
    vpnPlatform.appConnectStarted()
    session.prepareConnect(viewModel, if (autoMode) null else restoredKey)
}

private fun DisposableEffectScope.registerAppWithPlatform(
    vpnPlatform: VpnPlatform,
    session: SignedInSessionFlags,
    autoSelecting: MutableState<Boolean>,
    isChangingConfigurations: () -> Boolean,
): DisposableEffectResult {
    // Pass a lambda, so the platform reads the busy state whenever it asks, not once at
    // registration.
    vpnPlatform.registerApp({ session.isPreparingConnect || autoSelecting.value })
    return onDispose {
        // Passes true when the app goes away during a configuration change or while a connect or
        // probe is in flight.
        vpnPlatform.unregisterApp(isChangingConfigurations() || session.isPreparingConnect || autoSelecting.value)
    }
}

private fun refreshSubscription(
    viewModel: SubscriptionViewModel,
    refreshNotifyPending: MutableState<Boolean>,
) {
    refreshNotifyPending.value = true
    viewModel.loadSubscription(true)
}

private fun navigateSingleTop(navController: NavHostController, route: String) {
    navController.navigate(route) { launchSingleTop = true }
}

private fun popIfCurrent(navController: NavHostController, route: String) {
    // Pop only when that route is on top, so a late call cannot pop another screen.
    if (navController.currentBackStackEntry?.destination?.route == route) {
        navController.popBackStack()
    }
}

private fun NavOptionsBuilder.tabNavOptions() {
    // Popping to home keeps tab screens from stacking; saved state is restored on return.
    popUpTo("home") { saveState = true }
    launchSingleTop = true
    restoreState = true
}

private fun onTabSelected(
    selectedTab: BottomTab,
    tabReselects: MutableSharedFlow<BottomTab>,
    navController: NavHostController,
    tab: BottomTab,
) {
    val route = when (tab) {
        BottomTab.Home -> "home"
        BottomTab.Servers -> "servers"
        BottomTab.Profile -> "account"
        BottomTab.Settings -> "settings"
    }
    // Reselecting the current tab only emits an event; tryEmit drops it when the flow has no room.
    if (tab == selectedTab) {
        tabReselects.tryEmit(tab)
    } else if (tab == BottomTab.Home) {
        // Pop back to home without removing it, saving the popped tabs' state.
        navController.popBackStack("home", false, true)
    } else {
        navController.navigate(route) { tabNavOptions() }
    }
}

private fun onServerSelected(
    normalizedSelectedIndex: Int?,
    selectedServerStore: SelectedServerStore,
    stopAutoSelect: () -> Unit,
    viewModel: SubscriptionViewModel,
    connectActions: VpnConnectActions,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    autoMode: MutableState<Boolean>,
    autoSelecting: MutableState<Boolean>,
    selectedIndex: MutableIntState,
    restoredKey: MutableState<String?>,
    index: Int,
) {
    val previousIndex = normalizedSelectedIndex
    autoMode.value = false
    selectedServerStore.saveAuto(false)
    selectedServerStore.saveCountry(null)
    // A pick made while auto-select runs takes over its pending connect.
    val connectPending = autoSelecting.value
    // Read autoSelecting before stopping auto-select, so the stop cannot hide a connect that was
    // already pending.
    stopAutoSelect()
    selectedIndex.intValue = index
    // An index outside serverKeys still changes the selection, but saves no key.
    viewModel.state.value.serverKeys.getOrNull(index)?.let { key ->
        selectedServerStore.saveKey(key)
        selectedServerStore.rememberPick(key)
        restoredKey.value = key
    }
    if (connectPending) {
        connectActions.connectTo(index)
    } else {
        connectActions.reconnectIfVpnActive(index, previousIndex)
    }
    // Show the snackbar only for a real change of server while the VPN is connected or connecting.
    if (previousIndex != null && previousIndex != index &&
        (connectActions.vpnState is VpnConnectionState.Connected ||
            connectActions.vpnState is VpnConnectionState.Connecting)
    ) {
        snackbarHostState.showLatest(scope, Res.string.server_switching)
    }
}
