package com.example.vpnservice.ui.home

import androidx.compose.runtime.Composable
import com.example.vpnservice.geodata.GeoFilterConfig
import com.example.vpnservice.routing.AppRoutingConfig
import com.example.vpnservice.routing.AppRoutingMode
import com.example.vpnservice.ui.platform.QuickAccess
import com.example.vpnservice.ui.platform.TunEngineTip
import com.example.vpnservice.ui.resources.*
import com.example.vpnservice.ui.settings.ServerListSettings
import kotlin.time.Clock

// Builds the list of home tips shown for the current state, each tip with its title, text and action.
@Composable
private fun homeTips(
    connectFailed: Boolean,
    geoFilterConfig: GeoFilterConfig?,
    smartRoutingEnabled: Boolean,
    appRoutingConfig: AppRoutingConfig?,
    autoSwitchEnabled: Boolean,
    serverCount: Int,
    compactList: Boolean,
    quickAccess: QuickAccess?,
    tileAdded: Boolean,
    widgetAdded: Boolean,
    connected: Boolean,
    onConnectNextServer: () -> Unit,
    onEnableAutoSwitch: () -> Unit,
    onEnableAdBlocking: () -> Unit,
    onOpenGeoFiltering: () -> Unit,
    onOpenAppRouting: () -> Unit,
    onOpenDiagnostics: (() -> Unit)?,
    tunEngineTip: TunEngineTip?,
    tunEngineIsSingBox: Boolean,
    onOpenConnectionLinks: () -> Unit,
    onOpenSupport: () -> Unit,
    onOpenFriends: () -> Unit,
): List<HomeTip> {
    // Elapsed time since HomeTipsStore.firstSeenMs, read fresh on every call, so the time-based
    // tips can change on any recomposition. If the clock is behind that value, the result is
    // negative and counts as "under three days".
    val usedForMs =
        Clock.System.now().toEpochMilliseconds() - HomeTipsStore.firstSeenMs
    // Tips appear in the order they are added, so moving a block changes where its tip is shown.
    // Only the OtherDevices and Gift tips are added on every call.
    return buildList {
        // 1. Ситуативные - показываем в момент проблемы или сразу после событий.
        if (connectFailed && onOpenDiagnostics != null) {
            // With no diagnostics handler, a failed connect adds no tip at all.
            add(
                HomeTip(
                    id = TipId.ConnectFailed,
                    tone = TipTone.Situation,
                    titleRes = Res.string.tip_failed_title,
                    textRes = Res.string.tip_failed_text,
                    action = TipAction.Open(Res.string.tip_failed_action, onOpenDiagnostics),
                ),
            )
        }
        // Filters must be off here, while BlockAds needs them on, so a config never yields both
        // tips. A null config yields neither.
        if (geoFilterConfig != null &&
            !geoFilterConfig.filtersEnabled &&
            smartRoutingEnabled
        ) {
            add(
                HomeTip(
                    id = TipId.RuDirect,
                    tone = TipTone.Setup,
                    titleRes = Res.string.tip_ru_title,
                    textRes = Res.string.tip_ru_text,
                    action = TipAction.Open(Res.string.tip_ru_action, onOpenGeoFiltering),
                ),
            )
        }
        if (!autoSwitchEnabled) {
            add(
                HomeTip(
                    id = TipId.AutoSwitch,
                    tone = TipTone.Setup,
                    titleRes = Res.string.tip_switch_title,
                    textRes = Res.string.tip_switch_text,
                    action = TipAction.Toggle(
                        Res.string.tip_switch_action,
                        onEnableAutoSwitch,
                    ),
                ),
            )
        }
        // A null config compares unequal to ALL, so no tip is added until a config exists.
        if (appRoutingConfig?.mode == AppRoutingMode.ALL) {
            add(
                HomeTip(
                    id = TipId.AppRouting,
                    tone = TipTone.Setup,
                    titleRes = Res.string.tip_apps_title,
                    textRes = Res.string.tip_apps_text,
                    action = TipAction.Open(Res.string.tip_apps_action, onOpenAppRouting),
                ),
            )
        }
        // Предлагаем вручную сменить движок VPN.
        tunEngineTip?.let { tip ->
            val actionRes = if (tunEngineIsSingBox) {
                Res.string.tip_tun_engine_to_singbox
            } else {
                Res.string.tip_tun_engine_to_xray
            }
            // Only added when a tunEngineTip is supplied. The button runs that tip's switch.
            add(
                HomeTip(
                    id = TipId.TunEngine,
                    tone = TipTone.Situation,
                    titleRes = Res.string.tip_tun_engine_title,
                    textRes = Res.string.tip_tun_engine_text,
                    action = TipAction.Open(actionRes, tip::switch),
                ),
            )
        }
        // 2. Полезные - узнал и пользуюсь.
        if (connected) {
            // Only offered while connected, since it acts on the current connection.
            add(
                HomeTip(
                    id = TipId.SwitchNext,
                    tone = TipTone.Benefit,
                    titleRes = Res.string.tip_switch_next_title,
                    textRes = Res.string.tip_switch_next_text,
                    action = TipAction.Open(
                        Res.string.tip_switch_next_action,
                        followed(TipId.SwitchNext, onConnectNextServer),
                    ),
                ),
            )
        }
        // The id must match the ad filter's entry in enabledFilterIds exactly, or this tip keeps
        // showing after ads are blocked.
        if (geoFilterConfig != null &&
            geoFilterConfig.filtersEnabled &&
            "geosite-category-ads" !in geoFilterConfig.enabledFilterIds
        ) {
            add(
                HomeTip(
                    id = TipId.BlockAds,
                    tone = TipTone.Benefit,
                    titleRes = Res.string.tip_ads_title,
                    textRes = Res.string.tip_ads_text,
                    action = TipAction.Toggle(Res.string.tip_ads_action, onEnableAdBlocking),
                ),
            )
        }
        // The check is strict, so 16 or more servers are needed. The toggle turns on the compact
        // list directly instead of going through a callback.
        if (serverCount > 15 && !compactList) {
            add(
                HomeTip(
                    id = TipId.CompactList,
                    tone = TipTone.Benefit,
                    titleRes = Res.string.tip_compact_title,
                    textRes = Res.string.tip_compact_text,
                    action = TipAction.Toggle(
                        Res.string.tip_compact_action,
                        { ServerListSettings.setCompactList(true) },
                    ),
                ),
            )
        }
        // 3. Предварительные - подключить при желании.
        if (quickAccess != null && !tileAdded) {
            // When the tile can't be requested, the action body is empty and only the followed
            // wrapper with the tip id runs.
            add(
                if (quickAccess.canRequestAddTile) {
                    HomeTip(
                        id = TipId.QuickTile,
                        tone = TipTone.Benefit,
                        titleRes = Res.string.tip_tile_title,
                        textRes = Res.string.tip_tile_text,
                        action = TipAction.Open(
                            Res.string.tip_tile_action,
                            { quickAccess.requestAddTile() },
                        ),
                    )
                } else {
                    HomeTip(
                        id = TipId.QuickTile,
                        tone = TipTone.Benefit,
                        titleRes = Res.string.tip_tile_title,
                        textRes = Res.string.tip_tile_text_manual,
                        action = TipAction.Open(
                            Res.string.tip_tile_action_manual,
                            followed(TipId.QuickTile, { }),
                        ),
                    )
                },
            )
        }
        if (quickAccess != null && !widgetAdded) {
            // Unlike the tile check, this is a function call made on every build of the list.
            add(
                if (quickAccess.canRequestAddWidget()) {
                    HomeTip(
                        id = TipId.HomeWidget,
                        tone = TipTone.Benefit,
                        titleRes = Res.string.tip_widget_title,
                        textRes = Res.string.tip_widget_text,
                        action = TipAction.Open(
                            Res.string.tip_widget_action,
                            { quickAccess.requestAddWidget() },
                        ),
                    )
                } else {
                    HomeTip(
                        id = TipId.HomeWidget,
                        tone = TipTone.Benefit,
                        titleRes = Res.string.tip_widget_title,
                        textRes = Res.string.tip_widget_text_manual,
                        action = TipAction.Open(
                            Res.string.tip_tile_action_manual,
                            followed(TipId.HomeWidget, { }),
                        ),
                    )
                },
            )
        }
        // Skipped after a failed connect because ConnectFailed already offers the same diagnostics
        // action with the same label. At most one of the two is added.
        if (onOpenDiagnostics != null && !connectFailed) {
            add(
                HomeTip(
                    id = TipId.Diagnostics,
                    tone = TipTone.Situation,
                    titleRes = Res.string.tip_diagnostics_title,
                    textRes = Res.string.tip_diagnostics_text,
                    action = TipAction.Open(Res.string.tip_failed_action, onOpenDiagnostics),
                ),
            )
        }
        // 4. Другие устройства - показываем всегда.
        add(
            HomeTip(
                id = TipId.OtherDevices,
                tone = TipTone.Devices,
                titleRes = Res.string.tip_devices_title,
                textRes = Res.string.tip_devices_text,
                action = TipAction.Open(
                    Res.string.tip_devices_action,
                    followed(TipId.OtherDevices, onOpenConnectionLinks),
                ),
            ),
        )
        // 5. Друзья. Поддержка - первые три дня после первого входа.
        if (usedForMs < 3L * 24 * 60 * 60 * 1000) {
            add(
                HomeTip(
                    id = TipId.Support,
                    tone = TipTone.Friends,
                    titleRes = Res.string.tip_support_title,
                    textRes = Res.string.tip_support_text,
                    action = TipAction.Open(
                        Res.string.tip_support_action,
                        followed(TipId.Support, onOpenSupport),
                    ),
                ),
            )
        }
        // Пригласить друзей - больше чем через неделю после первого входа.
        if (usedForMs > 7L * 24 * 60 * 60 * 1000) {
            add(
                HomeTip(
                    id = TipId.Friends,
                    tone = TipTone.Friends,
                    titleRes = Res.string.tip_friends_title,
                    textRes = Res.string.tip_friends_text,
                    action = TipAction.Open(
                        Res.string.tip_friends_action,
                        followed(TipId.Friends, onOpenFriends),
                    ),
                ),
            )
        }
        // Unlike Friends, this tip has no time limit and calls onOpenFriends without the followed
        // wrapper.
        add(
            HomeTip(
                id = TipId.Gift,
                tone = TipTone.Friends,
                titleRes = Res.string.tip_gift_title,
                textRes = Res.string.tip_gift_text,
                action = TipAction.Open(Res.string.tip_gift_action, onOpenFriends),
            ),
        )
    }
}
