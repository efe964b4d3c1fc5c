package com.example.vpnservice.ui.servers

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NetworkPing
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.vpnservice.domain.ServerKey
import com.example.vpnservice.network.WhitelistCheck
import com.example.vpnservice.network.WhitelistWarning
import com.example.vpnservice.ui.ServerLabel
import com.example.vpnservice.ui.common.StaleServersBanner
import com.example.vpnservice.ui.common.SubscriptionLockedBanner
import com.example.vpnservice.ui.common.UnsupportedServersNote
import com.example.vpnservice.ui.common.WhitelistServers
import com.example.vpnservice.ui.common.WhitelistWarningCard
import com.example.vpnservice.ui.platform.elapsedRealtimeMs
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.servers_test_all
import com.example.vpnservice.ui.resources.test_ping
import com.example.vpnservice.vpn.VpnConnectionState
import org.jetbrains.compose.resources.stringResource

// This file holds one slice of the server list screen: the refresh action in the top bar,
// the list items for the whitelist warning, the test buttons, country groups and the banners.
// Members used here that are declared in other parts of the screen:
// internal fun readDisableAnimations(state: State<Boolean>): Boolean
// private fun readWhitelistChecking(state: State<Boolean>): Boolean
// private fun readRunningServerKey(state: State<String>): String
// internal fun readCompactList(state: State<Boolean>): Boolean
// @Composable private fun RefreshIcon(isLoading: Boolean)
// CountryCard, by name only.
@Composable
private fun RowScope.RefreshButton(
    onRefresh: () -> Unit,
    isTesting: Boolean,
    isLoading: Boolean,
) {
    // Disabled while a test or a load is running, so a refresh cannot start on top of either.
    IconButton(
        onClick = onRefresh,
        enabled = !isTesting && !isLoading,
        content = {
            RefreshIcon(isLoading = isLoading)
        },
    )
}

@Composable
private fun WhitelistWarningItem(
    warning: WhitelistWarning,
    onOpenWhitelistCheck: () -> Unit,
    servers: List<ServerInfo>,
    serverKeys: List<String>,
    whitelistChecking: State<Boolean>,
    runningServerKey: State<String>,
    vpnState: VpnConnectionState,
) {
    val checking = readWhitelistChecking(whitelistChecking)
    // Remembered without keys, so the same lambda is passed on every recomposition and the card is
    // not recomposed only because a new lambda was created.
    val onCheck = remember { { WhitelistCheck.check() } }
    // Keyed on WhitelistCheck, so the method reference is rebuilt only if that object changes.
    val onRecheck = remember(WhitelistCheck) { WhitelistCheck::recheck }
    val runningIdx = ServerKey.resolveIndex(serverKeys, readRunningServerKey(runningServerKey), servers)
    // Connecting is treated like Connected, so the running server is passed on as soon as a
    // connection starts. In any other state no index is passed.
    val connectedIdx = if (vpnState is VpnConnectionState.Connected || vpnState is VpnConnectionState.Connecting) {
        runningIdx
    } else {
        null
    }
    WhitelistWarningCard(
        warning = warning,
        checking = checking,
        onCheck = onCheck,
        onRecheck = onRecheck,
        onOpenWhitelistCheck = onOpenWhitelistCheck,
        lockedServerNames = WhitelistServers.of(servers, connectedIdx),
    )
}

/** Reads the animated lift of a country card. */
internal fun readLiftValue(lift: State<Float>): Float = lift.value

@Composable
private fun RowScope.TestButtonContent(vpnTest: Boolean) {
    /** The ping and VPN test buttons share this body; only the icon and label differ. */
    Icon(
        imageVector = if (vpnTest) Icons.Filled.Speed else Icons.Filled.NetworkPing,
        contentDescription = null,
        modifier = Modifier.size(18.dp),
    )
    Spacer(Modifier.width(8.dp))
    Text(if (vpnTest) stringResource(Res.string.servers_test_all) else stringResource(Res.string.test_ping))
}

@Composable
private fun LazyItemScope.CountryGroupItem(
    selectedIndex: Int?,
    vpnState: VpnConnectionState,
    group: String,
    members: List<Int>,
    labels: List<ServerLabel>,
    serverTests: List<ServerTest?>,
    autoMode: Boolean,
    autoCountry: String?,
    open: Boolean,
    isLoading: Boolean,
    locked: Boolean,
    groupMoves: CardMoves,
    onSelectCountry: (String) -> Unit,
    toggleGroup: (String) -> Unit,
    compactList: State<Boolean>,
    disableAnimations: State<Boolean>,
) {
    // A manual selection counts only outside auto mode and only for the group whose members hold
    // the selected index. Every other group gets null.
    val manualHere = if (selectedIndex != null && !autoMode && members.contains(selectedIndex)) {
        selectedIndex
    } else {
        null
    }
    // Connecting counts as connected here too, the same rule as in WhitelistWarningItem.
    val connected = vpnState is VpnConnectionState.Connected || vpnState is VpnConnectionState.Connecting
    val autoTarget = autoMode && autoCountry == group
    // A label is shown for a manual pick inside this group, or, in auto mode, for the selected
    // server while connected or connecting. selectedIndex must then be a valid index into labels.
    val groupSelected = if (
        selectedIndex != null &&
        members.contains(selectedIndex) &&
        (manualHere != null || (autoMode && connected))
    ) {
        labels[selectedIndex]
    } else {
        null
    }

    CountryCard(
        country = group,
        members = members,
        labels = labels,
        tests = serverTests,
        autoTarget = autoTarget,
        groupSelected = groupSelected,
        manual = manualHere != null,
        open = open,
        manualEnabled = !isLoading && !locked,
        // a tap on a card that has just moved is ignored
        onSelectCountry = remember(groupMoves, group, onSelectCountry) { {
            // elapsedRealtimeMs() is read inside the lambda, so the recent-move check uses the
            // time of the tap, not the time of composition.
            if (!groupMoves.movedRecently(group, elapsedRealtimeMs())) onSelectCountry(group)
        } },
        toggle = remember(toggleGroup, group) { { toggleGroup(group) } },
        compactList = readCompactList(compactList),
        modifier = if (readDisableAnimations(disableAnimations)) Modifier else Modifier.animateItem(),
    )
}

/** Lazy list key for a server row inside a country group. */
private fun countryGroupKey(group: String, index: Int) = "$group/$index"

// All server rows share one content type.
private fun countryContentType(index: Int) = "server"

@Composable
private fun LockedBannerItem(
    lockedServerNames: List<String>,
    lockedMessage: String,
    onOpenAccount: () -> Unit,
    onRefresh: () -> Unit,
) = SubscriptionLockedBanner(
    lockedServerNames = lockedServerNames,
    lockedMessage = lockedMessage,
    onOpenAccount = onOpenAccount,
    onRefresh = onRefresh,
)

@Composable
private fun StaleBannerItem(updatedAtMs: Long?, errorText: String?) =
    StaleServersBanner(updatedAtMs = updatedAtMs, errorText = errorText)

@Composable
private fun ErrorTextItem(errorText: String) =
    Text(errorText, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)

@Composable
private fun UnsupportedNoteItem(unsupportedServerCount: Int) =
    UnsupportedServersNote(unsupportedServerCount = unsupportedServerCount)
