package com.example.vpnservice.ui.servers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.unit.dp
import com.example.vpnservice.ui.common.screenScrollbar
import com.example.vpnservice.ui.home.ConnectHero
import com.example.vpnservice.ui.home.connectPhase
import com.example.vpnservice.ui.home.rememberSettledPhase
import com.example.vpnservice.vpn.VpnConnectionState

/**
 * Content of the server list screen: the connect hero, the optional extra tools row, the test progress
 * card while a test runs, and the scrollable server list.
 */
@androidx.compose.runtime.Composable
private fun serverListScreenContent(
    vpnState: VpnConnectionState,
    autoMode: Boolean,
    autoSelecting: Boolean,
    locked: Boolean,
    selectedIndex: Int?,
    servers: List<PublicServer>,
    serverTests: List<ServerTestResult>,
    testProgressText: String,
    listPending: Boolean,
    onQuickConnect: () -> Unit,
    onCancelTest: () -> Unit,
    onDisconnect: () -> Unit,
    isTesting: Boolean,
    testingTcpOnly: Boolean,
    whitelistWarningDelegate: androidx.compose.runtime.State<Boolean>,
    whitelistCheckingDelegate: androidx.compose.runtime.State<Boolean>,
    onOpenWhitelistCheck: () -> Unit,
    serverKeys: List<String>,
    runningServerKeyDelegate: androidx.compose.runtime.State<String?>,
    isLoading: Boolean,
    lockedServerNames: List<String>,
    lockedMessage: String?,
    onOpenAccount: () -> Unit,
    onRefresh: () -> Unit,
    isStale: Boolean,
    updatedAtMs: Long?,
    errorText: String?,
    unsupportedServerCount: Int,
    autoCountry: String,
    labels: List<AutoTestSection>,
    onSelectAuto: () -> Unit,
    pinnedShown: List<PublicServer>,
    onSelect: (PublicServer) -> Unit,
    onRetestServer: (PublicServer) -> Unit,
    compactListDelegate: androidx.compose.runtime.State<Boolean>,
    togglePin: (String) -> Unit,
    disableAnimationsDelegate: androidx.compose.runtime.State<Boolean>,
    haptics: HapticFeedback,
    pinned: List<String>,
    onPinnedChange: (List<String>) -> Unit,
    flatListDelegate: androidx.compose.runtime.State<Boolean>,
    vpnTest: Boolean,
    onTestFullConnection: () -> Unit,
    onTestTcpPing: () -> Unit,
    actionsEnabled: Boolean,
    displayIndices: List<Int>,
    moves: CardMoves,
    pinnedKeys: List<String>,
    groups: List<CountryGroup>,
    expandedGroups: Set<String>,
    groupMoves: CardMoves,
    onSelectCountry: (CountryGroup) -> Unit,
    toggleGroup: (String) -> Unit,
    refreshStepDelegate: androidx.compose.runtime.State<RefreshStep>,
    ignoreRecommendedDelegate: androidx.compose.runtime.State<Boolean>,
    extraToolsDelegate: androidx.compose.runtime.State<Boolean>,
    onAutoSelect: () -> Unit,
    draggedDelegate: androidx.compose.runtime.MutableState<String?>,
    dragOffsetDelegate: androidx.compose.runtime.MutableFloatState,
    draggingOrderDelegate: androidx.compose.runtime.MutableState<List<String>?>,
    padding: PaddingValues,
) {
    // The caller's padding goes on before any child padding, so every inner offset is measured
    // from inside it.
    Column(
        modifier = Modifier.fillMaxSize().padding(padding),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // connectPhase is recomputed on every recomposition from plain inputs and delegate reads.
        // Reading refreshStep and ignoreRecommended here means a change to either recomposes this
        // whole screen. tunnelingAllowed is the inverse of ignoreRecommended.
        val connect = rememberSettledPhase(
            connectPhase(
                vpnState = vpnState,
                autoMode = autoMode,
                autoSelecting = autoSelecting,
                locked = locked,
                selectedIndex = selectedIndex,
                servers = servers,
                serverTests = serverTests,
                testProgressText = testProgressText,
                refreshStep = refreshStep(refreshStepDelegate),
                tunnelingAllowed = !ignoreRecommended(ignoreRecommendedDelegate),
                listPending = listPending,
            ),
        )
        // The hero is driven by the phase held in the remembered wrapper, not by the value
        // connectPhase returns on this pass. The two can differ, which is why cancelling releases
        // the wrapper first.
        val uiPhase = connect.phase
        // The bottom padding is zero so the gap below the hero comes from the 12dp top padding of
        // whichever element follows.
        ConnectHero(
            phase = uiPhase,
            onQuickConnect = onQuickConnect,
            onCancelConnect = {
                // Release the settled phase before cancelling the test.
                connect.release()
                onCancelTest()
            },
            onDisconnect = onDisconnect,
            modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp, bottom = 0.dp),
        )
        val showExtraTools = extraToolsShown(extraToolsDelegate)
        // The tools row is composed only while the setting is on. Otherwise nothing is reserved
        // between the hero and the list.
        if (showExtraTools) {
            FillingRow(
                spacing = 8.dp,
                modifier = Modifier.fillMaxWidth().padding(start = 16.dp, top = 12.dp, end = 16.dp),
            ) { testActionsRow(vpnTest, actionsEnabled, onTestTcpPing, onAutoSelect) }
        }
        // The card is hidden during auto selection even while a test runs. Its cancel calls
        // onCancelTest directly, without releasing the hero's phase.
        if (isTesting && !autoSelecting) {
            TestProgressCard(
                progressText = testProgressText,
                tcpPingOnly = testingTcpOnly,
                onCancel = onCancelTest,
                modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 16.dp),
            )
        }
        // This one list state is shared by the scrollbar, the reselect handler and
        // serverListItems, so all three act on the same scroll position.
        val listState = androidx.compose.foundation.lazy.rememberLazyListState()
        // Tapping the already selected Servers tab animates the list back to its first item.
        com.example.vpnservice.ui.common.ScrollToTopOnReselect(
            com.example.vpnservice.ui.common.BottomTab.Servers,
            { listState.animateScrollToItem(0) },
        )
        // Inside the Column, fillMaxSize takes only the height left after the hero, tools row and
        // progress card. The 16dp horizontal content padding lines the rows up with those
        // elements.
        LazyColumn(
            modifier = Modifier.fillMaxSize().screenScrollbar(listState),
            state = listState,
            contentPadding = PaddingValues(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // All rows are emitted here inside the LazyListScope. Most settings go in as State
            // objects, so the callee reads them only where it needs them.
            serverListItems(
                locked = locked,
                isLoading = isLoading,
                isStale = isStale,
                servers = servers,
                errorText = errorText,
                unsupportedServerCount = unsupportedServerCount,
                pinnedShown = pinnedShown,
                displayIndices = displayIndices,
                groups = groups,
                whitelistWarningDelegate = whitelistWarningDelegate,
                onOpenWhitelistCheck = onOpenWhitelistCheck,
                serverKeys = serverKeys,
                whitelistCheckingDelegate = whitelistCheckingDelegate,
                runningServerKeyDelegate = runningServerKeyDelegate,
                vpnState = vpnState,
                lockedServerNames = lockedServerNames,
                lockedMessage = lockedMessage,
                onOpenAccount = onOpenAccount,
                onRefresh = onRefresh,
                updatedAtMs = updatedAtMs,
                autoMode = autoMode,
                autoCountry = autoCountry,
                selectedIndex = selectedIndex,
                autoSelecting = autoSelecting,
                onSelectAuto = onSelectAuto,
                labels = labels,
                serverTests = serverTests,
                isTesting = isTesting,
                onSelect = onSelect,
                onRetestServer = onRetestServer,
                togglePin = togglePin,
                haptics = haptics,
                pinned = pinned,
                listState = listState,
                onPinnedChange = onPinnedChange,
                draggedDelegate = draggedDelegate,
                compactListDelegate = compactListDelegate,
                disableAnimationsDelegate = disableAnimationsDelegate,
                dragOffsetDelegate = dragOffsetDelegate,
                draggingOrderDelegate = draggingOrderDelegate,
                vpnTest = vpnTest,
                onTestFullConnection = onTestFullConnection,
                onTestTcpPing = onTestTcpPing,
                actionsEnabled = actionsEnabled,
                flatListDelegate = flatListDelegate,
                moves = moves,
                pinnedKeys = pinnedKeys,
                expandedGroups = expandedGroups,
                groupMoves = groupMoves,
                onSelectCountry = onSelectCountry,
                toggleGroup = toggleGroup,
            )
        }
    }
}
