package com.example.vpnservice.ui.servers

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Place
import androidx.compose.material3.FilledTonalIconToggleButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.server_pin
import org.jetbrains.compose.resources.stringResource

@Composable
private fun PinButton(pinned: Boolean, onClick: () -> Unit) {
    val scheme = MaterialTheme.colorScheme
    // The pin lies flat when pinned and tilts by 45 degrees when not.
    val tilt by animateFloatAsState(
        targetValue = if (pinned) 0f else 45f,
        label = "pinTilt",
    )
    // The new checked value is ignored. The toggle only shows pinned, so it changes only when the
    // caller passes a new pinned value after onClick.
    FilledTonalIconToggleButton(
        checked = pinned,
        onCheckedChange = { onClick() },
        modifier = Modifier.size(30.dp),
        colors =
            IconButtonDefaults
                .filledTonalIconToggleButtonColors(
                    // Transparent pad while unchecked; the tonal container only shows when checked.
                    containerColor = Color.Transparent,
                    contentColor = scheme.onSurfaceVariant,
                    checkedContainerColor = scheme.primaryContainer,
                    checkedContentColor = scheme.onPrimaryContainer,
                ),
    ) {
        Icon(
            imageVector = Icons.Default.Place,
            contentDescription = stringResource(Res.string.server_pin),
            modifier = Modifier.size(16.dp).rotate(tilt),
        )
    }
}

// Small in-section title: a primary-tinted icon followed by the text.
@Composable
internal fun SectionTitle(
    text: String,
    icon: ImageVector,
) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(start = 4.dp, top = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The icon is decorative because the text next to it carries the meaning, so screen
        // readers skip it.
        Icon(icon, contentDescription = null, modifier = Modifier.size(16.dp), tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(6.dp))
        Text(text, style = MaterialTheme.typography.titleSmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

// Hold-and-drag reordering: a long press picks the row up, vertical movement is reported
// through onDrag, and onEnd fires when the gesture finishes.
internal fun Modifier.reorderOnHold(
    onStart: () -> Unit,
    onDrag: (Float) -> Unit,
    onEnd: () -> Unit,
): Modifier =
    composed {
        // rememberUpdatedState lets the gesture block, keyed on Unit and so never restarted, still
        // call the latest callbacks. Without it, the lambdas from the first composition would be
        // used forever.
        val currentOnStart by rememberUpdatedState(onStart)
        val currentOnDrag by rememberUpdatedState(onDrag)
        val currentOnEnd by rememberUpdatedState(onEnd)
        var dragging by remember { mutableStateOf(false) }
        val scale by animateFloatAsState(
            targetValue = if (dragging) 1.02f else 1f,
            label = "holdScale",
        )
        this
            .pointerInput(Unit) {
                // A cancelled drag also calls onEnd, so every onStart is matched by one onEnd and
                // the lift scale is reset. Consuming each change keeps a scrolling parent from
                // also acting on the movement. Only the vertical part of each delta is reported.
                detectDragGesturesAfterLongPress(
                    onDragStart = {
                        dragging = true
                        currentOnStart()
                    },
                    onDragEnd = {
                        dragging = false
                        currentOnEnd()
                    },
                    onDragCancel = {
                        dragging = false
                        currentOnEnd()
                    },
                    onDrag = { change, dragAmount ->
                        change.consume()
                        currentOnDrag(dragAmount.y)
                    },
                )
            }.graphicsLayer {
                // The scale is applied in the graphics layer, so the row looks 2% larger while
                // held without changing its measured size or moving its neighbours.
                scaleX = scale
                scaleY = scale
            }
    }

// Compact protocol label on a faint 14% pill.
@Composable
private fun ProtocolTag(protocol: String) {
    val labelSmall = MaterialTheme.typography.labelSmall
    val onSurfaceVariant = MaterialTheme.colorScheme.onSurfaceVariant
    val background = MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.14f)
    Text(
        text = protocol,
        modifier =
            Modifier
                .background(background, RoundedCornerShape(6.dp))
                .padding(horizontal = 7.dp, vertical = 2.dp),
        color = onSurfaceVariant,
        maxLines = 1,
        style = labelSmall,
    )
}

// Display name for a protocol: Hysteria variants get their full name.
private fun protocolName(protocol: String): String = if (isHysteria(protocol)) "Hysteria 2" else protocol

/**
 * The match ignores case, so "hy2" and "Hysteria2" both count. A null protocol stays null after
 * the safe call and never matches. A spaced form such as "Hysteria 2" does not match.
 */
private fun isHysteria(protocol: String?): Boolean {
    val names = setOf("HY2", "HYSTERIA2")
    return names.contains(protocol?.uppercase())
}
