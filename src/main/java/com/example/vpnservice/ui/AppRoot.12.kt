package com.example.vpnservice.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.example.vpnservice.domain.ProxyConnectionTester
import com.example.vpnservice.presentation.AccountUiState
import com.example.vpnservice.presentation.AccountViewModel
import com.example.vpnservice.presentation.SubscriptionViewModel
import com.example.vpnservice.servers.SelectedServerStore
import com.example.vpnservice.ui.account.DevicesScreen
import com.example.vpnservice.ui.account.SupportScreen
import com.example.vpnservice.ui.connect.ConnectLinksScreen
import com.example.vpnservice.ui.platform.PlatformFeatures
import com.example.vpnservice.vpn.VpnConnectActions
import kotlinx.coroutines.CoroutineScope

// Navigation graph of the logged-in app. The routing, geo-filter and
// diagnostics destinations are only registered when the platform provides them.
private fun NavGraphBuilder.loggedInNavGraph(
    features: PlatformFeatures,
    viewModel: SubscriptionViewModel,
    normalizedSelectedIndex: Int?,
    connectActions: VpnConnectActions,
    quickConnect: () -> Unit,
    cancelConnectPreparation: () -> Unit,
    openTab: (String) -> Unit,
    openScreen: (String) -> Unit,
    openAccount: () -> Unit,
    selectServer: (Int) -> Unit,
    pickAuto: () -> Unit,
    selectedServerStore: SelectedServerStore,
    accountViewModel: AccountViewModel,
    snackbarHostState: SnackbarHostState,
    accountState: State<AccountUiState>,
    autoMode: MutableState<Boolean>,
    autoSelecting: MutableState<Boolean>,
    requestRefresh: () -> Unit,
    proxyTester: ProxyConnectionTester,
    selectedIndex: MutableIntState,
    scope: CoroutineScope,
    selectCountry: (String) -> Unit,
    autoCountry: State<String?>,
    pinnedKeys: MutableState<Set<String>>,
    restoredKey: MutableState<String?>,
    goBackFrom: (String) -> Unit,
    navController: NavHostController,
) {
    composable("home") {
        HomeDestination(
            viewModel,
            normalizedSelectedIndex,
            connectActions,
            quickConnect,
            cancelConnectPreparation,
            openTab,
            openScreen,
            openAccount,
            selectServer,
            pickAuto,
            selectedServerStore,
            accountViewModel,
            snackbarHostState,
            accountState,
            autoMode,
            autoSelecting,
        )
    }
    composable("servers") {
        ServersDestination(
            viewModel,
            connectActions,
            normalizedSelectedIndex,
            requestRefresh,
            selectServer,
            proxyTester,
            selectedServerStore,
            selectedIndex,
            snackbarHostState,
            scope,
            cancelConnectPreparation,
            quickConnect,
            openAccount,
            openScreen,
            selectCountry,
            autoMode,
            autoSelecting,
            autoCountry,
            pinnedKeys,
            restoredKey,
        )
    }
    // Conditionally registered routes must only be opened when their feature is non-null.
    // Navigating to a route that is not in the graph throws.
    features.appRouting?.let { appRouting ->
        composable("routing") {
            RoutingDestination(appRouting, goBackFrom, openScreen, connectActions)
        }
    }
    // Only whether geoData is present matters here; the destination is not given the geo data
    // itself.
    if (features.geoData != null) {
        composable("geo_filters") {
            GeoFiltersDestination(goBackFrom, connectActions)
        }
    }
    composable("whitelist") {
        WhitelistDestination(goBackFrom)
    }
    composable("settings") {
        SettingsDestination(openScreen, openTab)
    }
    features.diagnosticsScreen?.let { diagnosticsScreen ->
        composable("diagnostics") {
            DiagnosticsDestination(diagnosticsScreen, goBackFrom, scope, viewModel, openScreen)
        }
    }
    composable("account") {
        AccountDestination(accountViewModel, openScreen)
    }
    composable("vpn_devices") {
        VpnDevicesDestination(snackbarHostState, viewModel, goBackFrom, accountState)
    }
    composable("friends") {
        FriendsDestination(snackbarHostState, accountViewModel, viewModel, goBackFrom)
    }
    composable("support") {
        // Each screen passes its own route to goBackFrom, so this string must stay equal to the
        // composable route above it.
        SupportScreen(
            snackbarHostState = snackbarHostState,
            onBack = { goBackFrom("support") },
        )
    }
    composable("devices") {
        // isLoggingOut is read from accountState during composition, so this screen recomposes
        // when the logout flag changes.
        DevicesScreen(
            snackbarHostState = snackbarHostState,
            isLoggingOut = accountState.value.isLoggingOut,
            onLogout = { accountViewModel.logout(false) },
            onBack = { goBackFrom("devices") },
        )
    }
    composable("connect_links") {
        ConnectLinksScreen(
            snackbarHostState = snackbarHostState,
            // Return to the account entry already on the back stack, or open it fresh.
            onOpenAccount = {
                if (!navController.popBackStack("account", inclusive = false)) {
                    // popBackStack returns false when no "account" entry is on the back stack, and
                    // only then is a new account screen opened. With inclusive = false, the
                    // existing entry stays on top instead of being removed.
                    openAccount()
                }
            },
            onBack = { goBackFrom("connect_links") },
        )
    }
}

/**
 * Reading value inside a composition subscribes the caller to this state, so the caller recomposes
 * whenever it changes.
 */
private fun animationsOff(animationsOffState: State<Boolean>): Boolean = animationsOffState.value
