/*
 * Draws the fixed-width side navigation column: the logo with the app name, one pill item per
 * BottomTab, and, pushed to the bottom, a connection card with an optional footer below it.
 * AppSideBar receives the selection, the connect state and the server name from its caller, and
 * passes clicks back through onSelect and onConnectClick. ConnectionCard maps ConnectButtonState
 * to a status text and colours. Only while the state is Connected does it add ConnectionDetails,
 * which collects the monitor report and exit IP flows from VpnStatusRepository for the session
 * time, ping and IP line.
 */
package com.example.vpnservice.ui.common

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.selection.SelectionContainer
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Schedule
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.vpnservice.domain.monitor.TunnelHealth
import com.example.vpnservice.ui.home.SessionTime
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.app_name
import com.example.vpnservice.ui.resources.logo_mark
import com.example.vpnservice.ui.resources.vpn_status_connected
import com.example.vpnservice.ui.resources.vpn_status_connecting
import com.example.vpnservice.ui.resources.vpn_status_disconnected
import com.example.vpnservice.ui.resources.vpn_status_disconnecting
import com.example.vpnservice.ui.serverLabel
import com.example.vpnservice.ui.servers.rememberFlagBitmap
import com.example.vpnservice.vpn.VpnStatusRepository
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Цвета значка «ping» — фиксированные (не из темы).
 */
private val PING_GREEN = androidx.compose.ui.graphics.Color(0xFF2EBD6B)
private val PING_AMBER = androidx.compose.ui.graphics.Color(0xFFF2A93B)
private val PING_RED = androidx.compose.ui.graphics.Color(0xFFE5484D)

/**
 * Sets the column width in AppSideBar; it is internal, so other code in the module can read the
 * same value.
 */
internal val SIDE_BAR_WIDTH = 248.dp

@Composable
fun AppSideBar(
    selected: BottomTab?,
    onSelect: (BottomTab) -> Unit,
    connectState: ConnectButtonState,
    onConnectClick: () -> Unit,
    serverName: String?,
    footer: (@Composable () -> Unit)?,
    modifier: Modifier = Modifier,
) {
    // The scheme is read once so that the background, the logo box and the child composables share
    // colours from the current MaterialTheme.
    val scheme = MaterialTheme.colorScheme
    Column(
        modifier = modifier
            .width(SIDE_BAR_WIDTH)
            .fillMaxHeight()
            .background(scheme.surfaceContainerLow)
            .padding(horizontal = 14.dp, vertical = 18.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Логотип и название приложения.
        Row(
            modifier = Modifier.padding(horizontal = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A 36 dp rounded tile behind the 26 dp logo mark, which leaves a 5 dp margin on each
            // side.
            Box(
                modifier =
                    Modifier.size(36.dp)
                        .clip(RoundedCornerShape(10.dp))
                        .background(scheme.primaryContainer),
                contentAlignment = Alignment.Center,
            ) {
                Image(
                    painter = painterResource(Res.drawable.logo_mark),
                    contentDescription = null,
                    modifier = Modifier.size(26.dp),
                )
            }
            Text(
                text = stringResource(Res.string.app_name),
                modifier = Modifier.padding(start = 12.dp),
                style = MaterialTheme.typography.titleLarge,
                fontWeight = FontWeight.SemiBold,
            )
        }
        Spacer(Modifier.height(28.dp))
        // Навигационные табы — pill-чипы; выбранный — secondaryContainer.
        Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // Items follow the declaration order of BottomTab.entries. Equality decides the
            // highlight, so a null selected leaves every item unhighlighted.
            BottomTab.entries.forEach { tab ->
                SideBarItem(tab = tab, selected = selected == tab, onClick = { onSelect(tab) })
            }
        }
        // The weighted spacer takes all leftover height, because the column fills the full height.
        // This pins the connection card and footer to the bottom, whatever the number of tabs.
        Spacer(Modifier.weight(1f))
        ConnectionCard(state = connectState, onClick = onConnectClick, serverName = serverName)
        // The footer is optional; the 12 dp gap is added only when a footer exists, so no stray
        // spacing is left when it is null.
        if (footer != null) {
            Spacer(Modifier.height(12.dp))
            footer()
        }
    }
}

@Composable
private fun SideBarItem(tab: BottomTab, selected: Boolean, onClick: () -> Unit) {
    val scheme = MaterialTheme.colorScheme
    // Only the container colour animates, fading between transparent and secondaryContainer over
    // 180 ms. The content colour below switches at once.
    val container by animateColorAsState(
        if (selected) scheme.secondaryContainer else Color.Transparent,
        animationSpec = tween(180),
        label = "sideItem",
    )
    val content = if (selected) scheme.onSecondaryContainer else scheme.onSurfaceVariant
    Surface(
        onClick = onClick,
        modifier = Modifier.fillMaxWidth().height(48.dp),
        shape = RoundedCornerShape(14.dp),
        color = container,
        contentColor = content,
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 14.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Selection also swaps the icon to the tab's selectedIcon variant and raises the label
            // weight to SemiBold.
            Icon(
                imageVector = if (selected) tab.selectedIcon else tab.icon,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
            )
            Text(
                text = stringResource(tab.label),
                modifier = Modifier.padding(start = 14.dp),
                style = MaterialTheme.typography.labelLarge,
                fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Medium,
            )
        }
    }
}

/**
 * Карточка подключения: кнопка и статус сверху, под ними — сервер с флагом,
 * при активном подключении — детали соединения.
 */
@Composable
private fun ConnectionCard(state: ConnectButtonState, onClick: () -> Unit, serverName: String?) {
    val scheme = MaterialTheme.colorScheme
    // Stored once, this drives the card tint and whether ConnectionDetails is shown at all.
    val connected = state == ConnectButtonState.Connected
    // Connected, Busy and Disconnecting each have their own status string. Any other state falls
    // through to the disconnected text.
    val status =
        stringResource(
            when (state) {
                ConnectButtonState.Connected -> Res.string.vpn_status_connected
                ConnectButtonState.Busy -> Res.string.vpn_status_connecting
                ConnectButtonState.Disconnecting -> Res.string.vpn_status_disconnecting
                else -> Res.string.vpn_status_disconnected
            }
        )
    // A connected card gets primaryContainer at 55% alpha, so the side bar background shows
    // through a little. Every other state uses the plain surfaceContainer.
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(22.dp),
        color =
            if (connected) scheme.primaryContainer.copy(alpha = 0.55f) else scheme.surfaceContainer,
    ) {
        Column(
            modifier = Modifier.padding(start = 12.dp, end = 12.dp, top = 22.dp, bottom = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Кнопка и статус по центру; под ними — сервер с флагом.
            TourConnectButton(state = state, onClick = onClick)
            Spacer(Modifier.height(16.dp))
            Row(verticalAlignment = Alignment.CenterVertically) {
                // An 8 dp status dot: primary when connected, tertiary for both transitional
                // states (Busy, Disconnecting), and outline for everything else, which matches the
                // grouping of the status text above.
                Box(
                    modifier =
                        Modifier.size(8.dp)
                            .clip(CircleShape)
                            .background(
                                when (state) {
                                    ConnectButtonState.Connected -> scheme.primary
                                    ConnectButtonState.Busy,
                                    ConnectButtonState.Disconnecting -> scheme.tertiary
                                    else -> scheme.outline
                                }
                            )
                )
                Text(
                    text = status,
                    modifier = Modifier.padding(start = 8.dp),
                    style = MaterialTheme.typography.titleSmall,
                    fontWeight = FontWeight.SemiBold,
                )
            }
            // Without a server name the whole server row is omitted, not shown empty.
            if (serverName != null) {
                // serverLabel splits the name into an optional flag and a display name; only these
                // two fields are used here.
                val label = serverLabel(serverName)
                Row(
                    modifier = Modifier.padding(top = 6.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // The flag image is drawn only when the label carries one; otherwise the name
                    // stands alone with no leading padding.
                    label.flag?.let { flag ->
                        val flagBitmap = rememberFlagBitmap(flag, size = 14.sp)
                        androidx.compose.foundation.Image(
                            bitmap = flagBitmap,
                            contentDescription = null,
                            modifier = Modifier.padding(end = 6.dp),
                        )
                    }
                    // Long server names are cut to one line with an ellipsis so the card height
                    // stays fixed inside the 248 dp column.
                    Text(
                        text = label.name,
                        style = MaterialTheme.typography.bodySmall,
                        color = scheme.onSurfaceVariant,
                        textAlign = TextAlign.Center,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            // Details are composed only when connected. Their flow collection therefore exists
            // only during a connected state and stops when the card leaves that state.
            if (connected) ConnectionDetails()
        }
    }
}

/**
 * Детали соединения: сверху разделительная линия, затем время сессии,
 * последний замер RTT активного узла и публичный IP exit-узла.
 */
@Composable
private fun ConnectionDetails() {
    val scheme = MaterialTheme.colorScheme
    // collectAsStateWithLifecycle gathers the monitor report only while the lifecycle is at least
    // started. The report may be null before the first measurement.
    val monitorReport by VpnStatusRepository.monitor.collectAsStateWithLifecycle()
    val exitIp by VpnStatusRepository.exitIp.collectAsStateWithLifecycle()
    // Tabular figures ("tnum") give all digits the same width, so the ping and IP text do not
    // shift sideways as values change.
    val small = MaterialTheme.typography.labelMedium.copy(fontFeatureSettings = "tnum")
    Spacer(Modifier.height(10.dp))
    // Разделительная линия по центру.
    Box(
        modifier =
            Modifier.fillMaxWidth(0.8f)
                .height(1.dp)
                .background(scheme.outlineVariant.copy(alpha = 0.5f))
    )
    Spacer(Modifier.height(10.dp))
    // The session time and the ping segment share one row, 14 dp apart; the ping part may be
    // absent.
    Row(
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(14.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = Icons.Outlined.Schedule,
                contentDescription = null,
                modifier = Modifier.size(14.dp),
                tint = scheme.onSurfaceVariant,
            )
            SessionTime(Modifier.padding(start = 4.dp))
        }
        // The ping segment is shown only when a latency value exists or the tunnel is reported
        // Down. A null report with no latency shows the session time alone.
        val latency = monitorReport?.latencyMs
        val down = monitorReport?.health == TunnelHealth.Down
        if (latency != null || down) {
            // ping-сегмент появляется ТОЛЬКО при реальном замере/падении тракта.
            val pingColor =
                when {
                    // The checks are ordered and Down wins first. Slow and Suspect both give
                    // amber, and so does any latency of 300 ms or more. For example, a healthy
                    // report with 320 ms is amber, while one with 120 ms is green.
                    down -> PING_RED
                    monitorReport?.health == TunnelHealth.Slow -> PING_AMBER
                    monitorReport?.health == TunnelHealth.Suspect || (latency ?: 0L) >= 300L -> PING_AMBER
                    else -> PING_GREEN
                }
            Row(verticalAlignment = Alignment.CenterVertically) {
                Box(
                    modifier = Modifier.size(7.dp).clip(CircleShape).background(pingColor)
                )
                // When down, a fixed no-reply text replaces the number. In the other branch
                // latency is known to be non-null from the check above, so the millisecond text
                // never prints null.
                Text(
                    text = if (down) "нет ответа" else "${latency} мс",
                    modifier = Modifier.padding(start = 5.dp),
                    style = small,
                    color = scheme.onSurfaceVariant,
                )
            }
        }
    }
    // The exit IP line always appears under the details, with a dimmed 70% alpha "IP" prefix.
    Row(modifier = Modifier.padding(top = 4.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = "IP ",
            style = small,
            color = scheme.onSurfaceVariant.copy(alpha = 0.7f),
        )
        // SelectionContainer lets the user long-press and select the IP text, for example to copy
        // it.
        SelectionContainer {
            // Until exitIp is known, an ellipsis character keeps the line in place.
            Text(
                text = exitIp ?: "…",
                style = small,
                color = scheme.onSurfaceVariant,
                maxLines = 1,
            )
        }
    }
}
