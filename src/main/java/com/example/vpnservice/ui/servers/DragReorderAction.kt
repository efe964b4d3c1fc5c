package com.example.vpnservice.ui.servers

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

// Swaps the dragged card with its neighbour once its centre passes the neighbour's middle.
internal fun dragReorderAction(
    listState: LazyListState,
    index: Int,
    haptics: HapticFeedback,
    dragOffset: MutableFloatState,
    draggingOrder: MutableState<List<Int>?>,
): (Float) -> Unit = fun(dy: Float) {
    dragOffset.floatValue += dy
    // With no drag in progress the offset still grows, but nothing reorders.
    val order = draggingOrder.value ?: return
    val items = listState.layoutInfo.visibleItemsInfo
    val here = items.firstOrNull { it.key == "pin:$index" } ?: return
    val place = order.indexOf(index)
    // The sign of the offset picks the neighbour; the end cards have none outward.
    val neighbour = order.getOrNull(if (dragOffset.floatValue > 0f) place + 1 else place - 1) ?: return
    val other = items.firstOrNull { it.key == "pin:$neighbour" } ?: return
    val center = here.offset + dragOffset.floatValue + here.size / 2f
    val middle = other.offset + other.size / 2f
    if (if (dragOffset.floatValue > 0f) center > middle else center < middle) {
        draggingOrder.value = order.toMutableList().apply {
            // The index is read from the unchanged order, e.g. [a,b,c] with a dragged down: remove
            // a, insert at 1, giving [b,a,c].
            add(order.indexOf(neighbour), removeAt(place))
        }
        // Subtracts how far the card's slot moved, so it stays under the finger.
        dragOffset.floatValue -= if (dragOffset.floatValue > 0f) {
            other.offset + other.size - here.offset - here.size
        } else {
            other.offset - here.offset
        }
        haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    }
}
