/*
 * Shows the connect banner at the top of Home. It maps the current ConnectPhase to a title, an
 * optional hint line (BannerLineKind) and one of three button kinds (ButtonKind). The line kind
 * and the button kind are chosen first, and the hint text is then derived from the line kind. An
 * expiry line and a server-picker button are added when they apply. sessionText reads the tunnel
 * monitor from VpnStatusRepository and recounts the elapsed minutes each second. ExpiringLine
 * formats the subscription end with UNTIL in the device's time zone.
 */
package com.example.vpnservice.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PowerSettingsNew
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledIconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.vpnservice.presentation.AccountUiState
import com.example.vpnservice.ui.account.daysLeft
import com.example.vpnservice.ui.platform.elapsedRealtimeMs
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.banner_cancel_connecting
import com.example.vpnservice.ui.resources.banner_connected
import com.example.vpnservice.ui.resources.banner_days
import com.example.vpnservice.ui.resources.banner_expiring
import com.example.vpnservice.ui.resources.banner_hours_minutes
import com.example.vpnservice.ui.resources.banner_minutes
import com.example.vpnservice.ui.resources.banner_renew
import com.example.vpnservice.ui.resources.banner_renew_subscription
import com.example.vpnservice.ui.resources.banner_unavailable
import com.example.vpnservice.ui.resources.banner_unavailable_hint
import com.example.vpnservice.ui.resources.banner_until
import com.example.vpnservice.ui.resources.hero_connect
import com.example.vpnservice.ui.resources.hero_connecting
import com.example.vpnservice.ui.resources.hero_disconnecting
import com.example.vpnservice.ui.resources.hero_no_servers
import com.example.vpnservice.ui.resources.hero_refreshing
import com.example.vpnservice.ui.resources.hero_selecting
import com.example.vpnservice.ui.resources.home_connect_hint
import com.example.vpnservice.ui.resources.home_disconnect
import com.example.vpnservice.ui.resources.home_select_server
import com.example.vpnservice.ui.resources.subscription_loading
import com.example.vpnservice.vpn.VpnStatusRepository
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.delay
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

/**
 * Two-digit day and month and a four-digit year, separated by dots. DateTimeFormatter is
 * immutable, so one shared instance serves every call.
 */
private val UNTIL = DateTimeFormatter.ofPattern("dd.MM.yyyy")

/**
 * The connect banner at the top of Home: what the connection is doing, a line under it (session
 * time, progress, an empty list, a subscription that ends soon) and one round button that connects,
 * cancels or disconnects, or renews a subscription that is over.
 *
 * @param onOpenServers offered as "pick a server" while idle; null when there is no list to pick from
 */
@Composable
fun HomeSubscriptionBanner(
    state: AccountUiState,
    phase: ConnectPhase,
    onQuickConnect: () -> Unit,
    onCancelAutoSelect: () -> Unit,
    onDisconnect: () -> Unit,
    onOpenSubscription: () -> Unit,
    onOpenServers: (() -> Unit)?,
    modifier: Modifier = Modifier,
) {
    val scheme = MaterialTheme.colorScheme
    // This is null for every phase other than Idle. It drives both the empty-list line and the
    // server-picker button.
    val idle = phase as? ConnectPhase.Idle
    // The empty-list line waits a little before it says the list is still loading.
    val slowLoading by produceState(false, idle?.loading == true) { slowListLoading(idle?.loading == true) }
    // The branches are checked in order. Connected gets the session line. An Idle phase that is
    // not ready gets the empty-list line. Any other Idle phase, or Locked, gets no line. Every
    // remaining phase gets a progress line from heroSubtitle.
    val line = when {
        phase is ConnectPhase.Connected -> BannerLineKind.Connected
        // The line carries the slow flag and its text: subscription_loading once loading has been
        // slow, hero_no_servers before that.
        idle != null && !idle.ready -> BannerLineKind.NoServers(
            slowLoading,
            stringResource(if (slowLoading) Res.string.subscription_loading else Res.string.hero_no_servers),
        )
        // A null line falls through to the default hint chosen further down.
        idle != null || phase == ConnectPhase.Locked -> null
        else -> BannerLineKind.Progress(heroSubtitle(phase))
    }
    // The title when below lists seven phases. Of those, Selecting, Refreshing, Connecting and
    // Disconnecting reach the else branch and show the busy button.
    val button = when (phase) {
        ConnectPhase.Locked -> ButtonKind.Renew
        is ConnectPhase.Idle, is ConnectPhase.Connected -> ButtonKind.Power
        else -> ButtonKind.Busy
    }
    // The card is highlighted only while connected.
    HomeCard(modifier.fillMaxWidth(), highlighted = phase is ConnectPhase.Connected) {
        Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                // This when has no else branch, so a new ConnectPhase must get a title here before
                // the code compiles.
                Text(
                    stringResource(
                        when (phase) {
                            is ConnectPhase.Idle -> Res.string.hero_connect
                            is ConnectPhase.Selecting -> Res.string.hero_selecting
                            is ConnectPhase.Refreshing -> Res.string.hero_refreshing
                            is ConnectPhase.Connecting -> Res.string.hero_connecting
                            is ConnectPhase.Connected -> Res.string.banner_connected
                            is ConnectPhase.Disconnecting -> Res.string.hero_disconnecting
                            ConnectPhase.Locked -> Res.string.banner_unavailable
                        },
                    ),
                    style = MaterialTheme.typography.titleMedium,
                    fontWeight = FontWeight.SemiBold,
                )
                val hint = when (line) {
                    // The server name and the session time are joined with " · ". Either one may
                    // be missing, and with both missing the hint is empty.
                    BannerLineKind.Connected -> listOfNotNull(phase.server?.name, sessionText()).joinToString(" · ")
                    is BannerLineKind.Progress -> line.text
                    is BannerLineKind.NoServers -> line.text
                    // When no line was chosen, Locked shows the unavailable hint and every other
                    // such phase shows the connect hint.
                    BannerLineKind.Expiring, null -> stringResource(
                        if (phase == ConnectPhase.Locked) Res.string.banner_unavailable_hint else Res.string.home_connect_hint,
                    )
                }
                Text(hint, color = scheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                // expiresSoon is also true while a payment is awaited, so that case is excluded
                // here to keep the expiry line to real end dates.
                if (expiresSoon(state) && !state.isAwaitingPayment) ExpiringLine(state, onOpenSubscription)
                // The server picker appears only while idle and only when a callback is given.
                if (idle != null && onOpenServers != null) {
                    TextButton(onClick = onOpenServers) { Text(stringResource(Res.string.home_select_server)) }
                }
            }
            Spacer(Modifier.width(12.dp))
            // Renew opens the subscription screen. For the other kinds the click handler comes
            // from connectAction, given the phase and the three connection callbacks.
            BannerButton(
                kind = button,
                phase = phase,
                onClick = if (button == ButtonKind.Renew) onOpenSubscription
                else connectAction(phase, onQuickConnect, onCancelAutoSelect, onDisconnect),
            )
        }
    }
}

/** "Ends soon · until <date> · N days" with a renew button. */
@Composable
private fun ExpiringLine(state: AccountUiState, onRenew: () -> Unit) {
    // Without an end time nothing is drawn, not even the renew button.
    val end = state.subscription?.expiresAt ?: return
    // The same day count picks the plural form and fills in the number.
    val days = daysLeft(end)
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(
            listOf(
                stringResource(Res.string.banner_expiring),
                stringResource(Res.string.banner_until, UNTIL.format(Instant.ofEpochMilli(end).atZone(ZoneId.systemDefault()))),
                pluralStringResource(Res.plurals.banner_days, days, days),
            ).joinToString(" · "),
            modifier = Modifier.weight(1f),
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodySmall,
        )
        // This renew button calls the same onOpenSubscription callback that the banner passes in.
        TextButton(onClick = onRenew) { Text(stringResource(Res.string.banner_renew)) }
    }
}

/** Session length of the running tunnel in hours and minutes; null while none is monitored. */
@Composable
private fun sessionText(): String? {
    // The monitor is collected only while the lifecycle is at least STARTED.
    val monitor by VpnStatusRepository.monitor.collectAsStateWithLifecycle()
    // With no monitor, or no connect time, the result is null, and the Connected hint then drops
    // the session part.
    val since = monitor?.connectedAtMs ?: return null
    // The minutes are counted on the elapsedRealtimeMs clock. Keying on since restarts the count
    // for a new session. The loop re-reads the clock every second until the composable leaves
    // composition. Integer division floors, so 119,999 ms gives 1 minute.
    val minutes by produceState((elapsedRealtimeMs() - since) / 60_000, since) {
        while (true) {
            value = (elapsedRealtimeMs() - since) / 60_000
            delay(1_000)
        }
    }
    // A connect time later than the current clock would give negative minutes, so the count stops
    // at 0.
    val m = minutes.coerceAtLeast(0).toInt()
    // 135 minutes gives 2 and 15 through the hours-and-minutes string, while 59 stays in the
    // minutes-only form.
    return if (m >= 60) stringResource(Res.string.banner_hours_minutes, m / 60, m % 60)
    else stringResource(Res.string.banner_minutes, m)
}

/**
 * Renew is a plain text button. The power and busy kinds are 56 dp round icon buttons whose spoken
 * description is set through semantics, because their icons pass a null contentDescription.
 * Whether those two are enabled comes from phase.tappable.
 */
@Composable
private fun BannerButton(kind: ButtonKind, phase: ConnectPhase, onClick: () -> Unit) {
    when (kind) {
        ButtonKind.Renew -> Button(onClick = onClick) { Text(stringResource(Res.string.banner_renew_subscription)) }
        ButtonKind.Power -> {
            // The spoken label says disconnect when connected and connect otherwise.
            val description = stringResource(
                if (phase is ConnectPhase.Connected) Res.string.home_disconnect else Res.string.hero_connect,
            )
            FilledIconButton(
                onClick = onClick,
                enabled = phase.tappable,
                modifier = Modifier.size(56.dp).semantics { contentDescription = description },
            ) { Icon(Icons.Default.PowerSettingsNew, contentDescription = null) }
        }
        ButtonKind.Busy -> {
            val description = stringResource(Res.string.banner_cancel_connecting)
            FilledIconButton(
                onClick = onClick,
                enabled = phase.tappable,
                modifier = Modifier.size(56.dp).semantics { contentDescription = description },
            ) {
                // The Box centres a 40 dp progress ring behind the close icon, so the busy button
                // shows progress and a cancel mark together.
                Box(contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(Modifier.size(40.dp), strokeWidth = 2.dp)
                    Icon(Icons.Default.Close, contentDescription = null)
                }
            }
        }
    }
}
