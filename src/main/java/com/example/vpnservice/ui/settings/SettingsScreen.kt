/*
 * Builds the Settings tab out of cards. Each card reads a StateFlow with
 * collectAsStateWithLifecycle and writes back through the owner's setter, so a row redraws only
 * when its stored value's flow emits. Platform parts come from PlatformFeatures.current, and their
 * cards are skipped when null. Server-list flags come from ServerListSettings, rotation from
 * AutoSwitchSettings, and the avatar knob from DebugSettings. Small private composables (Section,
 * SwitchRow, FlagRow, LinkRow, Hint) give every card the same layout, and a saved flag opens the
 * changelog dialog.
 */
package com.example.vpnservice.ui.settings

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LifecycleResumeEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.vpnservice.data.mobile.QualityReporter
import com.example.vpnservice.ui.common.BottomTab
import com.example.vpnservice.ui.common.ScrollToTopOnReselect
import com.example.vpnservice.ui.home.HomeTipsStore
import com.example.vpnservice.ui.platform.AppInfo
import com.example.vpnservice.ui.platform.NotificationsSwitch
import com.example.vpnservice.ui.platform.PlatformFeatures
import com.example.vpnservice.ui.platform.QualityReportsSource
import com.example.vpnservice.ui.platform.QuickAccess
import com.example.vpnservice.ui.platform.TunnelEngineSwitch
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.cancel
import com.example.vpnservice.ui.resources.changelog_open
import com.example.vpnservice.ui.resources.debug_tunnel_engine_hint
import com.example.vpnservice.ui.resources.debug_tunnel_engine_title
import com.example.vpnservice.ui.resources.diag_open
import com.example.vpnservice.ui.resources.diag_open_hint
import com.example.vpnservice.ui.resources.quality_dropped
import com.example.vpnservice.ui.resources.quality_failed
import com.example.vpnservice.ui.resources.quality_failed_generic
import com.example.vpnservice.ui.resources.quality_hint
import com.example.vpnservice.ui.resources.quality_just_now
import com.example.vpnservice.ui.resources.quality_last_sent
import com.example.vpnservice.ui.resources.quality_never_sent
import com.example.vpnservice.ui.resources.quality_not_ready
import com.example.vpnservice.ui.resources.quality_nothing
import com.example.vpnservice.ui.resources.quality_send
import com.example.vpnservice.ui.resources.quality_sending
import com.example.vpnservice.ui.resources.quality_sent
import com.example.vpnservice.ui.resources.quality_title
import com.example.vpnservice.ui.resources.settings_add_tile
import com.example.vpnservice.ui.resources.settings_add_widget
import com.example.vpnservice.ui.resources.settings_avatar_darkness
import com.example.vpnservice.ui.resources.settings_compact_list
import com.example.vpnservice.ui.resources.settings_compact_list_hint
import com.example.vpnservice.ui.resources.settings_debug
import com.example.vpnservice.ui.resources.settings_debug_reset
import com.example.vpnservice.ui.resources.settings_disable_animations
import com.example.vpnservice.ui.resources.settings_disable_animations_hint
import com.example.vpnservice.ui.resources.settings_extra_tools
import com.example.vpnservice.ui.resources.settings_extra_tools_hint
import com.example.vpnservice.ui.resources.settings_flat_list
import com.example.vpnservice.ui.resources.settings_flat_list_hint
import com.example.vpnservice.ui.resources.settings_help
import com.example.vpnservice.ui.resources.settings_ignore_recommended
import com.example.vpnservice.ui.resources.settings_ignore_recommended_hint
import com.example.vpnservice.ui.resources.settings_notifications
import com.example.vpnservice.ui.resources.settings_notifications_confirm
import com.example.vpnservice.ui.resources.settings_notifications_confirm_text
import com.example.vpnservice.ui.resources.settings_notifications_confirm_title
import com.example.vpnservice.ui.resources.settings_precise_test
import com.example.vpnservice.ui.resources.settings_precise_test_hint
import com.example.vpnservice.ui.resources.settings_quick_access
import com.example.vpnservice.ui.resources.settings_quick_access_hint
import com.example.vpnservice.ui.resources.settings_rotation
import com.example.vpnservice.ui.resources.settings_rotation_hint
import com.example.vpnservice.ui.resources.settings_rotation_interval
import com.example.vpnservice.ui.resources.settings_rotation_interval_range
import com.example.vpnservice.ui.resources.settings_rotation_seconds
import com.example.vpnservice.ui.resources.settings_rotation_section
import com.example.vpnservice.ui.resources.settings_routing
import com.example.vpnservice.ui.resources.settings_routing_apps
import com.example.vpnservice.ui.resources.settings_routing_apps_hint
import com.example.vpnservice.ui.resources.settings_routing_sites
import com.example.vpnservice.ui.resources.settings_routing_sites_hint
import com.example.vpnservice.ui.resources.settings_server_list
import com.example.vpnservice.ui.resources.settings_switch_alerts
import com.example.vpnservice.ui.resources.settings_switch_alerts_hint
import com.example.vpnservice.ui.resources.settings_tile_added
import com.example.vpnservice.ui.resources.settings_title
import com.example.vpnservice.ui.resources.settings_version
import com.example.vpnservice.ui.resources.settings_widget_added
import com.example.vpnservice.ui.resources.tips_restore_all
import com.example.vpnservice.ui.resources.tour_show_help
import com.example.vpnservice.vpn.monitor.AutoSwitchSettings
import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.getString
import org.jetbrains.compose.resources.stringResource

/**
 * The Settings tab: updates, server list, rotation, notifications, quick access, routing, quality reports, help and
 * debug. Rows of a feature the platform lacks are left out, so no row opens a screen that is not there.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    onOpenDiagnostics: () -> Unit,
    onRestartHomeTour: () -> Unit,
    onOpenRoutingSettings: () -> Unit,
    onOpenGeoFilters: () -> Unit,
) {
    // Read once per composition; each nullable member below decides whether its card or row
    // appears.
    val features = PlatformFeatures.current
    val scroll = rememberScrollState()
    // Reselecting the Settings tab acts on the same scroll state that the column below uses.
    ScrollToTopOnReselect(BottomTab.Settings) { scrollToTop(scroll) }
    // Saveable, so an open changelog stays open after the state is saved and restored.
    var historyOpen by rememberSaveable { mutableStateOf(false) }
    Scaffold(topBar = { TopAppBar(title = { Text(stringResource(Res.string.settings_title)) }) }) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(scroll).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // A platform without an updates card draws nothing here.
            features.updatesCard?.invoke()
            Section(Res.string.settings_server_list) {
                // Each FlagRow pairs one stored flag with its setter, so a toggle writes the
                // preference and the flow in one call.
                val list = ServerListSettings
                FlagRow(
                    Res.string.settings_compact_list,
                    Res.string.settings_compact_list_hint,
                    list.compactList,
                    list::setCompactList,
                )
                FlagRow(Res.string.settings_flat_list, Res.string.settings_flat_list_hint, list.flatList, list::setFlatList)
                FlagRow(
                    Res.string.settings_ignore_recommended,
                    Res.string.settings_ignore_recommended_hint,
                    list.ignoreRecommended,
                    list::setIgnoreRecommended,
                )
                FlagRow(
                    Res.string.settings_precise_test,
                    Res.string.settings_precise_test_hint,
                    list.preciseServerTest,
                    list::setPreciseServerTest,
                )
                FlagRow(Res.string.settings_extra_tools, Res.string.settings_extra_tools_hint, list.extraTools, list::setExtraTools)
                FlagRow(
                    Res.string.settings_disable_animations,
                    Res.string.settings_disable_animations_hint,
                    list.disableAnimations,
                    list::setDisableAnimations,
                )
            }
            // Always shown, unlike the platform cards below it.
            RotationCard()
            features.notifications?.let { NotificationsCard(it) }
            features.quickAccess?.let { QuickAccessCard(it) }
            // The section appears when at least one link exists, and each link is checked again
            // inside, so it is never empty. With appRouting null and geoData set, only the sites
            // link shows.
            if (features.appRouting != null || features.geoData != null) {
                Section(Res.string.settings_routing) {
                    if (features.appRouting != null) {
                        LinkRow(Res.string.settings_routing_apps, Res.string.settings_routing_apps_hint, onOpenRoutingSettings)
                    }
                    if (features.geoData != null) {
                        LinkRow(Res.string.settings_routing_sites, Res.string.settings_routing_sites_hint, onOpenGeoFilters)
                    }
                }
            }
            // The quality card appears only when the platform has a reports source.
            features.qualityReports?.let { QualityCard(it) }
            Section(Res.string.settings_help) {
                LinkRow(Res.string.tour_show_help, null, onRestartHomeTour)
                // Remembered, so the same action object is passed on every recomposition rather
                // than built anew.
                LinkRow(Res.string.tips_restore_all, null, remember { restoreAllTipsAction(HomeTipsStore) })
                // The diagnostics link is left out when the platform offers no diagnostics screen.
                if (features.diagnosticsScreen != null) LinkRow(Res.string.diag_open, Res.string.diag_open_hint, onOpenDiagnostics)
                // Only flips the flag; the dialog itself is drawn after the Scaffold.
                LinkRow(Res.string.changelog_open, null) { historyOpen = true }
            }
            // Passed even when null; DebugCard then leaves out the engine chips but keeps the
            // avatar controls.
            DebugCard(features.tunnelEngine)
            Text(
                stringResource(Res.string.settings_version) + " " + AppInfo.versionName,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
    // Gets the installed version so the history can mark it; dismissing clears the saved flag.
    if (historyOpen) ChangelogDialog(versionName = AppInfo.versionName, onDismiss = { historyOpen = false })
}

/** The text of a "send now" outcome. */
suspend fun describe(result: QualityReporter.Result): String = when (result) {
    // Sent, Nothing, NotReady and Dropped map to fixed texts. Failed puts its error's message into
    // quality_failed, or falls back to quality_failed_generic when the message is null.
    QualityReporter.Result.Sent -> getString(Res.string.quality_sent)
    QualityReporter.Result.Nothing -> getString(Res.string.quality_nothing)
    QualityReporter.Result.NotReady -> getString(Res.string.quality_not_ready)
    QualityReporter.Result.Dropped -> getString(Res.string.quality_dropped)
    is QualityReporter.Result.Failed ->
        result.error.message?.let { getString(Res.string.quality_failed, it) } ?: getString(Res.string.quality_failed_generic)
}

/**
 * A null title leaves the card without a heading, as the notifications card uses it. A hint, when
 * given, sits between the title and the content.
 */
@Composable
private fun Section(title: StringResource?, hint: StringResource? = null, content: @Composable ColumnScope.() -> Unit) {
    OutlinedCard(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            title?.let { Text(stringResource(it), style = MaterialTheme.typography.titleSmall) }
            hint?.let { Hint(it) }
            content()
        }
    }
}

/**
 * Secondary colour in the small body style, shared by every hint so hints look the same across
 * cards.
 */
@Composable
private fun Hint(text: StringResource) {
    Text(stringResource(text), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
}

@Composable
private fun SwitchRow(
    title: StringResource,
    hint: StringResource?,
    checked: Boolean,
    enabled: Boolean = true,
    onChange: (Boolean) -> Unit,
) {
    // The whole row is the toggle target with the switch role, so clicks anywhere on it and
    // accessibility actions flip the value. enabled false blocks both.
    Row(
        modifier = Modifier.fillMaxWidth().toggleable(checked, enabled = enabled, role = Role.Switch, onValueChange = onChange),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Takes the spare width, which pushes the switch to the end of the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(stringResource(title))
            hint?.let { Hint(it) }
        }
        // Has no handler of its own, so a click is not handled twice: the row's toggleable owns
        // it.
        Switch(checked = checked, onCheckedChange = null, enabled = enabled)
    }
}

@Composable
private fun FlagRow(title: StringResource, hint: StringResource, flag: StateFlow<Boolean>, set: (Boolean) -> Unit) {
    // Collection pauses while the lifecycle is below started and resumes with the latest value.
    val checked by flag.collectAsStateWithLifecycle()
    SwitchRow(title, hint, checked, onChange = set)
}

@Composable
private fun LinkRow(title: StringResource, hint: StringResource?, onClick: () -> Unit) {
    // The click area covers both the title and the hint, padded vertically.
    Column(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 4.dp)) {
        Text(stringResource(title), color = MaterialTheme.colorScheme.primary)
        hint?.let { Hint(it) }
    }
}

@Composable
private fun RotationCard() {
    val settings = AutoSwitchSettings
    // Both values come from AutoSwitchSettings and redraw the card when they change.
    val enabled by settings.rotationEnabled.collectAsStateWithLifecycle()
    val seconds by settings.rotationSeconds.collectAsStateWithLifecycle()
    // Keyed on the stored seconds, so the field resets to the saved value whenever that value
    // changes.
    var interval by remember(seconds) { mutableStateOf(seconds.toString()) }
    // The interval is committed when the card leaves the screen, within the allowed range.
    val save = rememberUpdatedState<() -> Unit> { interval.toIntOrNull()?.let(settings::setRotationSeconds) }
    // Keyed on Unit, the effect starts once and disposes only when the card leaves.
    // rememberUpdatedState keeps save pointing at the latest lambda, which matters because a new
    // seconds value replaces the interval state. An empty field gives toIntOrNull null, so nothing
    // is saved.
    DisposableEffect(Unit) { RotationCardDisposeResult(save) }
    Section(Res.string.settings_rotation_section) {
        SwitchRow(
            Res.string.settings_rotation,
            Res.string.settings_rotation_hint,
            enabled,
            onChange = setRotationEnabledAction(settings),
        )
        // The interval field shows only while rotation is on; the save on dispose runs either way.
        if (enabled) {
            // Non-digits are dropped and at most five digits are kept, e.g. "12a345678" leaves
            // "12345", which always fits an Int.
            OutlinedTextField(
                value = interval,
                onValueChange = { interval = it.filter(Char::isDigit).take(5) },
                label = { Text(stringResource(Res.string.settings_rotation_interval)) },
                suffix = { Text(stringResource(Res.string.settings_rotation_seconds)) },
                supportingText = {
                    Text(
                        stringResource(
                            Res.string.settings_rotation_interval_range,
                            AutoSwitchSettings.MIN_ROTATION_SECONDS,
                            AutoSwitchSettings.MAX_ROTATION_SECONDS,
                        ),
                    )
                },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
}

@Composable
private fun NotificationsCard(notifications: NotificationsSwitch) {
    val off by notifications.off.collectAsStateWithLifecycle()
    val alerts by notifications.switchAlerts.collectAsStateWithLifecycle()
    // Plain remember: a pending confirmation is not kept across saved-state restoration.
    var confirmOff by remember { mutableStateOf(false) }
    Section(null) {
        // Turning notifications off is confirmed first; turning them on is not.
        SwitchRow(Res.string.settings_notifications, null, !off) { on -> if (on) notifications.setOff(false) else confirmOff = true }
        // While notifications are off, this switch shows off and is disabled. The stored alert
        // choice is left alone, so turning notifications back on brings back the earlier setting.
        SwitchRow(
            Res.string.settings_switch_alerts,
            Res.string.settings_switch_alerts_hint,
            alerts && !off,
            enabled = !off,
            onChange = setSwitchAlertsAction(notifications),
        )
    }
    // Until the user confirms, off stays false, so the main switch keeps showing on behind the
    // dialog. Dismissing or cancelling changes nothing.
    if (confirmOff) {
        AlertDialog(
            onDismissRequest = { confirmOff = false },
            confirmButton = {
                TextButton(onClick = {
                    notifications.setOff(true)
                    confirmOff = false
                }) { Text(stringResource(Res.string.settings_notifications_confirm)) }
            },
            dismissButton = { TextButton(onClick = { confirmOff = false }) { Text(stringResource(Res.string.cancel)) } },
            title = { Text(stringResource(Res.string.settings_notifications_confirm_title)) },
            text = { Text(stringResource(Res.string.settings_notifications_confirm_text)) },
        )
    }
}

@Composable
private fun QuickAccessCard(quickAccess: QuickAccess) {
    // Pinned outside the app meanwhile: re-read on each return to the screen.
    LifecycleResumeEffect(quickAccess) {
        // Runs on every resume, including the first, so items pinned outside the app show up when
        // the user comes back.
        quickAccess.refreshPinned()
        QuickAccessPauseOrDisposeResult(this)
    }
    // In DesktopQuickAccess, refreshPinned and each request rewrite these flows, so the rows below
    // redraw after a pin.
    val tileAdded by quickAccess.tileAdded.collectAsStateWithLifecycle()
    val widgetAdded by quickAccess.widgetAdded.collectAsStateWithLifecycle()
    Section(Res.string.settings_quick_access, Res.string.settings_quick_access_hint) {
        // The tile's ability is a property and the widget's a function call, both read at
        // composition. The Boolean each request returns is ignored here.
        QuickAccessRow(
            tileAdded,
            Res.string.settings_tile_added,
            Res.string.settings_add_tile,
            quickAccess.canRequestAddTile,
            ManualAdd.Tile,
        ) { quickAccess.requestAddTile() }
        QuickAccessRow(
            widgetAdded,
            Res.string.settings_widget_added,
            Res.string.settings_add_widget,
            quickAccess.canRequestAddWidget(),
            ManualAdd.Widget,
        ) { quickAccess.requestAddWidget() }
    }
}

@Composable
private fun QuickAccessRow(
    added: Boolean,
    addedText: StringResource,
    addText: StringResource,
    canRequest: Boolean,
    manual: ManualAdd,
    request: () -> Unit,
) {
    // Order matters: an added item shows its confirmation even if it could also be requested. Only
    // when neither holds is the hint from manual.howTo shown.
    when {
        added -> Text(stringResource(addedText), color = MaterialTheme.colorScheme.primary)
        canRequest -> OutlinedButton(onClick = request) { Text(stringResource(addText)) }
        else -> Hint(manual.howTo)
    }
}

@Composable
private fun QualityCard(reports: QualityReportsSource) {
    val status by reports.status.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    // An empty outcome means no message line. Both states use plain remember, so they clear when
    // the card leaves composition.
    val outcome = remember { mutableStateOf("") }
    val outcomeFailed = remember { mutableStateOf(false) }
    Section(Res.string.quality_title, Res.string.quality_hint) {
        // A null time selects the never-sent text.
        val lastSent = status.lastSentAtMs
        Text(
            when {
                lastSent == null -> stringResource(Res.string.quality_never_sent)
                // A send within the last 60 000 ms reads as just now. One sent 45 s ago gives just
                // now, and one sent 90 s ago gives a date and time in the default locale's format.
                // The check runs when the card composes.
                System.currentTimeMillis() - lastSent < 60_000 ->
                    stringResource(Res.string.quality_last_sent, stringResource(Res.string.quality_just_now))
                else -> stringResource(Res.string.quality_last_sent, DateFormat.getDateTimeInstance().format(Date(lastSent)))
            },
            style = MaterialTheme.typography.bodyMedium,
        )
        // Disabled while a send runs. The launch uses the composition's scope, so leaving the
        // screen cancels a send still in progress.
        OutlinedButton(
            onClick = { scope.launch { sendQualityReport(reports, outcome, outcomeFailed) } },
            enabled = !status.sending,
        ) {
            // The label follows the same sending flag as the button's enabled state.
            Text(stringResource(if (status.sending) Res.string.quality_sending else Res.string.quality_send))
        }
        // Error colour when the last outcome was marked failed, primary colour otherwise.
        if (outcome.value.isNotEmpty()) {
            Text(
                outcome.value,
                color = if (outcomeFailed.value) MaterialTheme.colorScheme.error else MaterialTheme.colorScheme.primary,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

@Composable
private fun DebugCard(engine: TunnelEngineSwitch?) {
    // Collected outside the engine check, so the avatar controls show on every platform.
    val brightness by DebugSettings.avatarBrightness.collectAsStateWithLifecycle()
    Section(Res.string.settings_debug) {
        // Engine chips appear only when the platform offers a switch. A tap writes isXrayTun
        // directly, and the chips redraw because DesktopTunnelEngine backs it with Compose state.
        if (engine != null) {
            Text(stringResource(Res.string.debug_tunnel_engine_title))
            Hint(Res.string.debug_tunnel_engine_hint)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // false comes first, so the chip for a false isXrayTun is on the left, labelled by
                // engine.name; in DesktopTunnelEngine that is sing-box.
                listOf(false, true).forEach { xray ->
                    FilterChip(
                        selected = engine.isXrayTun == xray,
                        onClick = { engine.isXrayTun = xray },
                        label = { Text(engine.name(xray)) },
                    )
                }
            }
        }
        Text(stringResource(Res.string.settings_avatar_darkness))
        // The slider shows darkness, the inverse of the stored brightness. Brightness 0.3 puts it
        // at 0.7, and dragging to 0.2 stores 0.8; values stay within the slider's default 0 to 1
        // range.
        Slider(value = 1f - brightness, onValueChange = { DebugSettings.setAvatarBrightness(1f - it) })
        // Reset stores brightness 1, which moves the slider to 0.
        TextButton(onClick = DebugSettings::reset) { Text(stringResource(Res.string.settings_debug_reset)) }
    }
}
