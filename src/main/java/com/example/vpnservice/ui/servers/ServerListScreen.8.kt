package com.example.vpnservice.ui.servers

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.vpnservice.ui.home.AutoSelectProgress
import com.example.vpnservice.ui.home.AutoSelectStage
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.cancel
import com.example.vpnservice.ui.resources.hero_stage_latency
import com.example.vpnservice.ui.resources.hero_stage_reachability
import com.example.vpnservice.ui.resources.server_retest
import com.example.vpnservice.ui.resources.server_test
import com.example.vpnservice.ui.resources.testing_start
import org.jetbrains.compose.resources.stringResource

@Composable
private fun TestProgressCard(
    progress: AutoSelectProgress,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Total is floored at 1 so an unknown total of 0 gives 0f instead of dividing by zero, and the
    // result is clamped in case done runs past total. For example, 3 of 8 gives 0.375.
    val fraction = (progress.done.toFloat() / progress.total.coerceAtLeast(1).toFloat()).coerceIn(0f, 1f)

    // Once the total is known the bar shows the fraction instead of animating.
    val still by rememberUpdatedState(progress.total > 0)

    Surface(
        modifier = modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.secondaryContainer,
    ) {
        // The small end padding leaves room for the button's own padding. The bar adds 12dp, so
        // its right inset is 16dp, matching the start.
        Column(modifier = Modifier.padding(start = 16.dp, top = 4.dp, end = 4.dp, bottom = 12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                val stageLabel = when (progress.stage) {
                    AutoSelectStage.Preparing -> stringResource(Res.string.testing_start)
                    AutoSelectStage.Reachability -> stringResource(
                        Res.string.hero_stage_reachability,
                        progress.done,
                        progress.total,
                    )
                    AutoSelectStage.Latency -> stringResource(
                        Res.string.hero_stage_latency,
                        progress.done,
                        progress.total,
                    )
                }
                // Weight lets the label take the remaining width, which keeps Cancel at the end.
                Text(
                    stageLabel,
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.bodyMedium,
                )
                TextButton(onClick = onCancel) {
                    Text(stringResource(Res.string.cancel))
                }
            }

            val track = MaterialTheme.colorScheme.onSecondaryContainer.copy(alpha = 0.15f)
            val barModifier = Modifier.fillMaxWidth().padding(end = 12.dp)
            // The bar is indeterminate only while preparing with no total yet. Every other case
            // shows the fraction, which stays at 0 until a total arrives.
            if (progress.stage == AutoSelectStage.Preparing && !still) {
                LinearProgressIndicator(
                    modifier = barModifier,
                    trackColor = track,
                )
            } else {
                // An empty stop indicator keeps the track end plain.
                LinearProgressIndicator(
                    progress = { fraction },
                    modifier = barModifier,
                    trackColor = track,
                    drawStopIndicator = {},
                )
            }
        }
    }
}

@Composable
private fun ServerCardIcon(failed: Boolean) {
    // After a failure the icon and its description both switch to retest.
    Icon(
        imageVector = if (failed) Icons.Default.Refresh else Icons.Default.Speed,
        contentDescription = if (failed) {
            stringResource(Res.string.server_retest)
        } else {
            stringResource(Res.string.server_test)
        },
        modifier = Modifier.size(18.dp),
    )
}
