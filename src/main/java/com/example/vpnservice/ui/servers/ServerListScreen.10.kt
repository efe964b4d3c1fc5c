package com.example.vpnservice.ui.servers

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.unit.dp
import com.example.vpnservice.presentation.ServerTestInfo
import com.example.vpnservice.ui.ServerLabel

/**
 * Calls ServerCard again with the same arguments, as done when its scope recomposes.
 */
@Composable
private fun serverCardWithFlags(
    label: ServerLabel,
    test: ServerTestInfo,
    selected: Boolean,
    enabled: Boolean,
    fullTestRunning: Boolean,
    onClick: () -> Unit,
    onRetest: () -> Unit,
    compact: Boolean,
    pinned: Boolean?,
    onPin: () -> Unit,
    modifier: Modifier = Modifier,
) {
    ServerCard(
        label = label,
        test = test,
        selected = selected,
        enabled = enabled,
        fullTestRunning = fullTestRunning,
        onClick = onClick,
        onRetest = onRetest,
        compact = compact,
        pinned = pinned,
        onPin = onPin,
        modifier = modifier,
    )
}

/**
 * Runs inside the graphicsLayer block, so the state read below happens in the layer phase; a new
 * rotation value redraws the layer without recomposing the icon.
 */
private fun arrowRotationLayer(arrowRotation: State<Float>, graphicsLayer: GraphicsLayerScope) {
    graphicsLayer.rotationZ = arrowAngle(arrowRotation)
}

@Composable
private fun countryCardArrowIcon(
    toggleLabel: String,
    arrowRotation: State<Float>
) {
    // The toggle label is the icon's description, so accessibility services announce the toggle
    // rather than an arrow.
    Icon(
        imageVector = Icons.Default.ExpandMore,
        contentDescription = toggleLabel,
            modifier = Modifier
                .size(22.dp)
                .graphicsLayer { arrowRotationLayer(arrowRotation, this) }
    )
}

/**
 * The value is read here, when the layer block runs, so arrowRotation is never read during
 * composition.
 */
private fun arrowAngle(arrowRotation: State<Float>) = arrowRotation.value
