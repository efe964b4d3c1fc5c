package com.example.vpnservice.ui.servers

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.StarBorder
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import org.jetbrains.compose.resources.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.cancel
import com.example.vpnservice.ui.resources.country_collapse
import com.example.vpnservice.ui.resources.country_expand
import com.example.vpnservice.ui.resources.server_pin
import com.example.vpnservice.ui.resources.server_unpin
import com.example.vpnservice.domain.ServerCountry
import com.example.vpnservice.presentation.ServerTestInfo
import com.example.vpnservice.presentation.ServerTestSort
import com.example.vpnservice.presentation.ServerTestStatus
import com.example.vpnservice.ui.ServerLabel
import com.example.vpnservice.ui.home.AutoSelectStage
import com.example.vpnservice.ui.home.parseAutoSelectProgress
import com.example.vpnservice.ui.settings.ServerListSettings

@Composable
private fun TestProgressCard(
    progressText: String,
    tcpPingOnly: Boolean,
    onCancel: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // When animations are disabled, a zero fraction draws an empty determinate bar instead of the
    // animated indeterminate one.
    val still by ServerListSettings.disableAnimations.collectAsStateWithLifecycle()
    val progress = parseAutoSelectProgress(progressText)
    // In ping mode, show progress over the reachability sweep only.
    val fraction = if (tcpPingOnly && progress.stage == AutoSelectStage.Reachability && progress.total > 0) {
        // The total > 0 check guards the division. For example, 3 done of 12 gives 0.25. In ping
        // mode this bar tracks only the reachability sweep; other stages, and an empty sweep, use
        // the parser's overall fraction.
        progress.done.toFloat() / progress.total
    } else {
        progress.fraction
    }
    Surface(modifier = modifier.fillMaxWidth(), shape = MaterialTheme.shapes.medium, color = MaterialTheme.colorScheme.secondaryContainer) {
        Column(modifier = Modifier.padding(12.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(progress.label, style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                TextButton(onClick = onCancel) {
                    Text(stringResource(Res.string.cancel))
                }
            }
            // Indeterminate until progress starts, unless animations are disabled.
            if (fraction <= 0f && !still) {
                LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
            } else {
                // Reached once the fraction is above zero, or at any fraction when animations are
                // disabled.
                LinearProgressIndicator(progress = { fraction }, modifier = Modifier.fillMaxWidth())
            }
        }
    }
}

/**
 * One server row in the list: status dot, name, protocol chip, latency chip and, when [pinned] is
 * non-null, a filled/outline star toggle that calls [onPin].
 */
@Composable
internal fun ServerCard(
    label: ServerLabel,
    test: ServerTestInfo?,
    selected: Boolean,
    enabled: Boolean,
    fullTestRunning: Boolean,
    onClick: () -> Unit,
    onRetest: () -> Unit,
    compact: Boolean,
    pinned: Boolean? = null,   // non-null → show the pin star
    onPin: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    val cs = MaterialTheme.colorScheme
    // A selected card uses the secondary container and also gets a 2dp primary border below.
    val container = if (selected) cs.secondaryContainer else cs.surfaceContainerLow
    // A null protocol yields no chip even outside compact mode.
    val protocolText = label.protocol?.let { protocolName(it) }
    Surface(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        shape = MaterialTheme.shapes.large,
        color = container,
        contentColor = if (selected) cs.onSecondaryContainer else cs.onSurface,
        border = if (selected) BorderStroke(2.dp, cs.primary) else null,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 12.dp, vertical = if (compact) 2.dp else 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Status dot for the server's test state.
            StatusDot(test)
            // Fixed gaps around the weighted title keep the dot and chips at constant positions
            // across rows.
            Spacer(Modifier.width(6.dp))
            // Server code as the title; the user-given name as a second line when set.
            Box(modifier = Modifier.weight(1f)) {
                val ellipsize = TextOverflow.Ellipsis
                // A friendly name that is empty or equal to the code is not repeated, so the card
                // shows a single line.
                val hasFriendly = label.friendlyName.isNotEmpty() && label.friendlyName != label.code
                val firstLine = label.code
                val firstStyle = if (compact)
                    MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.SemiBold)
                else
                    MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.SemiBold)
                // In compact mode the second line is monospace at label size; otherwise it uses
                // the body style.
                val secondStyle = if (compact)
                    MaterialTheme.typography.labelSmall.copy(
                        color = cs.onSurfaceVariant, fontFamily = FontFamily.Monospace,
                    )
                else
                    MaterialTheme.typography.bodySmall.copy(color = cs.onSurfaceVariant)
                if (hasFriendly) {
                    Column {
                        Text(firstLine, style = firstStyle, maxLines = 1, overflow = ellipsize)
                        // The friendly name may wrap to two lines; the code above it stays on one.
                        Text(label.friendlyName, style = secondStyle, maxLines = 2, overflow = ellipsize)
                    }
                } else {
                    Text(firstLine, style = firstStyle, maxLines = 1, overflow = ellipsize)
                }
            }
            Spacer(Modifier.width(6.dp))
            // Protocol chip, hidden in compact mode.
            if (!compact && protocolText != null) {
                Surface(
                    shape = MaterialTheme.shapes.extraSmall,
                    color = cs.surfaceContainerHighest,
                    contentColor = cs.onSurfaceVariant,
                ) {
                    Text(
                        protocolText,
                        modifier = Modifier.padding(horizontal = 5.dp, vertical = 1.dp),
                        style = MaterialTheme.typography.labelSmall,
                        maxLines = 1,
                    )
                }
                Spacer(Modifier.width(4.dp))
            }
            // Latency chip in a fixed-width slot so rows align.
            if (!compact) Box(modifier = Modifier.width(if (fullTestRunning) 26.dp else 70.dp), contentAlignment = Alignment.CenterEnd) {
                // The enclosing slot narrows to 26dp while a full test runs and is 70dp otherwise.
                val handshake = handshakeLatencyMs(test)
                // Branch order matters here. A measured handshake is shown even if the status is
                // also a failure. Only tests without a handshake can read "dead", and every other
                // case falls through to a dash.
                val (latencyText, latencyColor) = when {
                    test == null -> "—" to cs.outline
                    handshake != null -> "${handshake}ms" to latencyColor(handshake, cs)
                    test.status.isFailedTest() -> "dead" to cs.error
                    test.status == ServerTestStatus.CancelledDuringRun ||
                    test.status == ServerTestStatus.NotTested ||
                    test.status == ServerTestStatus.Testing -> "—" to cs.outline
                    else -> "—" to cs.outline
                }
                Text(latencyText, style = MaterialTheme.typography.labelSmall, color = latencyColor, maxLines = 1)
            }
            // A null pinned hides the star entirely. True shows a filled star with the unpin
            // description; false shows an outline with the pin description.
            if (pinned != null) {
                IconButton(onClick = onPin, modifier = Modifier.size(40.dp)) {
                    Icon(
                        if (pinned) Icons.Default.Star else Icons.Default.StarBorder,
                        contentDescription = stringResource(
                            if (pinned) Res.string.server_unpin else Res.string.server_pin,
                        ),
                        tint = cs.onSurfaceVariant,
                    )
                }
            }
        }
    }
}

/**
 * One country group row in the group picker. The card is tinted when [selected], outlined when [picked],
 * and, when the group spans several countries, an arrow button calls [onToggle] to expand or collapse it.
 */
@Composable
private fun CountryCard(
    group: String,
    members: List<Int>,
    labels: List<ServerLabel>,
    serverTests: List<ServerTestInfo?>,
    selected: Boolean,
    current: ServerLabel?,
    picked: Boolean,
    expanded: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    onToggle: () -> Unit,
    compact: Boolean = false,
    modifier: Modifier = Modifier,
) {
    val cs = MaterialTheme.colorScheme
    val countries = ServerCountry.countries(group)
    // The expand arrow is offered only when the group resolves to more than one country.
    val multi = countries.size > 1
    val container = if (selected) cs.secondaryContainer else cs.surfaceContainerLow
    // The dot reflects the fastest successful member by sortLatencyKey. If none succeeded, it
    // falls back to the first member still testing. If neither exists it is null. getOrNull
    // tolerates member indices beyond serverTests.
    val best = members.map { serverTests.getOrNull(it) }.filterNotNull()
        .filter { it.status == ServerTestStatus.Success }
        .minByOrNull(ServerTestSort::sortLatencyKey)
        ?: members.mapNotNull { serverTests.getOrNull(it) }.firstOrNull { it.status == ServerTestStatus.Testing }
    // Unlike serverTests, labels is indexed directly, so every member must be a valid index into
    // labels or this throws.
    val recommended = members.any { labels[it].markers.recommended }
    // The arrow turns 180 degrees when expanded, so it points up while the group is open.
    val expandRotation by animateFloatAsState(targetValue = if (expanded) 180f else 0f, label = "countryArrow")
    Surface(
        onClick = onClick,
        modifier = modifier.fillMaxWidth(),
        enabled = enabled,
        shape = MaterialTheme.shapes.large,
        color = container,
        contentColor = if (selected) cs.onSecondaryContainer else cs.onSurface,
        border = when {
            // Selection takes precedence over picked, so a selected and picked card gets the
            // thicker 2dp border.
            selected -> BorderStroke(2.dp, cs.primary)
            picked -> BorderStroke(1.dp, cs.primary.copy(alpha = 0.5f))
            else -> null
        },
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 12.dp, vertical = if (compact) 2.dp else 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    StatusDot(best)
                    Spacer(Modifier.width(6.dp))
                    // fill = false lets the name shrink only when space runs out, so the
                    // recommended star and picked text sit right after it.
                    Box(modifier = Modifier.weight(1f, fill = false)) {
                        Text(
                            groupName(group),
                            style = if (compact) MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.SemiBold)
                                else MaterialTheme.typography.bodySmall.copy(fontWeight = FontWeight.SemiBold),
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                    }
                    if (recommended) {
                        Spacer(Modifier.width(4.dp))
                        Text("★", style = MaterialTheme.typography.labelMedium, color = cs.tertiary)
                    }
                    // The picked member server, shown outside compact mode.
                    if (!compact && picked && current != null) {
                        Spacer(Modifier.width(8.dp))
                        // Prefers the exact country's sub field and falls back to the city.
                        val text = current.exactCountry?.sub ?: current.city
                        Text(
                            "→ $text",
                            style = MaterialTheme.typography.labelSmall,
                            color = cs.primary,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            modifier = Modifier.weight(1f, fill = false),
                        )
                    }
                }
                // Member count while expanded.
                if (expanded) {
                    // The leading space separates the count from the row's left edge text
                    // alignment; the count is shown only while expanded.
                    Text(
                        " ${members.size}",
                        style = MaterialTheme.typography.labelSmall,
                        color = cs.onSurfaceVariant,
                        maxLines = 1,
                    )
                }
            }
            if (multi) {
                Spacer(Modifier.width(4.dp))
                IconButton(onClick = onToggle, modifier = Modifier.size(40.dp)) {
                    Icon(
                        Icons.Default.KeyboardArrowDown,
                        contentDescription = stringResource(if (expanded) Res.string.country_collapse else Res.string.country_expand),
                        tint = cs.onSurfaceVariant,
                        modifier = Modifier.size(20.dp).rotate(expandRotation),
                    )
                }
            }
            // The outline star appears only on unpicked groups and never in compact mode.
            if (!picked && !compact) {
                // Outline star on groups that are not picked yet.
                Icon(
                    Icons.Default.StarBorder,
                    contentDescription = stringResource(Res.string.server_pin),
                    tint = cs.onSurfaceVariant,
                )
            }
        }
    }
}
