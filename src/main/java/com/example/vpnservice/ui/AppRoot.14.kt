package com.example.vpnservice.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.example.vpnservice.data.mobile.SubscriptionInfo
import com.example.vpnservice.domain.ProxyConnectionTester
import com.example.vpnservice.presentation.AccountUiState
import com.example.vpnservice.presentation.AccountViewModel
import com.example.vpnservice.presentation.SubscriptionState
import com.example.vpnservice.presentation.SubscriptionViewModel
import com.example.vpnservice.servers.SelectedServerStore
import com.example.vpnservice.ui.account.ProfileShortcut
import com.example.vpnservice.ui.common.BottomTab
import com.example.vpnservice.ui.common.CONNECT_BUTTON_RISE
import com.example.vpnservice.ui.common.FlagSnackbarHost
import com.example.vpnservice.ui.common.WideLayout
import com.example.vpnservice.ui.common.localTabReselects
import com.example.vpnservice.ui.platform.PlatformFeatures
import com.example.vpnservice.ui.settings.ServerListSettings
import com.example.vpnservice.vpn.RefreshStep
import com.example.vpnservice.vpn.VpnConnectActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow

@Composable
private fun loggedInSnackbar(snackbarHostState: SnackbarHostState) {
    FlagSnackbarHost(snackbarHostState)
}

/**
 * Computes the content padding and the animation setting, then passes every argument on to
 * loggedInBody with the tab-reselect flow provided.
 */
@Composable
private fun loggedInContent(
    selectedTab: BottomTab?,
    wide: WideLayout?,
    tabReselects: MutableSharedFlow<BottomTab>,
    navController: NavHostController,
    viewModel: SubscriptionViewModel,
    accountState: State<AccountUiState>,
    normalizedSelectedIndex: Int?,
    connectActions: VpnConnectActions,
    autoSelecting: MutableState<Boolean>,
    quickConnect: () -> Unit,
    cancelConnectPreparation: () -> Unit,
    openTab: (BottomTab) -> Unit,
    openScreen: (String) -> Unit,
    openAccount: () -> Unit,
    selectServer: (String) -> Unit,
    pickAuto: () -> Unit,
    selectedServerStore: SelectedServerStore,
    accountViewModel: AccountViewModel,
    snackbarHostState: SnackbarHostState,
    autoCountry: State<String?>,
    requestRefresh: () -> Unit,
    proxyTester: ProxyConnectionTester,
    selectedIndex: MutableIntState,
    scope: CoroutineScope,
    selectCountry: (String) -> Unit,
    features: PlatformFeatures,
    goBackFrom: (BottomTab) -> Unit,
    autoMode: MutableState<Boolean>,
    pinnedKeys: MutableState<Set<String>>,
    restoredKey: MutableState<String?>,
    barPadding: PaddingValues,
) {
    // The connect button rises above the bottom bar, so the bottom inset is reduced
    // by that rise (never below zero). Wide layouts and screens without a selected
    // tab have no rise.
    val rise = if (selectedTab != null && wide == null) CONNECT_BUTTON_RISE else 0.dp
    // Only top and bottom are carried over, so any start or end inset in barPadding is dropped.
    // For example, a 24dp bottom inset with a 32dp rise gives 0dp, not -8dp.
    val innerPadding = PaddingValues(
        top = barPadding.calculateTopPadding(),
        bottom = (barPadding.calculateBottomPadding() - rise).coerceAtLeast(0.dp),
    )
    // Collection pauses while the lifecycle is below STARTED, so noMotion holds the last value
    // seen until collection resumes.
    val noMotion by ServerListSettings.disableAnimations.collectAsStateWithLifecycle()
    // Only composables inside this block see tabReselects through localTabReselects; those outside
    // it get the local's default.
    CompositionLocalProvider(localTabReselects provides tabReselects) {
        loggedInBody(
            navController = navController,
            wide = wide,
            innerPadding = innerPadding,
            noMotion = noMotion,
            viewModel = viewModel,
            accountState = accountState,
            normalizedSelectedIndex = normalizedSelectedIndex,
            connectActions = connectActions,
            autoSelecting = autoSelecting,
            quickConnect = quickConnect,
            cancelConnectPreparation = cancelConnectPreparation,
            openTab = openTab,
            openScreen = openScreen,
            openAccount = openAccount,
            selectServer = selectServer,
            pickAuto = pickAuto,
            selectedServerStore = selectedServerStore,
            accountViewModel = accountViewModel,
            snackbarHostState = snackbarHostState,
            autoCountry = autoCountry,
            requestRefresh = requestRefresh,
            proxyTester = proxyTester,
            selectedIndex = selectedIndex,
            scope = scope,
            selectCountry = selectCountry,
            features = features,
            goBackFrom = goBackFrom,
            autoMode = autoMode,
            pinnedKeys = pinnedKeys,
            restoredKey = restoredKey,
        )
    }
}

/** Routes a profile shortcut to its sub-screen. */
private fun onProfileShortcut(
    openScreen: (String) -> Unit,
    confirmLogout: MutableState<Boolean>,
    shortcut: ProfileShortcut,
) = when (shortcut) {
    // These route strings must match the destinations that openScreen navigates to.
    ProfileShortcut.Support -> openScreen("support")
    ProfileShortcut.Friends -> openScreen("friends")
    ProfileShortcut.Devices -> openScreen("vpn_devices")
    // Logout asks for confirmation first.
    ProfileShortcut.Logout -> setConfirmLogout(confirmLogout, true)
}

/**
 * Runs only after the user confirms in the logout dialog. Logout is never reached directly from a
 * shortcut.
 */
private fun onLogoutConfirmed(
    accountViewModel: AccountViewModel,
    confirmLogout: MutableState<Boolean>,
) {
    // The dialog flag is cleared before logout starts, so the dialog is dismissed whatever logout
    // then does.
    setConfirmLogout(confirmLogout, false)
    accountViewModel.logout(false)
}

/**
 * Reading a state's value during composition subscribes that composable to it. Each write below
 * recomposes every reader.
 */
private fun readSelectedIndex(s: MutableIntState) = s.intValue
fun writeSelectedIndex(s: MutableIntState, v: Int) { s.intValue = v }

fun readRestoredKey(s: MutableState<String?>) = s.value
fun writeRestoredKey(s: MutableState<String?>, v: String?) { s.value = v }

private fun readAutoMode(s: MutableState<Boolean>) = s.value
private fun writeAutoMode(s: MutableState<Boolean>, v: Boolean) { s.value = v }

/**
 * Read-only views: these State objects are never written through these helpers.
 */
private fun readTunnelServerKey(s: State<String?>) = s.value
private fun readAccountState(s: State<AccountUiState>) = s.value
private fun readSubscriptionState(s: State<SubscriptionState>) = s.value

fun readAutoSelecting(s: MutableState<Boolean>) = s.value
private fun writeAutoSelecting(s: MutableState<Boolean>, v: Boolean) { s.value = v }

private fun readLatestConnectActions(s: State<VpnConnectActions>) = s.value
private fun readTileConnect(s: State<Boolean>) = s.value
/**
 * A null value means no SubscriptionInfo is currently held. The writer accepts null to clear it.
 */
private fun readLockedReloadFor(s: MutableState<SubscriptionInfo?>) = s.value
private fun writeLockedReloadFor(s: MutableState<SubscriptionInfo?>, v: SubscriptionInfo?) { s.value = v }

private fun readRefreshNotifyPending(s: MutableState<Boolean>) = s.value
private fun writeRefreshNotifyPending(s: MutableState<Boolean>, v: Boolean) { s.value = v }

private fun readBackStackEntry(s: State<NavBackStackEntry?>) = s.value
private fun readRefreshStep(s: State<RefreshStep>) = s.value
