package com.example.vpnservice.ui.servers

import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.outlined.Replay
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.FilledTonalIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.vpnservice.presentation.ServerTestInfo
import com.example.vpnservice.presentation.ServerTestStatus
import com.example.vpnservice.ui.ServerLabel
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.selected_server
import com.example.vpnservice.ui.resources.server_maybe_blocked
import com.example.vpnservice.ui.resources.server_retest
import com.example.vpnservice.ui.resources.server_test
import org.jetbrains.compose.resources.stringResource

@Composable
private fun ServerCard(
    server: VpnServer,
    index: Int,
    label: ServerLabel,
    protocol: String?,
    selected: Boolean,
    vpnActive: Boolean,
    onClick: () -> Unit,
    test: ServerTestInfo?,
    onRetest: () -> Unit,
    fullTestRunning: Boolean,
    enabled: Boolean,
    bestServerId: String?,
    compact: Boolean,
    pinned: Boolean? = null,
    onPin: () -> Unit = {},
) {
    // Latency is only read from a successful test. Any other status, or no test, leaves the
    // description without a number.
    val successTest = (test as? ServerTestInfo)?.takeIf { it.status == ServerTestStatus.Success }
    val scheme = MaterialTheme.colorScheme
    val selectedContent = scheme.onSecondaryContainer
    val cardColor = scheme.surfaceContainerLow
    val totalLatency = successTest?.latencyMs?.toString().orEmpty()
    val serverCd = stringResource(Res.string.selected_server)
    // The description is rebuilt only when one of these keys changes. Changes to protocol or
    // markers alone do not rebuild it.
    val contentDescription = remember(server.location, label.name, totalLatency, selected, serverCd) {
        val base = "$serverCd ${server.location} ${label.name}, $totalLatency ms" +
            if (selected) ", $serverCd 선택됨" else ""
        base
    }
    // Selected cards get uneven corners, with opposite corners matching. Corner sizes are
    // percentages of the card's smaller side.
    val shape = if (selected) RoundedCornerShape(topStartPercent = 30, topEndPercent = 12, bottomStartPercent = 12, bottomEndPercent = 30) else RoundedCornerShape(4)
    val cardColors = if (selected) CardDefaults.cardColors(
        containerColor = scheme.secondaryContainer,
        contentColor = selectedContent
    ) else CardDefaults.cardColors(containerColor = cardColor)

    val cardModifier = Modifier
        .fillMaxWidth()
        .semantics { this.contentDescription = contentDescription }
        .then(if (compact) Modifier.height(64.dp) else Modifier)

    Card(
        onClick = onClick,
        modifier = cardModifier,
        shape = shape,
        colors = cardColors,
    ) {
        ServerCardContent(
            compact = compact,
            label = label,
            selected = selected,
            cardColor = cardColor,
            pinned = pinned,
            onPin = onPin,
            test = test,
            onRetest = onRetest,
            fullTestRunning = fullTestRunning,
            enabled = enabled,
            scheme = scheme,
            protocol = protocol,
        )
    }
}

@Composable
private fun ServerCardContent(
    compact: Boolean,
    label: ServerLabel,
    selected: Boolean,
    cardColor: Color,
    pinned: Boolean?,
    onPin: () -> Unit,
    test: ServerTestInfo?,
    onRetest: () -> Unit,
    fullTestRunning: Boolean,
    enabled: Boolean,
    scheme: ColorScheme,
    protocol: String?,
) {
    Row(
        modifier = if (compact) {
            Modifier.padding(start = 12.dp, top = 10.dp, end = 14.dp, bottom = 10.dp)
        } else {
            Modifier.padding(horizontal = 16.dp, vertical = 14.dp)
        },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        if (compact) {
            FlagBadge(label.flag, selected, label.markers, cardColor, size = 40.dp, flagSize = 22.sp)
            Spacer(Modifier.width(12.dp))
        } else {
            // Non-compact cards use FlagBadge's default badge and flag sizes.
            FlagBadge(label.flag, selected, label.markers, cardColor)
            Spacer(Modifier.width(14.dp))
        }
        Column(modifier = Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = label.name,
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1,
                    // 선택 카드는 긴 노드명을 marquee 애니메이션으로 흘린다.
                    overflow = if (selected) {
                        // The selected name is clipped and left to the marquee to reveal.
                        // Unselected names end in an ellipsis.
                        TextOverflow.Clip
                    } else {
                        TextOverflow.Ellipsis
                    },
                    softWrap = false,
                    modifier = Modifier
                        .weight(1f, fill = false)
                        .then(if (selected) Modifier.basicMarquee(iterations = 3) else Modifier),
                )
            }
            val blocked = stringResource(Res.string.server_maybe_blocked)
            val scheme2 = scheme
            val summary = remember(label, blocked, scheme2.error) {
                buildAnnotatedString {
                    // 차단 추정 서버면 프로토콜 줄 앞에 적색 경고를 붙인다.
                    if (label.markers.maybeBlocked) {
                        withStyle(SpanStyle(color = scheme2.error, fontWeight = FontWeight.Medium)) {
                            append(blocked)
                        }
                        // The separator is added only when a protocol follows the warning.
                        if (!protocol.isNullOrEmpty()) append(" · ")
                    }
                    append(protocol.orEmpty())
                }
            }
            // With no warning and no protocol, the summary is empty and the second line is left
            // out entirely.
            if (summary.isNotEmpty()) {
                // 컴팩트 카드에서는 위 여백 없이 붙인다.
                Text(
                    text = summary,
                    style = MaterialTheme.typography.bodySmall,
                    color = scheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    modifier = if (compact) Modifier else Modifier.padding(top = 2.dp),
                )
            }
        }
        Spacer(Modifier.width(12.dp))
        // 핀 고정 토글 — 지연 표시 왼쪽.
        if (pinned != null) {
            PinButton(pinned = pinned, onClick = onPin)
            Spacer(Modifier.width(6.dp))
        }
        LatencyPill(
            test = test,
            onClick = if (test?.status == ServerTestStatus.Success && enabled && !fullTestRunning) onRetest else null,
        )
        // 개별 재테스트 버튼 — 실패했거나 아직 측정되지 않은 서버에 노출
        val failed = test?.status == ServerTestStatus.Failed
        // No result, Pending and Cancelled all count as untested.
        val untested = test == null ||
            test.status == ServerTestStatus.Pending ||
            test.status == ServerTestStatus.Cancelled
        // A failed server keeps its button during a full test run, shown disabled. An untested
        // server's button is hidden during the run, because that run will test it anyway.
        if (failed || (untested && !fullTestRunning)) {
            Spacer(Modifier.width(8.dp))
            FilledTonalIconButton(
                onClick = onRetest,
                modifier = Modifier.size(36.dp),
                enabled = enabled && !fullTestRunning,
            ) {
                ServerCardRetestIcon(failed = failed)
            }
        }
    }
}

@Composable
private fun ServerCardRetestIcon(failed: Boolean) {
    // 실패면 리플레이 아이콘, 그 외 테스트 아이콘
    if (failed) {
        Icon(
            Icons.Outlined.Replay,
            contentDescription = stringResource(Res.string.server_retest),
            modifier = Modifier.size(18.dp),
        )
    } else {
        Icon(
            Icons.Filled.Speed,
            contentDescription = stringResource(Res.string.server_test),
            modifier = Modifier.size(18.dp),
        )
    }
}
