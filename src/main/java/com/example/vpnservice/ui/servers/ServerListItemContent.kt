package com.example.vpnservice.ui.servers

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.zIndex
import com.example.vpnservice.presentation.ServerTestInfo
import com.example.vpnservice.ui.ServerLabel

private class ServerListItemContent(
    private val items: List<Int>,
    private val labels: List<ServerLabel>,
    private val serverTests: List<ServerTestInfo>,
    private val autoMode: Boolean,
    private val selectedIndex: Int?,
    private val isLoading: Boolean,
    private val isTesting: Boolean,
    private val onSelect: (Int) -> Unit,
    private val onRetestServer: (Int) -> Unit,
    private val togglePin: (Int) -> Unit,
    private val haptics: HapticFeedback,
    private val pinned: List<Int>,
    private val listState: LazyListState,
    private val onPinnedChange: (List<String>) -> Unit,
    private val serverKeys: List<String>,
    private val dragged: MutableState<Int?>,
    private val compactList: State<Boolean>,
    private val disableAnimations: State<Boolean>,
    private val dragOffset: MutableFloatState,
    private val draggingOrder: MutableState<List<Int>?>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        itemIndex: Int,
    ) {
        // itemIndex is the position in the lazy list; index is the server index used for labels,
        // tests, pins and drag state.
        val index = items[itemIndex]
        val isDragged = dragged.value == index
        val cardLift by animateFloatAsState(if (isDragged) 1f else 0f, label = "pinLift")
        val label = labels[index]
        // A server may have no test entry, so this is null rather than out of range.
        val test = serverTests.getOrNull(index)
        val isSelected = !autoMode && selectedIndex == index
        val isEnabled = !isLoading
        val onSelectIndex = remember(onSelect, index) { { onSelect(index) } }
        val onRetest = remember(onRetestServer, index) { { onRetestServer(index) } }
        val compact = compactList.value
        val onToggleFavorite = remember(togglePin, index) { { togglePin(index) } }

        // Placement animation is skipped for the dragged card so it does not fight the
        // finger-driven translation.
        val baseModifier = Modifier
            .let { if (disableAnimations.value || isDragged) it else with(scope) { it.animateItem() } }
            .zIndex(if (isDragged) 1f else 0f)

        val liftModifier = baseModifier.graphicsLayer {
            if (isDragged) {
                translationY = dragOffset.floatValue
                // At full lift (cardLift = 1) the card scales to 1.025 and casts an 8 dp shadow;
                // both ease back to 0 on release.
                scaleX = 1f + 0.025f * cardLift
                scaleY = 1f + 0.025f * cardLift
                shadowElevation = 8.dp.toPx() * cardLift
            }
        }

        val onDragStart = remember(haptics, pinned, index) {
            {
                haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                // The drag edits a snapshot of the pinned order, which is committed only when the
                // drag ends.
                draggingOrder.value = pinned
                dragged.value = index
                dragOffset.setFloatValue(0f)
            }
        }
        val onDrag = remember(listState, index, haptics) {
            { dy: Float ->
                dragOffset.setFloatValue(dragOffset.floatValue + dy)
                val order = draggingOrder.value
                // slot is -1 when no drag is active or this card is missing from the snapshot, and
                // then no move is tried.
                val slot = order?.indexOf(index) ?: -1
                val target = slot >= 0 &&
                    tryMoveDragTarget(listState, true, slot, dragOffset.floatValue, order, draggingOrder)
                if (target) {
                    haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                    // After each successful move the offset restarts from zero, with one haptic
                    // tick per move.
                    dragOffset.setFloatValue(0f)
                }
            }
        }
        val onDragEnd = remember(pinned, onPinnedChange, serverKeys) {
            PinnedOrderDrop(draggingOrder, pinned, onPinnedChange, serverKeys, dragged, dragOffset)
        }

        ServerCard(
            label = label,
            serverTest = test,
            isSelected = isSelected,
            isEnabled = isEnabled,
            isTesting = isTesting,
            onClick = onSelectIndex,
            onRetest = onRetest,
            compact = compact,
            isFavorite = true,
            onToggleFavorite = onToggleFavorite,
            modifier = liftModifier.reorderOnHold(
                onDragStart = onDragStart,
                onDrag = onDrag,
                onDragEnd = onDragEnd,
            ),
        )
    }
}
