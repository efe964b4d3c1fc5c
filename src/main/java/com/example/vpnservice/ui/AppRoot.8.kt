package com.example.vpnservice.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.navigation.NavBackStackEntry
import com.example.vpnservice.data.mobile.PaymentMethod
import com.example.vpnservice.domain.ProxyConnectionTester
import com.example.vpnservice.domain.ServerCountry
import com.example.vpnservice.presentation.AccountViewModel
import com.example.vpnservice.presentation.SubscriptionViewModel
import com.example.vpnservice.servers.SelectedServerStore
import com.example.vpnservice.ui.common.HoldDrag
import com.example.vpnservice.ui.common.TabSpot
import com.example.vpnservice.ui.platform.AppRoutingSource
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.auto_mode_on
import com.example.vpnservice.ui.resources.country_auto_switching
import com.example.vpnservice.ui.resources.quick_auto_testing
import com.example.vpnservice.ui.resources.server_switching
import com.example.vpnservice.ui.servers.countryGroupTitle
import com.example.vpnservice.vpn.VpnConnectActions
import com.example.vpnservice.vpn.VpnConnectionState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

// Handlers and navigation transitions of the logged-in app.

/** Turns auto mode on; repicks the best server when connected, otherwise quick-connects. */
private fun quickConnectAuto(
    connectActions: VpnConnectActions,
    selectedServerStore: SelectedServerStore,
    quickConnect: () -> Unit,
    proxyTester: ProxyConnectionTester,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    autoSelect: AutoSelectHandler,
    autoSelecting: MutableState<Boolean>,
    viewModel: SubscriptionViewModel,
    selectedIndex: Int?,
    selectedIndexDelegate: MutableIntState,
    autoModeDelegate: MutableState<Boolean>,
    restoredKeyDelegate: MutableState<String>,
) {
    // The in-memory flag and the stored flag are set together so they stay in step. Clearing the
    // country widens auto mode to all servers instead of one group.
    setAutoMode(autoModeDelegate, true)
    selectedServerStore.saveAuto(true)
    selectedServerStore.saveCountry(null)
    // A live tunnel is moved to a freshly tested best server with a "testing" message. Otherwise a
    // plain quick connect is started.
    if (connectActions.vpnState is com.example.vpnservice.vpn.VpnConnectionState.Connected) {
        loggedInAppRepickConnected(
            proxyTester,
            snackbarHostState,
            scope,
            autoSelect,
            autoSelecting,
            selectedIndex,
            viewModel,
            selectedServerStore,
            connectActions,
            selectedIndexDelegate,
            autoModeDelegate,
            restoredKeyDelegate,
            Res.string.quick_auto_testing,
        )
    } else {
        quickConnect()
    }
}

/**
 * User picked a country group: auto mode is turned on for that group. When
 * connected to a server outside the group, the best server of the group is
 * picked and a "switching" message is shown.
 */
private fun countrySelected(
    proxyTester: ProxyConnectionTester,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    autoSelect: AutoSelectHandler,
    autoSelecting: MutableState<Boolean>,
    selectedIndex: Int?,
    viewModel: SubscriptionViewModel,
    selectedServerStore: SelectedServerStore,
    noCountryName: String,
    connectActions: VpnConnectActions,
    selectedIndexDelegate: MutableIntState,
    autoModeDelegate: MutableState<Boolean>,
    restoredKeyDelegate: MutableState<String>,
    group: String,
) {
    setAutoMode(autoModeDelegate, true)
    selectedServerStore.saveAuto(true)
    selectedServerStore.saveCountry(group)
    // The fallback name is used when the group has no title.
    val countryName = countryGroupTitle(group) ?: noCountryName
    val currentNodeForCountry = selectedIndex?.let { viewModel.getNode(it) }
    val vpnIsConnected = connectActions.vpnState is com.example.vpnservice.vpn.VpnConnectionState.Connected
    val activeMatchesCountry = currentNodeForCountry != null && ServerCountry.belongsTo(currentNodeForCountry, group)
    // While disconnected, only the choice is saved and no connection is started. A null current
    // node counts as "outside the group", so a connected tunnel whose node can't be resolved is
    // repicked too.
    if (vpnIsConnected && !activeMatchesCountry) {
        loggedInAppRepickConnected(
            proxyTester,
            snackbarHostState,
            scope,
            autoSelect,
            autoSelecting,
            selectedIndex,
            viewModel,
            selectedServerStore,
            connectActions,
            selectedIndexDelegate,
            autoModeDelegate,
            restoredKeyDelegate,
            Res.string.country_auto_switching,
            countryName,
        )
    }
}

private fun profileMenuSpotLongPress(haptics: HapticFeedback, profileMenuDelegate: MutableState<TabSpot>, spot: TabSpot) {
        haptics.performHapticFeedback(HapticFeedbackType.LongPress)
        // Arm the hold-drag gesture before the menu opens.
        HoldDrag.arm()
        setProfileMenu(profileMenuDelegate, spot)
    }

/**
 * Tab switches and disabled animations swap instantly. Other moves fade in over 700 ms from alpha
 * 0.
 */
private fun enterFadeTransition(animationsOffDelegate: State<Boolean>, navHostScope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition =
        if (animationsOff(animationsOffDelegate) || isTabSwitch(navHostScope)) EnterTransition.None else fadeIn(tween(700), initialAlpha = 0f)

/**
 * This mirrors the enter rule: a 700 ms fade to alpha 0 unless animations are off or the move is a
 * tab switch.
 */
private fun exitFadeTransition(animationsOffDelegate: State<Boolean>, navHostScope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition =
        if (animationsOff(animationsOffDelegate) || isTabSwitch(navHostScope)) ExitTransition.None else fadeOut(tween(700), targetAlpha = 0f)

/**
 * This uses the same rule and timing as enterFadeTransition.
 */
private fun enterFadeTransitionAlt(animationsOffDelegate: State<Boolean>, navHostScope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition =
        if (animationsOff(animationsOffDelegate) || isTabSwitch(navHostScope)) EnterTransition.None else fadeIn(tween(700), initialAlpha = 0f)

/**
 * This uses the same rule and timing as exitFadeTransition.
 */
private fun exitFadeTransitionAlt(animationsOffDelegate: State<Boolean>, navHostScope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition =
        if (animationsOff(animationsOffDelegate) || isTabSwitch(navHostScope)) ExitTransition.None else fadeOut(tween(700), targetAlpha = 0f)

private fun payMethodSelected(accountViewModel: AccountViewModel, months: Int, method: PaymentMethod) = accountViewModel.pay(months, method)

private fun autoSelectBest(
    viewModel: SubscriptionViewModel,
    selectedIndex: Int?,
    selectedServerStore: SelectedServerStore,
    connectActions: VpnConnectActions,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    autoModeDelegate: MutableState<Boolean>,
    selectedIndexDelegate: MutableIntState,
    stateDelegate: State<com.example.vpnservice.presentation.SubscriptionState>,
    restoredKeyDelegate: MutableState<String>,
) {
        val best = viewModel.findBestServerIndex(com.example.vpnservice.servers.AutoSelect.preferRecommended)
        if (best != null) {
            val previous = selectedIndex
            // Picking a concrete best server turns auto mode off, both in memory and in the store.
            // The chosen index then acts like a manual selection.
            setAutoMode(autoModeDelegate, false)
            selectedServerStore.saveAuto(false)
            setSelectedIndex(selectedIndexDelegate, best)
            // The key is saved only when best is within serverKeys. Otherwise the stored and
            // restored keys keep their old values while the index moves.
            subscriptionStateOf(stateDelegate).serverKeys.getOrNull(best)?.let {
                selectedServerStore.saveKey(it)
                setRestoredKey(restoredKeyDelegate, it)
            }
            // Both indices are passed so the reconnect can compare the new server with the old
            // one.
            connectActions.reconnectIfVpnActive(best, previous)
            // Announce a server change while connected or connecting.
            if (previous != null && previous != best &&
                (connectActions.vpnState is VpnConnectionState.Connected ||
                 connectActions.vpnState is VpnConnectionState.Connecting)
            ) showLatest(snackbarHostState, scope, Res.string.server_switching)
        }
    }

private fun testServerAt(viewModel: SubscriptionViewModel, proxyTester: ProxyConnectionTester, index: Int) {
        viewModel.testServer(index, proxyTester)
    }

private fun enableAutoMode(
    selectedServerStore: SelectedServerStore,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    autoModeDelegate: MutableState<Boolean>,
) {
    // Unlike quickConnectAuto, this only records the mode and shows a message. It never repicks or
    // connects.
    setAutoMode(autoModeDelegate, true)
    selectedServerStore.saveAuto(true)
    selectedServerStore.saveCountry(null)
    showLatest(snackbarHostState, scope, Res.string.auto_mode_on)
}

private fun pinnedKeysChanged(selectedServerStore: SelectedServerStore, pinnedKeysDelegate: MutableState<List<String>>, keys: List<String>) {
        // The UI state is updated first, then the same list is persisted.
        setPinnedKeys(pinnedKeysDelegate, keys)
        selectedServerStore.savePinned(keys)
    }

private fun subscriptionStateOf(state: State<com.example.vpnservice.presentation.SubscriptionState>) = state.value

@Composable
private fun routingScreen(appRouting: AppRoutingSource, goBackFrom: (String) -> Unit, openScreen: (String) -> Unit, connectActions: VpnConnectActions, scope: AnimatedContentScope, it: NavBackStackEntry) {
        // The remembered lambdas keep the same identity across recompositions while goBackFrom or
        // openScreen stay the same.
        appRouting.Screen(
            remember(goBackFrom) { { goBackFrom("routing") } },
            remember(openScreen) { { openScreen("geo_filters") } },
            connectActions.restartTunnel,
        )
    }

@Composable
private fun diagnosticsRoute(diagnosticsScreen: @Composable (onBack: () -> Unit, onRetest: () -> Unit, onOpenGeoFilters: () -> Unit, onOpenRouting: () -> Unit) -> Unit, goBackFrom: (String) -> Unit, scope: CoroutineScope, viewModel: SubscriptionViewModel, openScreen: (String) -> Unit, scope2: AnimatedContentScope, it: NavBackStackEntry) {
        // Each callback is remembered against its captured values, so its identity stays the same
        // across recompositions until those values change.
        diagnosticsScreen(
            remember(goBackFrom) { { goBackFrom("diagnostics") } },
            remember(scope, viewModel) {
                {
                    // launch returns a Job. The trailing Unit keeps the remembered lambda typed ()
                    // -> Unit to match onRetest.
                    scope.launch { reconnectAfterDiagnostics(viewModel) }
                    Unit
                }
            },
            remember(openScreen) { { openScreen("geo_filters") } },
            remember(openScreen) { { openScreen("routing") } },
        )
    }
