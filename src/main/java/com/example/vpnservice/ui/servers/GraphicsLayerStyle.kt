package com.example.vpnservice.ui.servers

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.unit.dp

// Only the held card follows the finger; the lift animation scales it and raises its shadow.
internal fun pinnedCardLayer(
    held: Boolean,
    dragOffset: MutableFloatState,
    lift: State<Float>,
): GraphicsLayerScope.() -> Unit = {
    translationY = if (held) dragOffset.floatValue else 0f
    scaleX = 1f + 0.03f * lift.value
    scaleY = 1f + 0.03f * lift.value
    shadowElevation = 12.dp.toPx() * lift.value
    shape = RoundedCornerShape(16.dp)
}
