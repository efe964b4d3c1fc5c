package com.example.vpnservice.ui.servers

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.example.vpnservice.presentation.ServerTestInfo
import com.example.vpnservice.ui.ServerLabel

/**
 * Item content for a lazy list. The index is a list position, mapped through items to the server
 * index used everywhere below.
 */
internal class ServerCardItemInner(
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
        // In auto mode no card is selected, whatever selectedIndex holds.
        val isSelected = !autoMode && selectedIndex == serverIndex
        val isActionEnabled = !isLoading
        val isBeingTested = isTesting

        val moves = moves
        val onSelect = onSelect
        // Remembered per input set, so ServerCard receives a stable lambda until moves,
        // serverIndex or onSelect change.
        val onSelectAction = remember(moves, serverIndex, onSelect) {
            serverCardSelectActionNested(moves, serverIndex, onSelect)
        }
        val onRetest = onRetestServer
        val onRetestAction = remember(onRetest, serverIndex) {
            serverCardRetestActionNested(onRetest, serverIndex)
        }

        val isCompact = compactListState.value
        val serverKeyStrings = serverKeys
        // A null or out-of-range key never matches the non-null pinnedKeys, so that server reads
        // as unpinned.
        val isPinned = serverKeyStrings.getOrNull(serverIndex) in pinnedKeys
        val togglePinOnAction = remember(togglePin, serverIndex) {
            serverCardTogglePinActionNested(togglePin, serverIndex)
        }

        // Skipping animateItem when animations are disabled stops placement animation on reorder.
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
