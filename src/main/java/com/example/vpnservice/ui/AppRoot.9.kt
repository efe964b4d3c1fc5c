package com.example.vpnservice.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.remember
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.example.vpnservice.data.mobile.PaymentMethod
import com.example.vpnservice.presentation.AccountUiState
import com.example.vpnservice.presentation.AccountViewModel
import com.example.vpnservice.presentation.SubscriptionViewModel
import com.example.vpnservice.servers.SelectedServerStore
import com.example.vpnservice.ui.common.BottomTab
import com.example.vpnservice.ui.home.HomeScreen
import com.example.vpnservice.vpn.VpnConnectActions

// Home destination: wires navigation callbacks, remembered lambdas and the
// account and server state into HomeScreen.
private fun NavGraphBuilder.homeRoute(
    viewModel: SubscriptionViewModel,
    normalizedSelectedIndex: Int?,
    connectActions: VpnConnectActions,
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
    accountState: androidx.compose.runtime.State<AccountUiState>,
    autoMode: androidx.compose.runtime.MutableState<Boolean>,
    autoSelecting: androidx.compose.runtime.MutableState<Boolean>
) {
    composable(route = "home") {
        // Reading the states' values here makes this destination recompose whenever the account
        // state, auto mode or auto selection changes, and HomeScreen receives plain snapshots of
        // them.
        val state = accountState.value
        val autoModeValue = autoMode.value
        val autoSelectingValue = autoSelecting.value
        // Each callback is remembered with its navigation lambda as the key, so it keeps the same
        // identity across recompositions and is rebuilt only when that lambda changes.
        val onOpenServers = remember(openTab) { { openTab(BottomTab.Servers) } }
        val onOpenRouting = remember(openScreen) { { openScreen("routing") } }
        val onOpenGeoFilters = remember(openScreen) { { openScreen("geo_filters") } }
        val onOpenWhitelist = remember(openScreen) { { openScreen("whitelist") } }
        val onOpenSettings = remember(openTab) { { openTab(BottomTab.Settings) } }
        val onOpenDiagnostics = remember(openScreen) { { openScreen("diagnostics") } }
        val onOpenConnectLinks = remember(openScreen) { { openScreen("connect_links") } }
        val onOpenSupport = remember(openScreen) { { openScreen("support") } }
        val onOpenFriends = remember(openScreen) { { openScreen("friends") } }
        // This passes a function, not a list, so each call reads the store's current recent keys
        // instead of a copy taken at composition.
        val recentServerKeys = remember(selectedServerStore) { { selectedServerStore.recentKeys() } }
        // The months and payment method are supplied on each call, so only a new view model
        // rebuilds this lambda.
        val onPickPaymentMethod = remember(accountViewModel) {
            { months: Int, method: PaymentMethod -> pickPaymentMethod(accountViewModel, months, method) }
        }
        val onStopAwaitingPayment = remember(accountViewModel) { { accountViewModel.stopAwaitingPayment() } }
        // The connect, server and account callbacks go through unchanged, so their stability
        // depends on how the caller built them.
        HomeScreen(
            homeViewModel = viewModel,
            accountState = state,
            selectedServerIndex = normalizedSelectedIndex,
            connectActions = connectActions,
            onConnectionButton = quickConnect,
            onCancelConnectPreparation = cancelConnectPreparation,
            autoModeValue = autoModeValue,
            autoSelectingValue = autoSelectingValue,
            onOpenServers = onOpenServers,
            onOpenRouting = onOpenRouting,
            onOpenGeoFilters = onOpenGeoFilters,
            onOpenWhitelist = onOpenWhitelist,
            onOpenSettingsForInfo = onOpenSettings,
            onOpenAccount = openAccount,
            onOpenDiagnostics = onOpenDiagnostics,
            onOpenConnectLinks = onOpenConnectLinks,
            onOpenSupport = onOpenSupport,
            onOpenFriends = onOpenFriends,
            onSelectServer = selectServer,
            onPickAutoServer = pickAuto,
            recentServerKeys = recentServerKeys,
            onPickPaymentMethod = onPickPaymentMethod,
            onStopAwaitingPayment = onStopAwaitingPayment,
            snackbarHostState = snackbarHostState
        )
    }
}
