package com.example.vpnservice.ui.servers

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType

/**
 * Seeds the drag order from the pinned list and zeroes the offset, so each drag starts at rest.
 */
internal fun startDragAction(
    haptics: HapticFeedback,
    pinned: List<Int>,
    index: Int,
    draggingOrder: MutableState<List<Int>?>,
    dragged: MutableState<Int?>,
    dragOffset: MutableFloatState,
): () -> Unit = {
    haptics.performHapticFeedback(HapticFeedbackType.LongPress)
    draggingOrder.value = pinned
    dragged.value = index
    dragOffset.floatValue = 0f
}
