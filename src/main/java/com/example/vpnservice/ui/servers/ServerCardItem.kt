package com.example.vpnservice.ui.servers

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.example.vpnservice.presentation.ServerTestInfo
import com.example.vpnservice.ui.ServerLabel

/**
 * Item content for a lazy list. The index is a list position, and items maps it to a server index
 * used for labels, tests, keys and callbacks.
 */
internal class ServerCardItem(
    private val items: List<Any?>,
    private val labels: List<ServerLabel>,
    private val serverTests: List<ServerTestInfo?>,
    private val autoMode: Boolean,
    private val selectedIndex: Int?,
    private val isLoading: Boolean,
    private val isTesting: Boolean,
    private val moves: CardMoves,
    private val onSelect: (Int) -> Unit,
    private val onRetestServer: (Int) -> Unit,
    private val pinnedKeys: List<String>,
    private val serverKeys: List<String?>,
    private val togglePin: (Int) -> Unit,
    private val compactListState: State<Boolean>,
    private val disableAnimationsState: State<Boolean>,
) : @Composable LazyItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Each items entry must be an Int. labels must cover every server index, while tests and
        // keys fall back to null.
        val serverIndex = items[index] as Int
        val serverLabel = labels[serverIndex]
        val testInfo = serverTests.getOrNull(serverIndex)
        // In auto mode no card is shown as selected, even when selectedIndex matches.
        val isSelected = !autoMode && selectedIndex == serverIndex
        val isActionEnabled = !isLoading
        val isBeingTested = isTesting

        val moves = moves
        val onSelect = onSelect
        // Keyed on its inputs, so ServerCard gets the same lambda across recompositions until one
        // of them changes.
        val onSelectAction = remember(moves, serverIndex, onSelect) {
            serverCardSelectAction(moves, serverIndex, onSelect)
        }
        val onRetest = onRetestServer
        val onRetestAction = remember(onRetest, serverIndex) {
            serverCardRetestAction(onRetest, serverIndex)
        }

        val isCompact = compactListState.value
        val serverKeyStrings = serverKeys
        // A missing key gives null, which a List<String> never holds, so such a server is never
        // pinned.
        val isPinned = serverKeyStrings.getOrNull(serverIndex) in pinnedKeys
        val togglePinOnAction = remember(togglePin, serverIndex) {
            serverCardTogglePinAction(togglePin, serverIndex)
        }

        // With animations disabled, the plain Modifier makes reordered cards jump into place
        // instead of animating.
        ServerCard(
            serverLabel = serverLabel,
            testInfo = testInfo,
            isSelected = isSelected,
            isActionEnabled = isActionEnabled,
            isBeingTested = isBeingTested,
            onSelect = onSelectAction,
            onRetestServer = onRetestAction,
            isCompactList = isCompact,
            isPinned = isPinned,
            onTogglePin = togglePinOnAction,
            modifier = if (disableAnimationsState.value) Modifier else with(scope) { Modifier.animateItem() },
        )
    }
}
