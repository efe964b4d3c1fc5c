package com.example.vpnservice.ui.servers

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState

internal class PinnedOrderDrop(
    private val draggingOrder: MutableState<List<Int>?>,
    private val pinned: List<Int>,
    private val onPinnedChange: (List<String>) -> Unit,
    private val serverKeys: List<String>,
    private val dragged: MutableState<Int?>,
    private val dragOffset: MutableFloatState,
) : () -> Unit {
    override fun invoke() {
        draggingOrder.value?.let { order ->
            if (order != pinned) {
                // Unknown indices are dropped, and nothing is reported if the order is unchanged.
                onPinnedChange(order.mapNotNull { serverKeys.getOrNull(it) })
            }
        }
        // State is cleared on every drop, even when no drag snapshot exists.
        draggingOrder.value = null
        dragged.value = null
        dragOffset.setFloatValue(0f)
    }
}
