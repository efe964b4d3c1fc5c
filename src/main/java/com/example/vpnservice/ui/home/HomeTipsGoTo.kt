package com.example.vpnservice.ui.home

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.State

// Snaps when still, otherwise animates. The index is clamped to the current
// tip set.
private suspend fun scrollToTip(index: Int, tips: List<HomeTip>, listState: LazyListState, still: State<Boolean>) {
    // With no tips the upper bound is raised to 0, because coerceIn(0, -1) would throw. An empty
    // list targets index 0.
    val target = index.coerceIn(0, (tips.size - 1).coerceAtLeast(0))
    if (still.value) listState.scrollToItem(target) else listState.animateScrollToItem(target)
}
