package com.example.vpnservice.ui.home

import androidx.compose.runtime.MutableState
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

// Drag ended: move to the neighbour when flung or dragged past a fifth of
// the card, else go back to the tip the drag started on.
private fun onDragEnd(
    density: Density,
    cardWidth: Dp,
    velocity: Float,
    goTo: (Int) -> Unit,
    dragged: MutableState<Float>,
    dragStart: MutableState<Int>,
) {
    // With a 300 dp card at density 2, the card is 600 px wide, so the drag threshold is 120 px.
    val threshold = with(density) { cardWidth.toPx() } / 5
    val step = when {
        velocity < -600f || dragged.value < -threshold -> 1  // next
        velocity > 600f || dragged.value > threshold -> -1   // previous
        else -> 0
    }
    // The sum can be -1 or one past the last tip. It is not clamped here.
    goTo(dragStart.value + step)
}
