package com.example.vpnservice.ui.servers

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.vpnservice.ui.ServerLabel
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.server_selected
import com.example.vpnservice.ui.settings.ServerListSettings
import org.jetbrains.compose.resources.stringResource

/** Round check-mark badge shown on the selected server. */
@Composable
private fun SelectedMark(modifier: Modifier = Modifier) {
    val colors = MaterialTheme.colorScheme
    Box(
        modifier =
            modifier
                .offset(x = 2.dp, y = 2.dp)
                .size(20.dp)
                .background(colors.primary, CircleShape),
        contentAlignment = Alignment.Center,
    ) {
        // The 14dp icon centred in the 20dp circle leaves a 3dp margin on each side.
        Icon(
            imageVector = Icons.Default.Check,
            contentDescription = stringResource(Res.string.server_selected),
            modifier = Modifier.size(14.dp),
            tint = colors.onPrimary,
        )
    }
}

/**
 * The "Auto select" card: a transparent, outlined surface whose border is thicker and fully
 * opaque when the card is the active selection.
 *
 * @param selected true when the auto-select card is the active selection
 * @param current the label of the current server
 * @param searching true while the best server is being searched for
 * @param enabled whether the card can be clicked
 * @param onClick called when the card is clicked
 */
@Composable
private fun AutoSelectCard(
    selected: Boolean,
    current: ServerLabel?,
    searching: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    val colors = MaterialTheme.colorScheme
    // Unselected cards keep a thin outline at 35% opacity so the transparent surface still shows
    // its bounds.
    val autoSelectBorder: BorderStroke? =
        if (selected) {
            BorderStroke(2.dp, colors.primary)
        } else {
            BorderStroke(1.dp, colors.primary.copy(alpha = 0.35f))
        }

    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth(),
        enabled = enabled,
        shape = MaterialTheme.shapes.large,
        color = Color.Transparent,
        contentColor = colors.onPrimaryContainer,
        border = autoSelectBorder,
    ) {
        AutoSelectCardSlotTable(colors, selected, current, searching)
    }
}

/**
 * Small progress spinner shown while servers are being tested. When the "disable animations"
 * setting is on, a static partial arc is shown instead of the spinning indicator.
 */
@Composable
private fun TestingSpinner() {
    // Collection pauses while the lifecycle is below STARTED; each new value recomposes and
    // switches between the static and spinning variants.
    val prefs by ServerListSettings.disableAnimations.collectAsStateWithLifecycle()
    val reducedMotion = prefs
    val spinnerSize = Modifier.size(20.dp)
    if (reducedMotion) {
        // The lambda overload of the indicator draws a fixed arc; remembering it keeps one lambda
        // instance across recompositions. At 0.3f the arc covers 30% of the circle.
        val arcProgress = remember { { 0.3f } }
        CircularProgressIndicator(
            progress = arcProgress,
            modifier = spinnerSize,
            strokeWidth = 2.dp,
            trackColor = Color.Transparent,
        )
    } else {
        CircularProgressIndicator(
            modifier = spinnerSize,
            strokeWidth = 2.dp,
        )
    }
}
