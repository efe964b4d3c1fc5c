package com.example.vpnservice.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.navigation.NavBackStackEntry
import com.example.vpnservice.presentation.AccountViewModel
import com.example.vpnservice.presentation.SubscriptionViewModel
import com.example.vpnservice.ui.account.AccountScreen
import com.example.vpnservice.ui.account.FriendsScreen
import com.example.vpnservice.ui.account.VpnDevicesScreen
import com.example.vpnservice.ui.common.BottomTab
import com.example.vpnservice.ui.geofilter.GeoFilterScreen
import com.example.vpnservice.ui.home.HomeTour
import com.example.vpnservice.ui.settings.SettingsScreen
import com.example.vpnservice.ui.whitelist.WhitelistCheckScreen
import com.example.vpnservice.vpn.VpnConnectActions

// Navigation routes of the logged-in app for geo filters, whitelist check,
// settings, account and its sub-screens.
@Composable
private fun AnimatedContentScope.GeoFilterRoute(
    goBackFrom: (String) -> Unit,
    connectActions: VpnConnectActions,
    entry: NavBackStackEntry,
) {
    // The lambda is remembered so its identity stays stable across recompositions. It is rebuilt
    // only when goBackFrom changes. The screen passes its own route so the caller knows which
    // entry to leave.
    val openPreviousFromGeoFilter = remember(goBackFrom) { { goBackFrom("geo_filters") } }
    GeoFilterScreen(
        onBack = openPreviousFromGeoFilter,
        onApplySettings = connectActions.reapplySettings,
    )
}

@Composable
private fun AnimatedContentScope.WhitelistRoute(
    goBackFrom: (String) -> Unit,
    entry: NavBackStackEntry,
) {
    val openPreviousFromWhitelist = remember(goBackFrom) {
        { goBackFrom("whitelist") }
    }
    WhitelistCheckScreen(
        onBack = openPreviousFromWhitelist,
    )
}

@Composable
private fun AnimatedContentScope.SettingsRoute(
    openScreen: (String) -> Unit,
    openTab: (BottomTab) -> Unit,
    entry: NavBackStackEntry,
) {
    val openDiagnostics = remember(openScreen) { { openScreen("diagnostics") } }
    // The tour is restarted before switching to Home, so the Home tab opens with the tour already
    // reset.
    val restartHomeTour = remember(openTab) {
        {
            HomeTour.restart()
            openTab(BottomTab.Home)
        }
    }
    val openRoutingSettings = remember(openScreen) { { openScreen("routing") } }
    val openGeoFilters = remember(openScreen) { { openScreen("geo_filters") } }
    SettingsScreen(
        onOpenDiagnostics = openDiagnostics,
        onRestartHomeTour = restartHomeTour,
        onOpenRoutingSettings = openRoutingSettings,
        onOpenGeoFilters = openGeoFilters,
    )
}

@Composable
private fun AnimatedContentScope.AccountRoute(
    accountViewModel: AccountViewModel,
    openScreen: (String) -> Unit,
    entry: NavBackStackEntry,
) {
    // Each route lambda is keyed on openScreen, so all of them are rebuilt together when the
    // navigator callback changes.
    val openVpnDevices = remember(openScreen) { { openScreen("vpn_devices") } }
    val openFriends = remember(openScreen) { { openScreen("friends") } }
    val openSupport = remember(openScreen) { { openScreen("support") } }
    val openDevices = remember(openScreen) { { openScreen("devices") } }
    val openConnectLinks = remember(openScreen) { { openScreen("connect_links") } }
    AccountScreen(
        viewModel = accountViewModel,
        onOpenVpnDevices = openVpnDevices,
        onOpenFriends = openFriends,
        onOpenSupport = openSupport,
        onOpenDevices = openDevices,
        onOpenConnectLinks = openConnectLinks,
    )
}

@Composable
private fun AnimatedContentScope.VpnDevicesRoute(
    snackbarHostState: SnackbarHostState,
    accountState: State<AccountUiState>,
    viewModel: SubscriptionViewModel,
    goBackFrom: (String) -> Unit,
    entry: NavBackStackEntry,
) {
    // A missing subscription or an unknown active flag counts as inactive, so device management
    // stays off until an active subscription is loaded.
    val subscriptionAllowed = loggedInAppAccountState(accountState).subscription?.active ?: false
    // force = true asks for a reload rather than reusing an already loaded subscription.
    val enableSubscriptionAction = remember(viewModel) {
        { viewModel.loadSubscription(force = true) }
    }
    val openPreviousFromVpnDevices = remember(goBackFrom) {
        { goBackFrom("vpn_devices") }
    }
    VpnDevicesScreen(
        snackbarHostState = snackbarHostState,
        canManageDevices = subscriptionAllowed,
        onEnableSubscription = enableSubscriptionAction,
        onBack = openPreviousFromVpnDevices,
    )
}

@Composable
private fun AnimatedContentScope.FriendsRoute(
    snackbarHostState: SnackbarHostState,
    accountViewModel: AccountViewModel,
    viewModel: SubscriptionViewModel,
    goBackFrom: (String) -> Unit,
    entry: NavBackStackEntry,
) {
    // A bonus change refreshes both the account and the subscription, each with force = true.
    // Keyed on both view models so the lambda never calls a replaced instance.
    val refreshFriendsAfterBonusChange = remember(accountViewModel, viewModel) {
        {
            accountViewModel.refresh(force = true)
            viewModel.loadSubscription(force = true)
        }
    }
    val openPreviousFromFriends = remember(goBackFrom) {
        { goBackFrom("friends") }
    }
    FriendsScreen(
        snackbarHostState = snackbarHostState,
        onBonusChanged = refreshFriendsAfterBonusChange,
        onBack = openPreviousFromFriends,
    )
}
