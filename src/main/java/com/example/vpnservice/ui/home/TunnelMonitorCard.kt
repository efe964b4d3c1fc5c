package com.example.vpnservice.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.vpnservice.domain.monitor.MonitorSnapshot
import com.example.vpnservice.domain.monitor.SwitchOrigin
import com.example.vpnservice.domain.monitor.TunnelHealth
import com.example.vpnservice.ui.common.boundsOnScreen
import com.example.vpnservice.ui.platform.formatFixed
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.monitor_checking_servers
import com.example.vpnservice.ui.resources.monitor_connections
import com.example.vpnservice.ui.resources.monitor_health_down
import com.example.vpnservice.ui.resources.monitor_health_healthy
import com.example.vpnservice.ui.resources.monitor_health_healthy_latency
import com.example.vpnservice.ui.resources.monitor_health_slow
import com.example.vpnservice.ui.resources.monitor_health_slow_no_latency
import com.example.vpnservice.ui.resources.monitor_health_suspect
import com.example.vpnservice.ui.resources.monitor_health_unknown
import com.example.vpnservice.ui.resources.monitor_last_switch
import com.example.vpnservice.ui.resources.monitor_last_switch_reason
import com.example.vpnservice.ui.resources.monitor_no_internet
import com.example.vpnservice.ui.resources.monitor_reason_down
import com.example.vpnservice.ui.resources.monitor_reason_user
import com.example.vpnservice.ui.resources.monitor_slow_hint
import com.example.vpnservice.ui.resources.monitor_switch_from
import com.example.vpnservice.ui.resources.monitor_switches_count
import com.example.vpnservice.ui.resources.monitor_switches_title
import com.example.vpnservice.ui.resources.monitor_tile_connections
import com.example.vpnservice.ui.resources.monitor_tile_mbps
import com.example.vpnservice.ui.resources.monitor_tile_speed
import com.example.vpnservice.ui.resources.monitor_tile_speed_at
import com.example.vpnservice.ui.resources.monitor_tile_speed_failed
import com.example.vpnservice.ui.resources.monitor_tile_speed_run
import com.example.vpnservice.ui.resources.monitor_tile_speed_testing
import com.example.vpnservice.ui.resources.monitor_tile_switch
import com.example.vpnservice.ui.resources.monitor_tile_switch_run
import com.example.vpnservice.ui.resources.monitor_tile_switch_searching
import com.example.vpnservice.ui.resources.monitor_downloaded
import com.example.vpnservice.ui.resources.monitor_uploaded
import com.example.vpnservice.ui.resources.whitelist_check
import com.example.vpnservice.ui.formatBytes
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.delay
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

private val SPEED_AT = DateTimeFormatter.ofPattern("HH:mm")

/** How long the switch tile stays highlighted after a tip pointed at it. */
private const val SWITCH_HIGHLIGHT_MS = 1_500L

/**
 * The live monitor of a connected tunnel: health and round trip, session time, traffic and
 * connections, a speed test tile and a tile that switches to the next server, and the last switch.
 *
 * @param testing a switch to the next server is under way
 * @param onCheckNow probes the tunnel at once; null where the platform can't
 * @param switchHighlight highlight counter: each new value flashes the switch tile
 */
@Composable
fun TunnelMonitorCard(
    snapshot: MonitorSnapshot?,
    onSpeedTest: () -> Unit,
    testing: Boolean,
    onCheckNow: (() -> Unit)?,
    onNextServer: () -> Unit,
    switchHighlight: Int,
    modifier: Modifier = Modifier,
) {
    val scheme = MaterialTheme.colorScheme
    var switchHighlighted by remember { mutableStateOf(false) }
    LaunchedEffect(switchHighlight) {
        // The first value is the starting count, not a request.
        if (switchHighlight == 0) return@LaunchedEffect
        switchHighlighted = true
        delay(SWITCH_HIGHLIGHT_MS)
        switchHighlighted = false
    }
    HomeCard(modifier.fillMaxWidth()) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(Modifier.weight(1f)) {
                    Text(
                        healthText(snapshot),
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.SemiBold,
                    )
                    SessionTime()
                }
                if (onCheckNow != null) {
                    IconButton(onClick = onCheckNow) {
                        Icon(Icons.Default.Refresh, contentDescription = stringResource(Res.string.whitelist_check))
                    }
                }
            }
            when (snapshot?.health) {
                TunnelHealth.Down -> Text(
                    stringResource(Res.string.monitor_no_internet),
                    color = scheme.error,
                    style = MaterialTheme.typography.bodySmall,
                )
                TunnelHealth.Slow -> Text(
                    stringResource(Res.string.monitor_slow_hint),
                    color = scheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                else -> {}
            }
            Row(
                Modifier.fillMaxWidth().height(IntrinsicSize.Min),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                MonitorTile(
                    title = stringResource(Res.string.monitor_tile_speed),
                    value = when {
                        snapshot?.speedTesting == true -> stringResource(Res.string.monitor_tile_speed_testing)
                        snapshot?.speedFailed == true -> stringResource(Res.string.monitor_tile_speed_failed)
                        else -> snapshot?.speedMbps?.let {
                            formatFixed(it, 1, true) + " " + stringResource(Res.string.monitor_tile_mbps)
                        }
                    },
                    hint = snapshot?.speedAtMs?.let {
                        stringResource(
                            Res.string.monitor_tile_speed_at,
                            SPEED_AT.format(Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault())),
                        )
                    },
                    action = stringResource(Res.string.monitor_tile_speed_run),
                    onClick = onSpeedTest,
                    modifier = Modifier.weight(1f),
                )
                val switchTitle = stringResource(Res.string.monitor_tile_switch)
                val switchAction = stringResource(
                    if (testing) Res.string.monitor_tile_switch_searching else Res.string.monitor_tile_switch_run,
                )
                val switchTile: @Composable (Modifier) -> Unit = { tileModifier ->
                    MonitorTile(
                        title = switchTitle,
                        value = null,
                        hint = null,
                        action = switchAction,
                        onClick = onNextServer.takeUnless { testing },
                        modifier = tileModifier,
                        highlighted = switchHighlighted,
                    )
                }
                // The guided tour points at this tile and redraws it over its dimmed screen.
                DisposableEffect(Unit) { SwitchTileDisposer() }
                switchTile(
                    Modifier.weight(1f).onGloballyPositioned { coords ->
                        HomeTour.register(
                            TourTarget.SwitchTile,
                            TourSpot(coords.boundsOnScreen(), HOME_CARD_SHAPE) { switchTile(Modifier.fillMaxSize()) },
                        )
                    },
                )
                MonitorTile(
                    title = stringResource(Res.string.monitor_tile_connections),
                    value = (snapshot?.connections ?: 0).toString(),
                    hint = null,
                    action = null,
                    onClick = null,
                    modifier = Modifier.weight(1f),
                )
            }
            if (testing) {
                Text(
                    stringResource(Res.string.monitor_checking_servers),
                    color = scheme.primary,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            if (snapshot != null) {
                Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
                    MonitorValue(stringResource(Res.string.monitor_downloaded), formatBytes(snapshot.downloadedBytes))
                    MonitorValue(stringResource(Res.string.monitor_uploaded), formatBytes(snapshot.uploadedBytes))
                    MonitorValue(stringResource(Res.string.monitor_connections), snapshot.connections.toString())
                }
            }
            snapshot?.lastSwitch?.let { last ->
                Column {
                    Text(
                        stringResource(Res.string.monitor_last_switch),
                        style = MaterialTheme.typography.labelLarge,
                    )
                    Text(
                        stringResource(Res.string.monitor_switch_from) + ": " + last.fromName + " → " + last.toName,
                        style = MaterialTheme.typography.bodySmall,
                    )
                    // Auto-switch leaves a server that stopped answering; rotation gives no reason.
                    val reason = when (last.origin) {
                        SwitchOrigin.User -> stringResource(Res.string.monitor_reason_user)
                        SwitchOrigin.Auto -> stringResource(Res.string.monitor_reason_down)
                        SwitchOrigin.Rotation -> null
                    }
                    if (reason != null) {
                        Text(
                            stringResource(Res.string.monitor_last_switch_reason, reason),
                            color = scheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    Text(
                        stringResource(Res.string.monitor_switches_title) + ": " +
                            pluralStringResource(Res.plurals.monitor_switches_count, snapshot.switches, snapshot.switches),
                        color = scheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}

/** Health of the tunnel with its last round trip, when it has one. */
@Composable
private fun healthText(snapshot: MonitorSnapshot?): String {
    val ms = snapshot?.latencyMs
    return when (snapshot?.health ?: TunnelHealth.Unknown) {
        TunnelHealth.Healthy ->
            if (ms != null) stringResource(Res.string.monitor_health_healthy_latency, ms)
            else stringResource(Res.string.monitor_health_healthy)
        TunnelHealth.Slow ->
            if (ms != null) stringResource(Res.string.monitor_health_slow, ms)
            else stringResource(Res.string.monitor_health_slow_no_latency)
        TunnelHealth.Suspect -> stringResource(Res.string.monitor_health_suspect)
        TunnelHealth.Down -> stringResource(Res.string.monitor_health_down)
        TunnelHealth.Unknown -> stringResource(Res.string.monitor_health_unknown)
    }
}

/** A small card of the monitor: title, value (or a dash), hint and an action label when tappable. */
@Composable
private fun MonitorTile(
    title: String,
    value: String?,
    hint: String?,
    action: String?,
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
    highlighted: Boolean = false,
) {
    val scheme = MaterialTheme.colorScheme
    HomeCard(modifier.fillMaxHeight(), onClick, highlighted) {
        Column(Modifier.padding(12.dp)) {
            Text(title, color = scheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
            Spacer(Modifier.height(4.dp))
            Text(value ?: "—", style = MaterialTheme.typography.titleSmall, fontWeight = FontWeight.SemiBold)
            if (hint != null) {
                Text(hint, color = scheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
            }
            if (action != null) {
                Spacer(Modifier.height(4.dp))
                Text(action, color = scheme.primary, style = MaterialTheme.typography.labelLarge)
            }
        }
    }
}

@Composable
private fun MonitorValue(label: String, value: String) {
    Column {
        Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
        Text(value, style = MaterialTheme.typography.bodyMedium.copy(fontFeatureSettings = "tnum"))
    }
}
