package com.example.vpnservice.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavBackStackEntry
import com.example.vpnservice.domain.ProxyConnectionTester
import com.example.vpnservice.presentation.SubscriptionViewModel
import com.example.vpnservice.servers.AutoSelect
import com.example.vpnservice.servers.SelectedServerStore
import com.example.vpnservice.ui.servers.ServerListScreen
import com.example.vpnservice.ui.settings.ServerListSettings
import com.example.vpnservice.vpn.VpnConnectActions
import kotlinx.coroutines.CoroutineScope

// Content of the server list navigation entry: collects the subscription state, derives the values
// the server list needs, and hands them to the list screen together with the callbacks for testing,
// connecting, pinning and account navigation.
@Composable
private fun AnimatedContentScope.ServerListDestination(
    viewModel: SubscriptionViewModel,
    connectActions: VpnConnectActions,
    normalizedSelectedIndex: Int?,
    requestRefresh: () -> Unit,
    selectServer: (Int) -> Unit,
    proxyTester: ProxyConnectionTester,
    selectedServerStore: SelectedServerStore,
    selectedIndex: MutableIntState,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    cancelConnectPreparation: () -> Unit,
    quickConnect: () -> Unit,
    openAccount: () -> Unit,
    openScreen: (String) -> Unit,
    selectCountry: (String?) -> Unit,
    autoMode: MutableState<Boolean>,
    autoSelecting: MutableState<Boolean>,
    autoCountry: State<String>,
    pinnedKeys: MutableState<List<String>>,
    restoredKey: MutableState<String?>,
    entry: NavBackStackEntry,
) {
    val subscriptionState = collectSubscriptionState(viewModel)
    val servers = subscriptionStateValue(subscriptionState).servers
    val serverTests = subscriptionStateValue(subscriptionState).serverTests
    val loading = subscriptionStateValue(subscriptionState).isLoading
    val listPending = subscriptionStateValue(subscriptionState).isListPending
    val testingServers = subscriptionStateValue(subscriptionState).isTestingServers
    val testingTcpOnly = subscriptionStateValue(subscriptionState).testingTcpOnly
    val testProgressKey = subscriptionStateValue(subscriptionState).testProgressKey
    val vpnState = connectActions.vpnState
    val autoModeOn = isAutoModeOn(autoMode)
    val autoSelectingOn = isAutoSelectingOn(autoSelecting)
    val disconnect = connectActions.disconnect
    val subscriptionLocked = isSubscriptionLocked(subscriptionStateValue(subscriptionState))
    val lockedServerNames = subscriptionStateValue(subscriptionState).lockedServerNames
    val errorMessage = subscriptionStateValue(subscriptionState).errorMessage
    val unsupportedServerCount = subscriptionStateValue(subscriptionState).unsupportedServerCount
    // Stays null while there is no error. Otherwise the error is mapped together with the current
    // message.
    val loadError = subscriptionStateValue(subscriptionState).error?.let {
        mapSubscriptionLoadError(it, subscriptionStateValue(subscriptionState).errorMessage)
    }
    val stale = subscriptionStateValue(subscriptionState).isStale
    val updatedAtMs = subscriptionStateValue(subscriptionState).updatedAtMs
    // The country is only shown while auto mode is on.
    val shownAutoCountry = autoCountryOf(autoCountry).let { if (isAutoModeOn(autoMode)) it else null }
    val serverKeys = subscriptionStateValue(subscriptionState).serverKeys
    // This is only a read. Changes go through updatePinnedKeys below, which takes both the store
    // and this state.
    val pinned = pinnedKeysOf(pinnedKeys)

    // Arguments are positional, so their order must match the screen's parameter list. Many
    // neighbours share a type (several Booleans, nullable Ints and Strings, lambdas), so a
    // reordering can still compile while silently swapping values.
    ServerListScreen(
        servers,
        serverTests,
        normalizedSelectedIndex,
        loading,
        listPending,
        testingServers,
        testingTcpOnly,
        testProgressKey,
        requestRefresh,
        selectServer,
        {
            // Plain test: passes false and no proxy tester. Both test actions pick a server with
            // AutoSelect.preferRecommended.
            viewModel.testAllServers(
                false,
                null,
                autoSelector = AutoSelect.preferRecommended,
            )
        },
        {
            // Proxy test: passes true and the proxy tester. The precise flag is read when the
            // button is pressed, not at composition. The cast throws if the setting holds anything
            // other than a Boolean.
            viewModel.testAllServers(
                true,
                proxyTester,
                autoSelector = AutoSelect.preferRecommended,
                precise = ServerListSettings.preciseServerTest.value as Boolean,
            )
        },
        {
            // The state holders themselves are passed, not their values, so the action reads the
            // current auto mode, selection, subscription state and restored key when it runs
            // rather than the values captured at this composition.
            autoConnectOrSelect(
                viewModel,
                normalizedSelectedIndex,
                selectedServerStore,
                connectActions,
                snackbarHostState,
                scope,
                autoMode,
                selectedIndex,
                subscriptionState,
                restoredKey,
            )
        },
        cancelConnectPreparation,
        { index: Int -> selectIndexWithProxy(viewModel, proxyTester, index) },
        vpnState,
        autoModeOn,
        autoSelectingOn,
        quickConnect,
        disconnect,
        { disableAutoMode(selectedServerStore, snackbarHostState, scope, autoMode) },
        subscriptionLocked,
        lockedServerNames,
        errorMessage,
        unsupportedServerCount,
        loadError,
        stale,
        updatedAtMs,
        openAccount,
        { openScreen("whitelist") },
        shownAutoCountry,
        selectCountry,
        serverKeys,
        pinned,
        { keys: List<String> -> updatePinnedKeys(selectedServerStore, pinnedKeys, keys) },
    )
}
