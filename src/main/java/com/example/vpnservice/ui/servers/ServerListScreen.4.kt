package com.example.vpnservice.ui.servers

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.unit.dp
import com.example.vpnservice.domain.ServerLoad
import com.example.vpnservice.presentation.ServerTestInfo
import com.example.vpnservice.presentation.ServerTestStatus
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.server_retest
import com.example.vpnservice.ui.resources.test_cancelled
import com.example.vpnservice.ui.resources.test_cancelled_tcp
import com.example.vpnservice.ui.resources.test_failed
import com.example.vpnservice.ui.resources.test_line_tcp
import com.example.vpnservice.ui.resources.test_line_vpn
import com.example.vpnservice.ui.resources.test_proxy_timeout
import com.example.vpnservice.ui.resources.test_retry_later
import com.example.vpnservice.ui.resources.test_tcp_unreachable
import com.example.vpnservice.ui.resources.test_udp_only_short
import org.jetbrains.compose.resources.stringResource
import kotlin.comparisons.compareBy

@Composable
private fun LatencyPill(info: ServerTestInfo?, onRetryClick: (() -> Unit)? = null) {
    val scheme = MaterialTheme.colorScheme
    // No test info yet: nothing to show.
    if (info == null) return
    when (info.status) {
        // Not tested yet, or waiting its turn: nothing to show, as with no test info.
        ServerTestStatus.Pending -> Unit
        ServerTestStatus.Testing -> TestingSpinner()
        ServerTestStatus.Success -> {
            val proxy = info.proxyLatencyMs
            // With neither a proxy latency nor a TCP ping, a successful test renders no pill at
            // all. Otherwise the colour follows whichever value is shown.
            val latency = proxy ?: info.tcpPingMs ?: return
            // A non-null [ServerTestInfo.proxyLatencyMs] is the VPN
            // measurement; otherwise the TCP ping is shown. The pill
            // text, `test_line_vpn`/`test_line_tcp`, carries that
            // distinction.
            val text = if (proxy != null) {
                stringResource(Res.string.test_line_vpn, proxy.toInt())
            } else {
                stringResource(Res.string.test_line_tcp, latency.toInt())
            }
            // The retest label is always passed, but Pill only uses it when onRetryClick is
            // non-null.
            Pill(
                text = text,
                color = latencyColor(latency),
                onClick = onRetryClick,
                onClickLabel = stringResource(Res.string.server_retest),
            )
        }
        ServerTestStatus.Failed -> {
            // Two known causes get their own label. Anything else
            // (including a null [ServerTestInfo.error]) falls back to
            // the generic failure label.
            val label = when (info.error) {
                "Proxy timeout" ->
                    stringResource(Res.string.test_proxy_timeout)
                "TCP unreachable" ->
                    stringResource(Res.string.test_tcp_unreachable)
                else -> stringResource(Res.string.test_failed)
            }
            // Only the success pill receives onRetryClick, so failure, skipped and cancelled pills
            // are never tappable.
            Pill(label, scheme.error)
        }
        ServerTestStatus.Skipped -> when (info.error) {
            "tcp_not_applicable" ->
                Pill(stringResource(Res.string.test_udp_only_short), scheme.outline)
            "retry_later" ->
                Pill(stringResource(Res.string.test_retry_later), scheme.outline)
            "skipped" -> {}
            // Any other reason has nothing useful to show.
            else -> {}
        }
        // A cancelled test still shows the TCP measurement when there is
        // one, in the outline colour rather than an error/success colour.
        ServerTestStatus.Cancelled -> {
            val tcpOnly = info.tcpPingMs
                ?.let { stringResource(Res.string.test_cancelled_tcp, it.toInt()) }
                ?: stringResource(Res.string.test_cancelled)
            Pill(tcpOnly, scheme.outline)
        }
    }
}

// ── Shared chrome ───────────────────────────────────────────────────────

/**
 * Row indices `0 until count`, ordered by the state of their live test in
 * [tests]; the list index breaks ties, so the order is stable across
 * recompositions.
 */
private fun liveTestOrder(
    count: Int,
    tests: List<ServerTestInfo>,
): List<Int> =
    (0 until count)
        .sortedWith(
            compareBy(
                // Rows with a successful result first …
                { tests.getOrNull(it)?.status != ServerTestStatus.Success },
                // … fastest first …
                { tests.getOrNull(it)?.let { test -> test.proxyLatencyMs ?: test.tcpPingMs } ?: Long.MAX_VALUE },
                // … then by original list position, so order is stable.
                { it },
            ),
        )

@Composable
private fun latencyColor(latencyMs: Long): Color = signalColor(
    when {
        // Latency bands: up to 150 ms is Low, 151 to 400 ms is Medium, and anything above is High.
        // For example, 150 ms is green, 400 ms is amber and 401 ms uses the error colour.
        latencyMs <= 150 -> ServerLoad.Low
        latencyMs <= 400 -> ServerLoad.Medium
        else -> ServerLoad.High
    },
)

/**
 * Adaptive signal colours. On a dark surface the green / amber variants are
 * lighter tones; the light theme keeps saturated hues. High load uses the
 * theme's error colour.
 */
@Composable
private fun signalColor(level: ServerLoad): Color {
    // Darkness is inferred from the surface colour's luminance, not from a system flag. Any custom
    // theme whose surface falls below 0.5 therefore gets the lighter tones.
    val dark = MaterialTheme.colorScheme.surface.luminance() < 0.5f
    return when (level) {
        ServerLoad.Low -> if (dark) Color(0xFF81C995) else Color(0xFF1E8E3E)
        ServerLoad.Medium -> if (dark) Color(0xFFFDD663) else Color(0xFFE37400)
        // High ignores the dark check because the theme's error colour already adapts to light and
        // dark.
        ServerLoad.High -> MaterialTheme.colorScheme.error
    }
}

/**
 * Rounded tinted chip with a coloured leading dot — communicates latency
 * or availability without shouting. Optionally tappable: when [onClick]
 * is non-null the whole pill becomes a `clickable` target (ripple over
 * the chip's rounded geometry via [clip]) with the supplied
 * [onClickLabel] for screen-reader disambiguation.
 */
@Composable
private fun Pill(
    text: String,
    color: Color,
    onClick: (() -> Unit)? = null,
    onClickLabel: String? = null,
) {
    // A 50 percent corner radius gives fully rounded ends at any pill height.
    val shape = RoundedCornerShape(50)
    // Clipping comes before the tint and the clickable, so both the background and the ripple
    // follow the rounded outline instead of the rectangle.
    val base = Modifier
        .clip(shape)
        .background(color.copy(alpha = 0.14f))
    val interactive = if (onClick != null) {
        base.clickable(onClickLabel = onClickLabel, onClick = onClick)
    } else {
        base
    }
    Row(
        modifier = interactive.padding(horizontal = 10.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The dot and text use the full colour, while the chip behind them uses the same colour at
        // 14 percent alpha.
        Box(Modifier.size(6.dp).background(color, CircleShape))
        Spacer(Modifier.width(6.dp))
        Text(
            text = text,
            color = color,
            maxLines = 1,
            style = MaterialTheme.typography.labelMedium,
        )
    }
}
