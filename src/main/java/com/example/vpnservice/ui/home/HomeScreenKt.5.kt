package com.example.vpnservice.ui.home

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.unit.Dp
import com.example.vpnservice.presentation.AccountUiState
import com.example.vpnservice.presentation.ServerTestInfo
import com.example.vpnservice.presentation.ServerTestStatus
import com.example.vpnservice.presentation.SubscriptionState
import com.example.vpnservice.presentation.SubscriptionViewModel
import com.example.vpnservice.vpn.VpnConnectActions

@Composable
private fun homeScreenWrapper(viewModel: SubscriptionViewModel, accountState: AccountUiState, selectedIndex: Int?, connectActions: VpnConnectActions, autoMode: Boolean, autoSelecting: Boolean, onQuickConnect: () -> Unit, onCancelAutoSelect: () -> Unit, onOpenServers: () -> Unit, onOpenRouting: () -> Unit, onOpenGeoFilters: () -> Unit, onOpenWhitelistCheck: () -> Unit, onOpenSettings: () -> Unit, onOpenAccount: () -> Unit, onOpenDiagnostics: () -> Unit, onOpenConnectLinks: () -> Unit, onOpenSupport: () -> Unit, onOpenFriends: () -> Unit, onSelectServer: (Int) -> Unit, onPickAuto: () -> Unit, recentServerKeys: () -> List<String>, onPay: (String, (Boolean) -> Unit) -> Unit, onStopAwaitingPayment: () -> Unit, snackbarHostState: SnackbarHostState) {
    // Arguments are positional and most share the type () -> Unit, so a reordered HomeScreen
    // signature would still compile but wire the wrong callbacks.
    HomeScreen(viewModel, accountState, selectedIndex, connectActions, autoMode, autoSelecting, onQuickConnect, onCancelAutoSelect, onOpenServers, onOpenRouting, onOpenGeoFilters, onOpenWhitelistCheck, onOpenSettings, onOpenAccount, onOpenDiagnostics, onOpenConnectLinks, onOpenSupport, onOpenFriends, onSelectServer, onPickAuto, recentServerKeys, onPay, onStopAwaitingPayment, snackbarHostState)
}

// Latency of a successfully tested server: proxy latency, falling back to the TCP ping.
private fun quickServersTested(state: SubscriptionState, index: Int): Long? {
    val info = quickServersTest(state, index)
    // A Success carrying neither latency still yields null and is ranked as untested.
    return info?.takeIf { it.status == ServerTestStatus.Success }?.let { it.proxyLatencyMs ?: it.tcpPingMs }
}

/**
 * Counts as failed only when no latency is known from either source, so an entry in checked
 * overrides a Failed test.
 */
private fun quickServersFailed(checked: Map<Int, Long>, state: SubscriptionState, index: Int): Boolean =
    quickServersLatency(checked, state, index) == null &&
        quickServersTest(state, index)?.status == ServerTestStatus.Failed

@Composable
private fun appLogoWrapper(size: Dp) = AppLogo(size)

private fun homeScreenWhatsNewDue(flag: State<Boolean>): Boolean =
    flag.value

// Sort rank: tested servers first, failed ones last, the rest in between.
private fun quickServersRankOfIndex(state: SubscriptionState, checked: Map<Int, Long>, index: Int): Int {
    return when {
        quickServersTested(state, index) != null -> 0
        quickServersFailed(checked, state, index) -> 2
        else -> 1
    }
}

/**
 * Untested servers get 0, which would sort ahead of real latencies, so callers must order by rank
 * first.
 */
private fun quickServersLatencyOfIndex(state: SubscriptionState, index: Int): Long =
    quickServersTested(state, index) ?: 0L

/**
 * An index beyond serverTests yields null instead of throwing, so that server reads as untested.
 */
private fun quickServersTest(state: SubscriptionState, index: Int): ServerTestInfo? =
    state.serverTests.getOrNull(index)

/**
 * A latency in checked takes precedence over the stored test result.
 */
private fun quickServersLatency(checked: Map<Int, Long>, state: SubscriptionState, index: Int): Long? =
    checked[index] ?: quickServersTested(state, index)

// Hides the tip once the user follows it, then opens the destination.
private fun homeTipsFollowed(id: TipId, open: () -> Unit): () -> Unit = {
    HomeTipsStore.hide(id)
    open()
}
