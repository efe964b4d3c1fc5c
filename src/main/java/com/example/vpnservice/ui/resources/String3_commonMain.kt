/*
 * Declares one lazily built StringResource per text key as an extension property on Res.string,
 * each pointing at a byte range inside a single shared values file, plus a collector that
 * registers all of them in a caller's map. Reading a property the first time builds its
 * StringResource from an id, a key and a one-element item set. That item carries no qualifiers,
 * the file path built from MD, a byte offset and a byte length, and later reads return the same
 * instance. Calling _collectCommonMainString3Resources reads each of the 100 properties in turn,
 * so it builds every instance and leaves the map holding them under their names. For one entry,
 * the id suffix, the key argument and the map key are kept identical, and each offset and length
 * has to match the current layout of the values file.
 */
package com.example.vpnservice.ui.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Every ResourceItem below appends values/strings.commonMain.cvr to this prefix, so all 100
 * entries read from one file. Changing this constant moves all of them at once, while renaming the
 * file itself means editing the literal in every entry. Being private, it is visible only inside
 * this file.
 */
private const val MD: String = "composeResources/com.example.vpnservice.ui.resources/"

/**
 * The lazy delegate runs its block at most once, on first read, and the default lazy mode
 * synchronizes that first run, so concurrent first reads still share one StringResource. This
 * range starts at byte 37424 and spans 94 bytes, so its last byte is 37517. The entry declared
 * next, hero_auto_pick_group, sits earlier in the file at 37279 to 37422, so declaration order
 * does not follow file order.
 */
internal val Res.string.hero_auto_pick: StringResource by lazy {
  // The id puts string: before the name, while key repeats the bare name. Both must change
  // together with the literal that the collector below uses for this entry, or the map name and
  // the resource's own key would disagree.
  StringResource(
  id = "string:hero_auto_pick", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37424, 94)
    ), 
  key = "hero_auto_pick"
)
}

/**
 * Worked layout: 37279 + 144 = 37423, and the next record in the file, hero_auto_pick, starts at
 * 37424, so one byte separates the two. The same one-byte spacing holds for every adjacent pair
 * traced in this file. A length edited by even one byte would make a range take in, or drop, part
 * of a neighbouring record.
 */
internal val Res.string.hero_auto_pick_group: StringResource by lazy {
  // The item set holds exactly one ResourceItem, and its qualifier set is empty, so this text has
  // a single variant that no locale or configuration qualifier narrows.
  StringResource(
  id = "string:hero_auto_pick_group", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37279, 144)
    ), 
  key = "hero_auto_pick_group"
)
}

/**
 * 37519 + 43 = 37562, and hero_connected follows in the file at 37563.
 */
internal val Res.string.hero_cancel: StringResource by lazy {
  StringResource(
  id = "string:hero_cancel", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37519, 43)
    ), 
  key = "hero_cancel"
)
}

/**
 * Although this name is a prefix of hero_connecting, the record lies after it in the file:
 * hero_connecting ends at 37735 + 55 = 37790 and this one starts at 37791. A shorter name placed
 * after the longer names it prefixes recurs for hero_leader, home_filters, home_no_server,
 * home_routing_all, monitor_health_healthy, monitor_last_switch, monitor_speed_test,
 * monitor_tile_speed, monitor_tile_switch and nav_profile.
 */
internal val Res.string.hero_connect: StringResource by lazy {
  StringResource(
  id = "string:hero_connect", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37791, 52)
    ), 
  key = "hero_connect"
)
}

/**
 * Occupies 37563 to 37612. The next record in the file, hero_connecting_hint at 37614, again
 * starts one byte later.
 */
internal val Res.string.hero_connected: StringResource by lazy {
  StringResource(
  id = "string:hero_connected", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37563, 50)
    ), 
  key = "hero_connected"
)
}

/**
 * Stored after hero_connecting_hint, because 37614 + 120 = 37734 and this record starts at 37735,
 * matching the shorter-name-later order noted on hero_connect.
 */
internal val Res.string.hero_connecting: StringResource by lazy {
  StringResource(
  id = "string:hero_connecting", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37735, 55)
    ), 
  key = "hero_connecting"
)
}

internal val Res.string.hero_connecting_hint: StringResource by lazy {
  StringResource(
  id = "string:hero_connecting_hint", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37614, 120)
    ), 
  key = "hero_connecting_hint"
)
}

/**
 * Starts at 37844, one byte after hero_connect ends (37791 + 52 = 37843). The two records are
 * neighbours in the file even though this one is declared four entries later.
 */
internal val Res.string.hero_disconnecting: StringResource by lazy {
  StringResource(
  id = "string:hero_disconnecting", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37844, 58)
    ), 
  key = "hero_disconnecting"
)
}

internal val Res.string.hero_leader: StringResource by lazy {
  StringResource(
  id = "string:hero_leader", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37982, 55)
    ), 
  key = "hero_leader"
)
}

/**
 * 37903 + 78 = 37981. hero_leader, declared just above, starts at 37982 and ends at 38036, and
 * hero_locked follows at 38038.
 */
internal val Res.string.hero_leader_ms: StringResource by lazy {
  StringResource(
  id = "string:hero_leader_ms", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37903, 78)
    ), 
  key = "hero_leader_ms"
)
}

/**
 * 38038 + 67 = 38105, and hero_no_servers follows at 38106.
 */
internal val Res.string.hero_locked: StringResource by lazy {
  StringResource(
  id = "string:hero_locked", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38038, 67)
    ), 
  key = "hero_locked"
)
}

internal val Res.string.hero_no_servers: StringResource by lazy {
  StringResource(
  id = "string:hero_no_servers", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38106, 95)
    ), 
  key = "hero_no_servers"
)
}

/**
 * The five hero_refresh_* records run back to back from 38202 to 38777, in declaration order. Each
 * begins one byte after the previous one ends; for example, 38202 + 100 = 38302 and
 * hero_refresh_link starts at 38303.
 */
internal val Res.string.hero_refresh_api: StringResource by lazy {
  StringResource(
  id = "string:hero_refresh_api", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38202, 100)
    ), 
  key = "hero_refresh_api"
)
}

internal val Res.string.hero_refresh_link: StringResource by lazy {
  StringResource(
  id = "string:hero_refresh_link", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38303, 105)
    ), 
  key = "hero_refresh_link"
)
}

internal val Res.string.hero_refresh_recovery: StringResource by lazy {
  StringResource(
  id = "string:hero_refresh_recovery", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38409, 129)
    ), 
  key = "hero_refresh_recovery"
)
}

internal val Res.string.hero_refresh_servers: StringResource by lazy {
  StringResource(
  id = "string:hero_refresh_servers", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38539, 128)
    ), 
  key = "hero_refresh_servers"
)
}

internal val Res.string.hero_refresh_whitelist: StringResource by lazy {
  StringResource(
  id = "string:hero_refresh_whitelist", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38668, 110)
    ), 
  key = "hero_refresh_whitelist"
)
}

/**
 * 38779 + 67 = 38846, hero_selecting then spans 38847 to 38916, and hero_stage_latency starts at
 * 38918.
 */
internal val Res.string.hero_refreshing: StringResource by lazy {
  StringResource(
  id = "string:hero_refreshing", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38779, 67)
    ), 
  key = "hero_refreshing"
)
}

internal val Res.string.hero_selecting: StringResource by lazy {
  StringResource(
  id = "string:hero_selecting", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38847, 70)
    ), 
  key = "hero_selecting"
)
}

internal val Res.string.hero_stage_latency: StringResource by lazy {
  StringResource(
  id = "string:hero_stage_latency", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 38918, 94)
    ), 
  key = "hero_stage_latency"
)
}

/**
 * hero_stage_latency spans 38918 to 39011 (94 bytes), and this record starts at 39013 with 111
 * bytes.
 */
internal val Res.string.hero_stage_reachability: StringResource by lazy {
  StringResource(
  id = "string:hero_stage_reachability", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39013, 111)
    ), 
  key = "hero_stage_reachability"
)
}

/**
 * The hero_ group ends here at byte 39176 (39125 + 52 = 39177 exclusive), and home_auto_country
 * continues at 39178. A change of name prefix does not break the one-byte spacing.
 */
internal val Res.string.hero_unavailable: StringResource by lazy {
  StringResource(
  id = "string:hero_unavailable", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39125, 52)
    ), 
  key = "hero_unavailable"
)
}

/**
 * 39178 + 61 = 39239, and home_auto_switch_hint follows at 39240.
 */
internal val Res.string.home_auto_country: StringResource by lazy {
  StringResource(
  id = "string:home_auto_country", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39178, 61)
    ), 
  key = "home_auto_country"
)
}

/**
 * At 189 bytes this is the second-longest range here, after monitor_no_internet at 335. Sizes are
 * byte counts within the file, so they need not equal the character count of any displayed text.
 */
internal val Res.string.home_auto_switch_hint: StringResource by lazy {
  StringResource(
  id = "string:home_auto_switch_hint", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39240, 189)
    ), 
  key = "home_auto_switch_hint"
)
}

/**
 * 39430 + 109 = 39539, home_disconnect spans 39540 to 39594, and home_filters_off follows at
 * 39596.
 */
internal val Res.string.home_connect_hint: StringResource by lazy {
  StringResource(
  id = "string:home_connect_hint", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39430, 109)
    ), 
  key = "home_connect_hint"
)
}

internal val Res.string.home_disconnect: StringResource by lazy {
  StringResource(
  id = "string:home_disconnect", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39540, 55)
    ), 
  key = "home_disconnect"
)
}

/**
 * Declared before home_filters_off but stored after it: home_filters_off spans 39596 to 39691, and
 * this record starts at 39693.
 */
internal val Res.string.home_filters: StringResource by lazy {
  StringResource(
  id = "string:home_filters", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39693, 88)
    ), 
  key = "home_filters"
)
}

internal val Res.string.home_filters_off: StringResource by lazy {
  StringResource(
  id = "string:home_filters_off", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39596, 96)
    ), 
  key = "home_filters_off"
)
}

/**
 * 25 bytes, from 39782 to 39806, and home_no_server_hint follows at 39808.
 */
internal val Res.string.home_more: StringResource by lazy {
  StringResource(
  id = "string:home_more", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39782, 25)
    ), 
  key = "home_more"
)
}

/**
 * Stored after its hint: home_no_server_hint ends at 39808 + 107 = 39915, and this record starts
 * at 39916.
 */
internal val Res.string.home_no_server: StringResource by lazy {
  StringResource(
  id = "string:home_no_server", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39916, 62)
    ), 
  key = "home_no_server"
)
}

internal val Res.string.home_no_server_hint: StringResource by lazy {
  StringResource(
  id = "string:home_no_server_hint", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39808, 107)
    ), 
  key = "home_no_server_hint"
)
}

/**
 * home_routing_allow, at 39979 + 70 = 40049, precedes this record in the file. This entry's 160
 * bytes end at 40209, and home_routing_disallow follows at 40211.
 */
internal val Res.string.home_routing_all: StringResource by lazy {
  StringResource(
  id = "string:home_routing_all", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40050, 160)
    ), 
  key = "home_routing_all"
)
}

internal val Res.string.home_routing_allow: StringResource by lazy {
  StringResource(
  id = "string:home_routing_allow", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 39979, 70)
    ), 
  key = "home_routing_allow"
)
}

internal val Res.string.home_routing_disallow: StringResource by lazy {
  StringResource(
  id = "string:home_routing_disallow", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40211, 73)
    ), 
  key = "home_routing_disallow"
)
}

/**
 * 40285 + 90 = 40375, and home_select_server follows at 40376.
 */
internal val Res.string.home_routing_title: StringResource by lazy {
  StringResource(
  id = "string:home_routing_title", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40285, 90)
    ), 
  key = "home_routing_title"
)
}

/**
 * 40376 + 62 = 40438. home_server_label (40439 to 40479) and home_server_ms (40481 to 40514)
 * follow in declaration order.
 */
internal val Res.string.home_select_server: StringResource by lazy {
  StringResource(
  id = "string:home_select_server", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40376, 62)
    ), 
  key = "home_select_server"
)
}

internal val Res.string.home_server_label: StringResource by lazy {
  StringResource(
  id = "string:home_server_label", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40439, 41)
    ), 
  key = "home_server_label"
)
}

internal val Res.string.home_server_ms: StringResource by lazy {
  StringResource(
  id = "string:home_server_ms", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40481, 34)
    ), 
  key = "home_server_ms"
)
}

/**
 * The shortest range in this file: 22 bytes from 40516 to 40537. home_vpn_active follows at 40539.
 */
internal val Res.string.home_title: StringResource by lazy {
  StringResource(
  id = "string:home_title", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40516, 22)
    ), 
  key = "home_title"
)
}

internal val Res.string.home_vpn_active: StringResource by lazy {
  StringResource(
  id = "string:home_vpn_active", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40539, 83)
    ), 
  key = "home_vpn_active"
)
}

/**
 * One of the few names with no group prefix. In both declaration and file order it still sits
 * between home_vpn_active and modes_help_open: 40539 + 83 = 40622, this record spans 40623 to
 * 40665, and the next one starts at 40667.
 */
internal val Res.string.loading: StringResource by lazy {
  StringResource(
  id = "string:loading", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40623, 43)
    ), 
  key = "loading"
)
}

internal val Res.string.modes_help_open: StringResource by lazy {
  StringResource(
  id = "string:modes_help_open", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40667, 59)
    ), 
  key = "modes_help_open"
)
}

/**
 * 40727 + 100 = 40827. monitor_connections (40828 to 40890) and monitor_downloaded (40892 to
 * 40941) follow, and monitor_health_down then starts at 40943.
 */
internal val Res.string.monitor_checking_servers: StringResource by lazy {
  StringResource(
  id = "string:monitor_checking_servers", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40727, 100)
    ), 
  key = "monitor_checking_servers"
)
}

internal val Res.string.monitor_connections: StringResource by lazy {
  StringResource(
  id = "string:monitor_connections", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40828, 63)
    ), 
  key = "monitor_connections"
)
}

internal val Res.string.monitor_downloaded: StringResource by lazy {
  StringResource(
  id = "string:monitor_downloaded", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40892, 50)
    ), 
  key = "monitor_downloaded"
)
}

internal val Res.string.monitor_health_down: StringResource by lazy {
  StringResource(
  id = "string:monitor_health_down", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40943, 55)
    ), 
  key = "monitor_health_down"
)
}

/**
 * The seven monitor_health_* records fill 40943 to 41432 in this file order: down,
 * healthy_latency, healthy, slow_no_latency, slow, suspect, unknown. Each suffixed name comes
 * before its shorter sibling, so this record starts at 41078, right after healthy_latency ends at
 * 40999 + 78 = 41077, and slow follows slow_no_latency at 41196.
 */
internal val Res.string.monitor_health_healthy: StringResource by lazy {
  StringResource(
  id = "string:monitor_health_healthy", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41078, 54)
    ), 
  key = "monitor_health_healthy"
)
}

internal val Res.string.monitor_health_healthy_latency: StringResource by lazy {
  StringResource(
  id = "string:monitor_health_healthy_latency", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 40999, 78)
    ), 
  key = "monitor_health_healthy_latency"
)
}

internal val Res.string.monitor_health_slow: StringResource by lazy {
  StringResource(
  id = "string:monitor_health_slow", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41196, 71)
    ), 
  key = "monitor_health_slow"
)
}

internal val Res.string.monitor_health_slow_no_latency: StringResource by lazy {
  StringResource(
  id = "string:monitor_health_slow_no_latency", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41133, 62)
    ), 
  key = "monitor_health_slow_no_latency"
)
}

internal val Res.string.monitor_health_suspect: StringResource by lazy {
  StringResource(
  id = "string:monitor_health_suspect", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41268, 78)
    ), 
  key = "monitor_health_suspect"
)
}

internal val Res.string.monitor_health_unknown: StringResource by lazy {
  StringResource(
  id = "string:monitor_health_unknown", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41347, 86)
    ), 
  key = "monitor_health_unknown"
)
}

internal val Res.string.monitor_last_switch: StringResource by lazy {
  StringResource(
  id = "string:monitor_last_switch", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41497, 87)
    ), 
  key = "monitor_last_switch"
)
}

/**
 * Stored before monitor_last_switch: 41434 + 62 = 41496, and monitor_last_switch begins at 41497.
 */
internal val Res.string.monitor_last_switch_reason: StringResource by lazy {
  StringResource(
  id = "string:monitor_last_switch_reason", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41434, 62)
    ), 
  key = "monitor_last_switch_reason"
)
}

/**
 * The four monitor_next_* and monitor_no_alternative records run consecutively: 41585 + 159 =
 * 41744, then next_none at 41745, next_switched at 41911, no_alternative at 41989, and no_internet
 * at 42140.
 */
internal val Res.string.monitor_next_failed: StringResource by lazy {
  StringResource(
  id = "string:monitor_next_failed", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41585, 159)
    ), 
  key = "monitor_next_failed"
)
}

internal val Res.string.monitor_next_none: StringResource by lazy {
  StringResource(
  id = "string:monitor_next_none", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41745, 165)
    ), 
  key = "monitor_next_none"
)
}

internal val Res.string.monitor_next_switched: StringResource by lazy {
  StringResource(
  id = "string:monitor_next_switched", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41911, 77)
    ), 
  key = "monitor_next_switched"
)
}

internal val Res.string.monitor_no_alternative: StringResource by lazy {
  StringResource(
  id = "string:monitor_no_alternative", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 41989, 150)
    ), 
  key = "monitor_no_alternative"
)
}

/**
 * The longest range in this file: 335 bytes, from 42140 to 42474. monitor_reason_down starts at
 * 42476.
 */
internal val Res.string.monitor_no_internet: StringResource by lazy {
  StringResource(
  id = "string:monitor_no_internet", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42140, 335)
    ), 
  key = "monitor_no_internet"
)
}

internal val Res.string.monitor_reason_down: StringResource by lazy {
  StringResource(
  id = "string:monitor_reason_down", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42476, 55)
    ), 
  key = "monitor_reason_down"
)
}

/**
 * The three monitor_reason_* records fill 42476 to 42642 in declaration order: down, slow, user.
 * For example, 42532 + 63 = 42595, and monitor_reason_user starts at 42596.
 */
internal val Res.string.monitor_reason_slow: StringResource by lazy {
  StringResource(
  id = "string:monitor_reason_slow", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42532, 63)
    ), 
  key = "monitor_reason_slow"
)
}

internal val Res.string.monitor_reason_user: StringResource by lazy {
  StringResource(
  id = "string:monitor_reason_user", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42596, 47)
    ), 
  key = "monitor_reason_user"
)
}

/**
 * 42644 + 47 = 42691. monitor_slow_hint, monitor_speed_busy and monitor_speed_failed follow back
 * to back, and monitor_speed_none starts at 43070.
 */
internal val Res.string.monitor_server_fallback: StringResource by lazy {
  StringResource(
  id = "string:monitor_server_fallback", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42644, 47)
    ), 
  key = "monitor_server_fallback"
)
}

internal val Res.string.monitor_slow_hint: StringResource by lazy {
  StringResource(
  id = "string:monitor_slow_hint", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42692, 121)
    ), 
  key = "monitor_slow_hint"
)
}

/**
 * 166 bytes, from 42814 to 42979, and one of the longer ranges here.
 */
internal val Res.string.monitor_speed_busy: StringResource by lazy {
  StringResource(
  id = "string:monitor_speed_busy", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42814, 166)
    ), 
  key = "monitor_speed_busy"
)
}

internal val Res.string.monitor_speed_failed: StringResource by lazy {
  StringResource(
  id = "string:monitor_speed_failed", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 42981, 88)
    ), 
  key = "monitor_speed_failed"
)
}

internal val Res.string.monitor_speed_none: StringResource by lazy {
  StringResource(
  id = "string:monitor_speed_none", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43070, 82)
    ), 
  key = "monitor_speed_none"
)
}

/**
 * Stored after monitor_speed_testing, because 43153 + 77 = 43230 and this record starts at 43231.
 * Its 70 bytes end at 43300, and monitor_speed_value follows at 43302.
 */
internal val Res.string.monitor_speed_test: StringResource by lazy {
  StringResource(
  id = "string:monitor_speed_test", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43231, 70)
    ), 
  key = "monitor_speed_test"
)
}

internal val Res.string.monitor_speed_testing: StringResource by lazy {
  StringResource(
  id = "string:monitor_speed_testing", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43153, 77)
    ), 
  key = "monitor_speed_testing"
)
}

/**
 * 43302 + 83 = 43385, and monitor_switch_from follows at 43386 with 39 bytes, ending at 43424.
 */
internal val Res.string.monitor_speed_value: StringResource by lazy {
  StringResource(
  id = "string:monitor_speed_value", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43302, 83)
    ), 
  key = "monitor_speed_value"
)
}

internal val Res.string.monitor_switch_from: StringResource by lazy {
  StringResource(
  id = "string:monitor_switch_from", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43386, 39)
    ), 
  key = "monitor_switch_from"
)
}

internal val Res.string.monitor_switches_title: StringResource by lazy {
  StringResource(
  id = "string:monitor_switches_title", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43426, 66)
    ), 
  key = "monitor_switches_title"
)
}

/**
 * From monitor_switches_title at 43426 through monitor_tile_mbps, which ends at 43706, each record
 * follows the previous one after a single byte. For example, this record spans 43493 to 43544, and
 * monitor_tile_health_suspect starts at 43546.
 */
internal val Res.string.monitor_tile_connections: StringResource by lazy {
  StringResource(
  id = "string:monitor_tile_connections", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43493, 52)
    ), 
  key = "monitor_tile_connections"
)
}

internal val Res.string.monitor_tile_health_suspect: StringResource by lazy {
  StringResource(
  id = "string:monitor_tile_health_suspect", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43546, 59)
    ), 
  key = "monitor_tile_health_suspect"
)
}

internal val Res.string.monitor_tile_health_unknown: StringResource by lazy {
  StringResource(
  id = "string:monitor_tile_health_unknown", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43606, 59)
    ), 
  key = "monitor_tile_health_unknown"
)
}

internal val Res.string.monitor_tile_mbps: StringResource by lazy {
  StringResource(
  id = "string:monitor_tile_mbps", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43666, 41)
    ), 
  key = "monitor_tile_mbps"
)
}

/**
 * Declared before its four suffixed siblings but stored after all of them. speed_at, speed_failed,
 * speed_run and speed_testing fill 43708 to 43936, and this record spans 43938 to 43987.
 */
internal val Res.string.monitor_tile_speed: StringResource by lazy {
  StringResource(
  id = "string:monitor_tile_speed", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43938, 50)
    ), 
  key = "monitor_tile_speed"
)
}

internal val Res.string.monitor_tile_speed_at: StringResource by lazy {
  StringResource(
  id = "string:monitor_tile_speed_at", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43708, 53)
    ), 
  key = "monitor_tile_speed_at"
)
}

internal val Res.string.monitor_tile_speed_failed: StringResource by lazy {
  StringResource(
  id = "string:monitor_tile_speed_failed", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43762, 61)
    ), 
  key = "monitor_tile_speed_failed"
)
}

internal val Res.string.monitor_tile_speed_run: StringResource by lazy {
  StringResource(
  id = "string:monitor_tile_speed_run", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43824, 50)
    ), 
  key = "monitor_tile_speed_run"
)
}

internal val Res.string.monitor_tile_speed_testing: StringResource by lazy {
  StringResource(
  id = "string:monitor_tile_speed_testing", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43875, 62)
    ), 
  key = "monitor_tile_speed_testing"
)
}

/**
 * Stored after monitor_tile_switch_run and monitor_tile_switch_searching: searching ends at 44041
 * + 53 = 44094, and this record starts at 44095.
 */
internal val Res.string.monitor_tile_switch: StringResource by lazy {
  StringResource(
  id = "string:monitor_tile_switch", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44095, 43)
    ), 
  key = "monitor_tile_switch"
)
}

internal val Res.string.monitor_tile_switch_run: StringResource by lazy {
  StringResource(
  id = "string:monitor_tile_switch_run", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 43989, 51)
    ), 
  key = "monitor_tile_switch_run"
)
}

internal val Res.string.monitor_tile_switch_searching: StringResource by lazy {
  StringResource(
  id = "string:monitor_tile_switch_searching", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44041, 53)
    ), 
  key = "monitor_tile_switch_searching"
)
}

/**
 * Closes the monitor_ group at 44139 + 52 = 44191 exclusive, and nav_connect starts at 44192.
 */
internal val Res.string.monitor_uploaded: StringResource by lazy {
  StringResource(
  id = "string:monitor_uploaded", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44139, 52)
    ), 
  key = "monitor_uploaded"
)
}

internal val Res.string.nav_connect: StringResource by lazy {
  StringResource(
  id = "string:nav_connect", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44192, 47)
    ), 
  key = "nav_connect"
)
}

internal val Res.string.nav_disconnect: StringResource by lazy {
  StringResource(
  id = "string:nav_disconnect", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44240, 46)
    ), 
  key = "nav_disconnect"
)
}

internal val Res.string.nav_home: StringResource by lazy {
  StringResource(
  id = "string:nav_home", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44287, 36)
    ), 
  key = "nav_home"
)
}

/**
 * Stored after nav_profile_menu: 44324 + 76 = 44400, and this record starts at 44401. nav_servers
 * follows at 44441.
 */
internal val Res.string.nav_profile: StringResource by lazy {
  StringResource(
  id = "string:nav_profile", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44401, 39)
    ), 
  key = "nav_profile"
)
}

internal val Res.string.nav_profile_menu: StringResource by lazy {
  StringResource(
  id = "string:nav_profile_menu", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44324, 76)
    ), 
  key = "nav_profile_menu"
)
}

internal val Res.string.nav_servers: StringResource by lazy {
  StringResource(
  id = "string:nav_servers", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44441, 39)
    ), 
  key = "nav_servers"
)
}

/**
 * 44481 + 44 = 44525, and palette_blue follows at 44526.
 */
internal val Res.string.nav_settings: StringResource by lazy {
  StringResource(
  id = "string:nav_settings", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44481, 44)
    ), 
  key = "nav_settings"
)
}

/**
 * The seven palette_* records run consecutively from 44526 to 44825, blue through wallpaper, in
 * declaration order. For example, 44526 + 36 = 44562, and palette_green starts at 44563.
 */
internal val Res.string.palette_blue: StringResource by lazy {
  StringResource(
  id = "string:palette_blue", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44526, 36)
    ), 
  key = "palette_blue"
)
}

internal val Res.string.palette_green: StringResource by lazy {
  StringResource(
  id = "string:palette_green", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44563, 41)
    ), 
  key = "palette_green"
)
}

internal val Res.string.palette_orange: StringResource by lazy {
  StringResource(
  id = "string:palette_orange", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44605, 46)
    ), 
  key = "palette_orange"
)
}

internal val Res.string.palette_pink: StringResource by lazy {
  StringResource(
  id = "string:palette_pink", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44652, 40)
    ), 
  key = "palette_pink"
)
}

internal val Res.string.palette_teal: StringResource by lazy {
  StringResource(
  id = "string:palette_teal", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44693, 44)
    ), 
  key = "palette_teal"
)
}

internal val Res.string.palette_violet: StringResource by lazy {
  StringResource(
  id = "string:palette_violet", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44738, 50)
    ), 
  key = "palette_violet"
)
}

internal val Res.string.palette_wallpaper: StringResource by lazy {
  StringResource(
  id = "string:palette_wallpaper", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44789, 37)
    ), 
  key = "palette_wallpaper"
)
}

/**
 * Last property declared. Like every other entry, it is built only on its first read or when the
 * collector below reads it.
 */
internal val Res.string.payment_method_card: StringResource by lazy {
  StringResource(
  id = "string:payment_method_card", 
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 44884, 43)
    ), 
  key = "payment_method_card"
)
}

/**
 * Callers must opt in to InternalResourceApi to call the collector. It puts each of the 100
 * entries into the given map under its name, and MutableMap.put replaces any value already stored
 * under that name. Because reading each Res.string property runs its lazy block, every entry here
 * exists after the call, and the map holds those same cached instances.
 */
@InternalResourceApi
internal fun _collectCommonMainString3Resources(map: MutableMap<String, StringResource>) {
  // Each map key is a literal that repeats the property's key argument. Renaming an entry means
  // changing the property name, its id, its key and this literal together.
  map.put("hero_auto_pick", Res.string.hero_auto_pick)
  map.put("hero_auto_pick_group", Res.string.hero_auto_pick_group)
  map.put("hero_cancel", Res.string.hero_cancel)
  map.put("hero_connect", Res.string.hero_connect)
  map.put("hero_connected", Res.string.hero_connected)
  map.put("hero_connecting", Res.string.hero_connecting)
  map.put("hero_connecting_hint", Res.string.hero_connecting_hint)
  map.put("hero_disconnecting", Res.string.hero_disconnecting)
  map.put("hero_leader", Res.string.hero_leader)
  map.put("hero_leader_ms", Res.string.hero_leader_ms)
  map.put("hero_locked", Res.string.hero_locked)
  map.put("hero_no_servers", Res.string.hero_no_servers)
  map.put("hero_refresh_api", Res.string.hero_refresh_api)
  map.put("hero_refresh_link", Res.string.hero_refresh_link)
  map.put("hero_refresh_recovery", Res.string.hero_refresh_recovery)
  map.put("hero_refresh_servers", Res.string.hero_refresh_servers)
  map.put("hero_refresh_whitelist", Res.string.hero_refresh_whitelist)
  map.put("hero_refreshing", Res.string.hero_refreshing)
  map.put("hero_selecting", Res.string.hero_selecting)
  map.put("hero_stage_latency", Res.string.hero_stage_latency)
  map.put("hero_stage_reachability", Res.string.hero_stage_reachability)
  map.put("hero_unavailable", Res.string.hero_unavailable)
  map.put("home_auto_country", Res.string.home_auto_country)
  map.put("home_auto_switch_hint", Res.string.home_auto_switch_hint)
  map.put("home_connect_hint", Res.string.home_connect_hint)
  map.put("home_disconnect", Res.string.home_disconnect)
  map.put("home_filters", Res.string.home_filters)
  map.put("home_filters_off", Res.string.home_filters_off)
  map.put("home_more", Res.string.home_more)
  map.put("home_no_server", Res.string.home_no_server)
  map.put("home_no_server_hint", Res.string.home_no_server_hint)
  map.put("home_routing_all", Res.string.home_routing_all)
  map.put("home_routing_allow", Res.string.home_routing_allow)
  map.put("home_routing_disallow", Res.string.home_routing_disallow)
  map.put("home_routing_title", Res.string.home_routing_title)
  map.put("home_select_server", Res.string.home_select_server)
  map.put("home_server_label", Res.string.home_server_label)
  map.put("home_server_ms", Res.string.home_server_ms)
  map.put("home_title", Res.string.home_title)
  map.put("home_vpn_active", Res.string.home_vpn_active)
  // The put lines follow the same name order as the property declarations, so the nth put
  // registers the nth property regardless of byte offsets.
  map.put("loading", Res.string.loading)
  map.put("modes_help_open", Res.string.modes_help_open)
  map.put("monitor_checking_servers", Res.string.monitor_checking_servers)
  map.put("monitor_connections", Res.string.monitor_connections)
  map.put("monitor_downloaded", Res.string.monitor_downloaded)
  map.put("monitor_health_down", Res.string.monitor_health_down)
  map.put("monitor_health_healthy", Res.string.monitor_health_healthy)
  map.put("monitor_health_healthy_latency", Res.string.monitor_health_healthy_latency)
  map.put("monitor_health_slow", Res.string.monitor_health_slow)
  map.put("monitor_health_slow_no_latency", Res.string.monitor_health_slow_no_latency)
  map.put("monitor_health_suspect", Res.string.monitor_health_suspect)
  map.put("monitor_health_unknown", Res.string.monitor_health_unknown)
  map.put("monitor_last_switch", Res.string.monitor_last_switch)
  map.put("monitor_last_switch_reason", Res.string.monitor_last_switch_reason)
  map.put("monitor_next_failed", Res.string.monitor_next_failed)
  map.put("monitor_next_none", Res.string.monitor_next_none)
  map.put("monitor_next_switched", Res.string.monitor_next_switched)
  map.put("monitor_no_alternative", Res.string.monitor_no_alternative)
  map.put("monitor_no_internet", Res.string.monitor_no_internet)
  map.put("monitor_reason_down", Res.string.monitor_reason_down)
  map.put("monitor_reason_slow", Res.string.monitor_reason_slow)
  map.put("monitor_reason_user", Res.string.monitor_reason_user)
  map.put("monitor_server_fallback", Res.string.monitor_server_fallback)
  map.put("monitor_slow_hint", Res.string.monitor_slow_hint)
  map.put("monitor_speed_busy", Res.string.monitor_speed_busy)
  map.put("monitor_speed_failed", Res.string.monitor_speed_failed)
  map.put("monitor_speed_none", Res.string.monitor_speed_none)
  map.put("monitor_speed_test", Res.string.monitor_speed_test)
  map.put("monitor_speed_testing", Res.string.monitor_speed_testing)
  map.put("monitor_speed_value", Res.string.monitor_speed_value)
  map.put("monitor_switch_from", Res.string.monitor_switch_from)
  map.put("monitor_switches_title", Res.string.monitor_switches_title)
  map.put("monitor_tile_connections", Res.string.monitor_tile_connections)
  map.put("monitor_tile_health_suspect", Res.string.monitor_tile_health_suspect)
  map.put("monitor_tile_health_unknown", Res.string.monitor_tile_health_unknown)
  map.put("monitor_tile_mbps", Res.string.monitor_tile_mbps)
  // The put order follows names, not file offsets, so this put comes before the speed_at put even
  // though this record's bytes lie after it.
  map.put("monitor_tile_speed", Res.string.monitor_tile_speed)
  map.put("monitor_tile_speed_at", Res.string.monitor_tile_speed_at)
  map.put("monitor_tile_speed_failed", Res.string.monitor_tile_speed_failed)
  map.put("monitor_tile_speed_run", Res.string.monitor_tile_speed_run)
  map.put("monitor_tile_speed_testing", Res.string.monitor_tile_speed_testing)
  map.put("monitor_tile_switch", Res.string.monitor_tile_switch)
  map.put("monitor_tile_switch_run", Res.string.monitor_tile_switch_run)
  map.put("monitor_tile_switch_searching", Res.string.monitor_tile_switch_searching)
  map.put("monitor_uploaded", Res.string.monitor_uploaded)
  map.put("nav_connect", Res.string.nav_connect)
  map.put("nav_disconnect", Res.string.nav_disconnect)
  map.put("nav_home", Res.string.nav_home)
  map.put("nav_profile", Res.string.nav_profile)
  map.put("nav_profile_menu", Res.string.nav_profile_menu)
  map.put("nav_servers", Res.string.nav_servers)
  map.put("nav_settings", Res.string.nav_settings)
  map.put("palette_blue", Res.string.palette_blue)
  map.put("palette_green", Res.string.palette_green)
  map.put("palette_orange", Res.string.palette_orange)
  map.put("palette_pink", Res.string.palette_pink)
  map.put("palette_teal", Res.string.palette_teal)
  map.put("palette_violet", Res.string.palette_violet)
  map.put("palette_wallpaper", Res.string.palette_wallpaper)
  // Last of the 100 puts. The map grows by at most 100 names, and by fewer when it already held
  // some of them.
  map.put("payment_method_card", Res.string.payment_method_card)
}
