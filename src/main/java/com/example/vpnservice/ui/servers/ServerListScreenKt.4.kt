package com.example.vpnservice.ui.servers

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.NetworkPing
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.hapticfeedback.HapticFeedback
import com.example.vpnservice.network.WhitelistWarning
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.auto_select
import com.example.vpnservice.ui.resources.servers_title
import com.example.vpnservice.ui.resources.test_ping
import com.example.vpnservice.vpn.VpnConnectionState
import org.jetbrains.compose.resources.stringResource

@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun serverListTopBar(
    onRefresh: () -> Unit,
    isTesting: Boolean,
    isLoading: Boolean,
) {
    TopAppBar(
        title = { Text(stringResource(Res.string.servers_title)) },
        actions = {
            serverListTopBarActions(onRefresh, isTesting, isLoading)
        },
    )
}

// The ping chip is only offered when the VPN test mode is on; auto-select is always there.
@Composable
private fun serverListToolChips(
    vpnTest: Boolean,
    actionsEnabled: Boolean,
    onTestTcpPing: () -> Unit,
    onAutoSelect: () -> Unit,
) {
    if (vpnTest) {
        ToolChip(Res.string.test_ping, Icons.Default.NetworkPing, actionsEnabled, onTestTcpPing)
    }
    ToolChip(Res.string.auto_select, Icons.Default.AutoAwesome, actionsEnabled, onAutoSelect)
}

/**
 * Fills the server list: status banners, the auto-select card, pinned servers, the list header,
 * then the servers either as one flat list or grouped by country.
 */
internal fun serverListItems(
    locked: Boolean,
    isLoading: Boolean,
    stale: Boolean,
    servers: List<ServerConfig>,
    loadError: String?,
    unsupportedServerCount: Int,
    pinnedShown: List<Int>,
    displayIndices: List<Int>,
    groups: List<Pair<String, List<Int>>>,
    whitelistWarning: State<WhitelistWarning?>,
    onOpenWhitelistCheck: () -> Unit,
    serverKeys: List<String>,
    whitelistChecking: State<Boolean>,
    runningServerKey: State<String?>,
    connectionState: VpnConnectionState,
    lockedServerNames: List<String>,
    lockedMessage: String?,
    onOpenAccount: () -> Unit,
    onRefresh: () -> Unit,
    savedAt: Long?,
    autoMode: Boolean,
    autoCountry: String?,
    selectedIndex: Int?,
    autoSelecting: Boolean,
    onSelectAuto: () -> Unit,
    labels: List<String>,
    serverTests: List<ServerTestResult?>,
    isTesting: Boolean,
    onSelect: (Int) -> Unit,
    onRetestServer: (Int) -> Unit,
    togglePin: (Int) -> Unit,
    haptics: HapticFeedback,
    pinned: List<String>,
    listState: LazyListState,
    onPinnedChange: (List<String>) -> Unit,
    dragged: MutableState<Int?>,
    compactList: State<Boolean>,
    disableAnimations: State<Boolean>,
    dragOffset: MutableFloatState,
    draggingOrder: MutableState<List<Int>?>,
    vpnTest: Boolean,
    onTestFullConnection: () -> Unit,
    onTestTcpPing: () -> Unit,
    actionsEnabled: Boolean,
    flatList: State<Boolean>,
    moves: CardMoves,
    pinnedKeys: List<String>,
    expandedGroups: Set<String>,
    groupMoves: CardMoves,
    onSelectCountry: (String) -> Unit,
    toggleGroup: (String) -> Unit,
    scope: LazyListScope,
) = scope.run {
    // The warning is read once into a local so the item lambda captures a non-null value. A
    // State's value cannot be smart-cast after a null check.
    val warning = whitelistWarning.value
    if (warning != null) {
        item(key = "whitelist") {
            WhitelistWarningCard(
                warning = warning,
                busy = whitelistChecking.value,
                onResolve = onOpenWhitelistCheck,
                servers = servers,
                serverKeys = serverKeys,
                runningServerKey = runningServerKey.value,
                connectionState = connectionState,
            )
        }
    }
    // At most one status banner: locked wins over stale, stale over error.
    if (locked && !isLoading) {
        // The locked card only shows once loading has finished, so a reload does not flash it.
        item(key = "locked") { LockedServersCard(lockedServerNames, lockedMessage, onOpenAccount, onRefresh) }
    } else if (stale && servers.isNotEmpty()) {
        // The stale card needs cached servers to describe. With an empty list it falls through to
        // the plain error card, which then carries loadError.
        item(key = "stale") { StaleServersCard(savedAt, loadError) }
    } else if (loadError != null && !isLoading) {
        // Errors are hidden while a reload is in flight, so an old error does not sit above fresh
        // loading.
        item(key = "error") { ErrorTextCard(loadError) }
    }
    if (unsupportedServerCount > 0) {
        // This note is independent of the status banner and can appear alongside any of them.
        item(key = "unsupported") { UnsupportedServersNote(unsupportedServerCount) }
    }

    // Auto-select needs at least one server and is withheld while the account is locked. Pinned
    // rows and the server list are still emitted when locked.
    if (servers.isNotEmpty() && !locked) {
        item(key = "auto") {
            AutoSelectCard(
                connectionState = connectionState,
                autoMode = autoMode,
                autoCountry = autoCountry,
                selectedIndex = selectedIndex,
                autoSelecting = autoSelecting,
                isLoading = isLoading,
                onSelect = onSelectAuto,
                labels = labels,
            )
        }
    }

    // Pinned servers come first, under their own header.
    if (pinnedShown.isNotEmpty()) {
        item(key = "pinnedHeader") { PinnedHeader() }
        // Pinned rows use a "pinned:" key prefix so a server shown here can also appear in the
        // list below without a duplicate key. LazyColumn requires keys to be unique across the
        // whole list.
        items(
            items = pinnedShown,
            key = { "pinned:$it" },
            contentType = { "server" },
        ) { index ->
            PinnedServerRow(
                index = index,
                order = pinnedShown,
                labels = labels,
                serverTests = serverTests,
                autoMode = autoMode,
                selectedIndex = selectedIndex,
                isLoading = isLoading,
                isTesting = isTesting,
                onSelect = onSelect,
                onRetest = onRetestServer,
                onTogglePin = togglePin,
                haptics = haptics,
                pinned = pinned,
                listState = listState,
                onPinnedChange = onPinnedChange,
                serverKeys = serverKeys,
                dragged = dragged,
                compact = compactList.value,
                disableAnimations = disableAnimations.value,
                dragOffset = dragOffset,
                draggingOrder = draggingOrder,
            )
        }
    }

    // The header row also holds the test actions, so it is skipped when there are no servers to
    // test.
    if (servers.isNotEmpty()) {
        item(key = "header") {
            HeaderRow(
                servers = servers,
                vpnTest = vpnTest,
                onTestFullConnection = onTestFullConnection,
                onTestTcpPing = onTestTcpPing,
                actionsEnabled = actionsEnabled,
                flatList = flatList.value,
            )
        }
    }

    // Exactly one of the flat or grouped layouts is emitted, because both branches test the same
    // flatList value.
    if (flatList.value) {
        // Each index in displayIndices is a position into labels, serverTests and serverKeys, so
        // those lists must cover every index used here.
        items(
            items = displayIndices,
            key = { "server:$it" },
            contentType = { "server" },
        ) { index ->
            ServerRow(
                index = index,
                labels = labels,
                serverTests = serverTests,
                autoMode = autoMode,
                selectedIndex = selectedIndex,
                isLoading = isLoading,
                isTesting = isTesting,
                moves = moves,
                onSelect = onSelect,
                onRetest = onRetestServer,
                pinnedKeys = pinnedKeys,
                serverKeys = serverKeys,
                onTogglePin = togglePin,
                compact = compactList.value,
                disableAnimations = disableAnimations.value,
            )
        }
    }

    // Grouped by country: every group has a header, members are listed only while the group is open.
    if (!flatList.value) {
        for ((group, members) in groups) {
            // The expanded flag is read once per group. The header arrow and the decision to emit
            // the members therefore agree.
            val open = group in expandedGroups
            item(key = "group:$group", contentType = "group") {
                GroupHeader(
                    group = group,
                    members = members,
                    labels = labels,
                    serverTests = serverTests,
                    selectedIndex = selectedIndex,
                    connectionState = connectionState,
                    autoMode = autoMode,
                    autoCountry = autoCountry,
                    expanded = open,
                    isLoading = isLoading,
                    locked = locked,
                    moves = groupMoves,
                    compact = compactList.value,
                    disableAnimations = disableAnimations.value,
                    onClick = { onSelectCountry(group) },
                    onToggle = { toggleGroup(group) },
                )
            }
            if (open) {
                // Member keys are prefixed with the group name, so the same server index in two
                // groups still gets distinct keys. The shared "server" contentType lets pinned,
                // flat and grouped rows reuse each other's compositions.
                items(
                    items = members,
                    key = { "$group:$it" },
                    contentType = { "server" },
                ) { index ->
                    ServerRow(
                        index = index,
                        labels = labels,
                        serverTests = serverTests,
                        autoMode = autoMode,
                        selectedIndex = selectedIndex,
                        isLoading = isLoading,
                        isTesting = isTesting,
                        moves = moves,
                        onSelect = onSelect,
                        onRetest = onRetestServer,
                        pinnedKeys = pinnedKeys,
                        serverKeys = serverKeys,
                        onTogglePin = togglePin,
                        compact = compactList.value,
                        disableAnimations = disableAnimations.value,
                    )
                }
            }
        }
    }
}
