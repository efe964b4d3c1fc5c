/*
 * Declares one StringResource per string key as a lazy extension property on Res.string, and a
 * function that registers all of them by key in a map the caller supplies. Each resource holds a
 * single item: a byte range, given as an offset and a size, inside the shared
 * values/strings.commonMain.cvr file under the MD prefix. That item has no qualifiers. Nothing is
 * built until a property is first read. Calling _collectCommonMainString5Resources reads every
 * property in turn and so builds them all at once. The property name, the key argument and the map
 * key must stay identical, or a lookup by name returns nothing or the wrong text.
 */
package com.example.vpnservice.ui.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Path prefix shared by every ResourceItem below. With it, "${MD}values/strings.commonMain.cvr"
 * expands to "composeResources/com.example.vpnservice.ui.resources/values/strings.commonMain.cvr".
 * The trailing slash matters: without it, the package folder and "values" would join into one path
 * segment. Changing the prefix moves all 100 entries at once, so it has to match where the .cvr
 * file is actually packaged.
 */
private const val MD = "composeResources/com.example.vpnservice.ui.resources/"

/**
 * Pattern repeated by every property here. The first argument is the id, built as "string:" plus
 * the key; the second is the bare key; the set holds the resource's items. The lazy delegate
 * builds the object on first read and returns that same instance afterwards. Kotlin's default lazy
 * mode is synchronized, so two threads reading at once still share one instance. This item covers
 * 84 bytes from offset 55060, which is offsets 55060 through 55143.
 */
val Res.string.settings_debug_tunnel_go: StringResource by lazy {
      // The empty qualifier set marks the item as tied to no particular locale, theme or density.
      // Because it is the only item in the set, resolution has just this one byte range to pick,
      // whatever the device configuration.
      StringResource("string:settings_debug_tunnel_go", "settings_debug_tunnel_go", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55060, 84)
      ))
    }

/**
 * Offset 55305, 72 bytes, so offsets 55305 through 55376. This property is declared before
 * memory_left and memory_peak, yet its range lies after both of them (55145 and 55215).
 * Declaration order therefore says nothing about where the data sits. Offsets must come from the
 * .cvr file and must not be renumbered by position in this list.
 */
val Res.string.settings_debug_tunnel_memory: StringResource by lazy {
      StringResource("string:settings_debug_tunnel_memory", "settings_debug_tunnel_memory", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55305, 72)
      ))
    }

/**
 * 55145 + 69 = 55214 as an exclusive end. The next range, memory_peak, starts at 55215, one byte
 * later. That same one-byte spacing holds between most consecutive ranges here, which makes a
 * useful arithmetic check when an offset or size is edited by hand.
 */
val Res.string.settings_debug_tunnel_memory_left: StringResource by lazy {
      StringResource("string:settings_debug_tunnel_memory_left", "settings_debug_tunnel_memory_left", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55145, 69)
      ))
    }

/**
 * 55215 + 89 = 55304, and settings_debug_tunnel_memory starts at 55305. If this size were raised
 * by even two, the range would take in the neighbour's first byte, and the text read for this key
 * would carry bytes belonging to another string.
 */
val Res.string.settings_debug_tunnel_memory_peak: StringResource by lazy {
      StringResource("string:settings_debug_tunnel_memory_peak", "settings_debug_tunnel_memory_peak", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55215, 89)
      ))
    }

/**
 * Offset 55378, 69 bytes, so offsets 55378 through 55446. Each size counts bytes in the .cvr file,
 * not characters of the resulting text, so it cannot be checked against the length of the
 * displayed string.
 */
val Res.string.settings_debug_tunnel_off: StringResource by lazy {
      StringResource("string:settings_debug_tunnel_off", "settings_debug_tunnel_off", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55378, 69)
      ))
    }

/**
 * Starts at 56088, after its _hint entry at 55491. In every pair of a key and its _hint key in
 * this file, the _hint range has the lower offset. Examples are flat_list_hint at 56403 against
 * flat_list at 56543, and theme_hint at 62375 against theme at 62662.
 */
val Res.string.settings_disable_animations: StringResource by lazy {
      StringResource("string:settings_disable_animations", "settings_disable_animations", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56088, 83)
      ))
    }

/**
 * At 596 bytes this is the largest size declared here. It runs from 55491 through 56086, and
 * settings_disable_animations begins at 56088. A long range like this is where a wrong size most
 * easily spills into a neighbour.
 */
val Res.string.settings_disable_animations_hint: StringResource by lazy {
      StringResource("string:settings_disable_animations_hint", "settings_disable_animations_hint", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 55491, 596)
      ))
    }

/**
 * 56314 + 88 = 56402, and settings_flat_list_hint begins at 56403, so this range and the next stay
 * one byte apart.
 */
val Res.string.settings_extra_tools: StringResource by lazy {
      StringResource("string:settings_extra_tools", "settings_extra_tools", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56314, 88)
      ))
    }

/**
 * 56172 + 141 = 56313. The next range, settings_extra_tools at 56314, begins right after the
 * one-byte spacing.
 */
val Res.string.settings_extra_tools_hint: StringResource by lazy {
      StringResource("string:settings_extra_tools_hint", "settings_extra_tools_hint", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56172, 141)
      ))
    }

val Res.string.settings_flat_list: StringResource by lazy {
      StringResource("string:settings_flat_list", "settings_flat_list", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56543, 86)
      ))
    }

val Res.string.settings_flat_list_hint: StringResource by lazy {
      StringResource("string:settings_flat_list_hint", "settings_flat_list_hint", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56403, 139)
      ))
    }

/**
 * At 37 bytes, this is one of the shortest ranges: 56630 through 56666. The next,
 * settings_ignore_recommended_hint, begins at 56668.
 */
val Res.string.settings_help: StringResource by lazy {
      StringResource("string:settings_help", "settings_help", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56630, 37)
      ))
    }

val Res.string.settings_ignore_recommended: StringResource by lazy {
      StringResource("string:settings_ignore_recommended", "settings_ignore_recommended", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56957, 111)
      ))
    }

val Res.string.settings_ignore_recommended_hint: StringResource by lazy {
      StringResource("string:settings_ignore_recommended_hint", "settings_ignore_recommended_hint", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 56668, 288)
      ))
    }

val Res.string.settings_notifications: StringResource by lazy {
      StringResource("string:settings_notifications", "settings_notifications", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58112, 62)
      ))
    }

/**
 * The three confirm keys sit in file order text (57069, 503 bytes), then title (57573, 112 bytes),
 * then this one (57686, 62 bytes). That differs from their declaration order. 57069 + 503 = 57572
 * and 57573 + 112 = 57685, so the three ranges are packed with one-byte spacing.
 */
val Res.string.settings_notifications_confirm: StringResource by lazy {
      StringResource("string:settings_notifications_confirm", "settings_notifications_confirm", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57686, 62)
      ))
    }

/**
 * 503 bytes from 57069, ending at 57571 inclusive. This is the second longest range in this set
 * after settings_disable_animations_hint.
 */
val Res.string.settings_notifications_confirm_text: StringResource by lazy {
      StringResource("string:settings_notifications_confirm_text", "settings_notifications_confirm_text", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57069, 503)
      ))
    }

val Res.string.settings_notifications_confirm_title: StringResource by lazy {
      StringResource("string:settings_notifications_confirm_title", "settings_notifications_confirm_title", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57573, 112)
      ))
    }

val Res.string.settings_notifications_off: StringResource by lazy {
      StringResource("string:settings_notifications_off", "settings_notifications_off", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58013, 98)
      ))
    }

/**
 * 57749 + 263 = 58012, and settings_notifications_off starts at 58013. That one in turn ends where
 * settings_notifications begins, minus the one-byte spacing: 58013 + 98 = 58111, next 58112.
 */
val Res.string.settings_notifications_off_hint: StringResource by lazy {
      StringResource("string:settings_notifications_off_hint", "settings_notifications_off_hint", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 57749, 263)
      ))
    }

val Res.string.settings_palette: StringResource by lazy {
      StringResource("string:settings_palette", "settings_palette", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58361, 44)
      ))
    }

/**
 * 58175 + 185 = 58360. settings_palette follows at 58361 with 44 bytes, ending at 58404.
 */
val Res.string.settings_palette_hint: StringResource by lazy {
      StringResource("string:settings_palette_hint", "settings_palette_hint", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58175, 185)
      ))
    }

val Res.string.settings_precise_test: StringResource by lazy {
      StringResource("string:settings_precise_test", "settings_precise_test", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58793, 105)
      ))
    }

/**
 * 386 bytes from 58406, so offsets 58406 through 58791. settings_precise_test then begins at
 * 58793.
 */
val Res.string.settings_precise_test_hint: StringResource by lazy {
      StringResource("string:settings_precise_test_hint", "settings_precise_test_hint", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58406, 386)
      ))
    }

val Res.string.settings_quick_access: StringResource by lazy {
      StringResource("string:settings_quick_access", "settings_quick_access", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59058, 65)
      ))
    }

val Res.string.settings_quick_access_hint: StringResource by lazy {
      StringResource("string:settings_quick_access_hint", "settings_quick_access_hint", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 58899, 158)
      ))
    }

val Res.string.settings_quick_auto_select: StringResource by lazy {
      StringResource("string:settings_quick_auto_select", "settings_quick_auto_select", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59504, 86)
      ))
    }

/**
 * 59124 + 379 = 59503, and the base key settings_quick_auto_select begins at 59504, keeping the
 * hint-first order.
 */
val Res.string.settings_quick_auto_select_hint: StringResource by lazy {
      StringResource("string:settings_quick_auto_select_hint", "settings_quick_auto_select_hint", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59124, 379)
      ))
    }

val Res.string.settings_rotation: StringResource by lazy {
      StringResource("string:settings_rotation", "settings_rotation", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60394, 109)
      ))
    }

/**
 * The rotation keys occupy one unbroken stretch from 59591 to 60502. It runs hint (526 bytes),
 * then interval_range, interval, seconds, section, and finally the base key at 60394. The base key
 * therefore comes last in the file, though it is declared first.
 */
val Res.string.settings_rotation_hint: StringResource by lazy {
      StringResource("string:settings_rotation_hint", "settings_rotation_hint", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 59591, 526)
      ))
    }

val Res.string.settings_rotation_interval: StringResource by lazy {
      StringResource("string:settings_rotation_interval", "settings_rotation_interval", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60203, 82)
      ))
    }

/**
 * Sits at 60118, immediately before settings_rotation_interval at 60203 (60118 + 84 = 60202), even
 * though it is declared after it.
 */
val Res.string.settings_rotation_interval_range: StringResource by lazy {
      StringResource("string:settings_rotation_interval_range", "settings_rotation_interval_range", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60118, 84)
      ))
    }

val Res.string.settings_rotation_seconds: StringResource by lazy {
      StringResource("string:settings_rotation_seconds", "settings_rotation_seconds", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60286, 41)
      ))
    }

val Res.string.settings_rotation_section: StringResource by lazy {
      StringResource("string:settings_rotation_section", "settings_rotation_section", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60328, 65)
      ))
    }

/**
 * 60952 + 60 = 61012, and settings_server_list starts at 61013. The base routing key follows all
 * four of its apps and sites entries in the file.
 */
val Res.string.settings_routing: StringResource by lazy {
      StringResource("string:settings_routing", "settings_routing", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60952, 60)
      ))
    }

val Res.string.settings_routing_apps: StringResource by lazy {
      StringResource("string:settings_routing_apps", "settings_routing_apps", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60615, 93)
      ))
    }

val Res.string.settings_routing_apps_hint: StringResource by lazy {
      StringResource("string:settings_routing_apps_hint", "settings_routing_apps_hint", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60504, 110)
      ))
    }

val Res.string.settings_routing_sites: StringResource by lazy {
      StringResource("string:settings_routing_sites", "settings_routing_sites", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60869, 82)
      ))
    }

val Res.string.settings_routing_sites_hint: StringResource by lazy {
      StringResource("string:settings_routing_sites_hint", "settings_routing_sites_hint", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 60709, 159)
      ))
    }

val Res.string.settings_server_list: StringResource by lazy {
      StringResource("string:settings_server_list", "settings_server_list", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61013, 68)
      ))
    }

/**
 * The skip_ru group is laid out as bridges_hint (61082), bridges (61380), hint (61541), base
 * (61827). Each _hint range precedes its base key. 61827 + 144 = 61971, and
 * settings_switch_alerts_hint starts at 61972.
 */
val Res.string.settings_skip_ru: StringResource by lazy {
      StringResource("string:settings_skip_ru", "settings_skip_ru", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61827, 144)
      ))
    }

val Res.string.settings_skip_ru_bridges: StringResource by lazy {
      StringResource("string:settings_skip_ru_bridges", "settings_skip_ru_bridges", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61380, 160)
      ))
    }

val Res.string.settings_skip_ru_bridges_hint: StringResource by lazy {
      StringResource("string:settings_skip_ru_bridges_hint", "settings_skip_ru_bridges_hint", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61082, 297)
      ))
    }

val Res.string.settings_skip_ru_hint: StringResource by lazy {
      StringResource("string:settings_skip_ru_hint", "settings_skip_ru_hint", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61541, 285)
      ))
    }

val Res.string.settings_switch_alerts: StringResource by lazy {
      StringResource("string:settings_switch_alerts", "settings_switch_alerts", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62232, 98)
      ))
    }

val Res.string.settings_switch_alerts_hint: StringResource by lazy {
      StringResource("string:settings_switch_alerts_hint", "settings_switch_alerts_hint", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 61972, 259)
      ))
    }

/**
 * The theme keys run dark (62331), hint (62375), light (62559), system (62608), then this base key
 * at 62662 with 34 bytes, ending at 62695.
 */
val Res.string.settings_theme: StringResource by lazy {
      StringResource("string:settings_theme", "settings_theme", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62662, 34)
      ))
    }

val Res.string.settings_theme_dark: StringResource by lazy {
      StringResource("string:settings_theme_dark", "settings_theme_dark", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62331, 43)
      ))
    }

val Res.string.settings_theme_hint: StringResource by lazy {
      StringResource("string:settings_theme_hint", "settings_theme_hint", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62375, 183)
      ))
    }

val Res.string.settings_theme_light: StringResource by lazy {
      StringResource("string:settings_theme_light", "settings_theme_light", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62559, 48)
      ))
    }

val Res.string.settings_theme_system: StringResource by lazy {
      StringResource("string:settings_theme_system", "settings_theme_system", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62608, 53)
      ))
    }

/**
 * 62697 + 75 = 62772, and settings_title follows at 62773. The title entry's 46 bytes then end at
 * 62818.
 */
val Res.string.settings_tile_added: StringResource by lazy {
      StringResource("string:settings_tile_added", "settings_tile_added", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62697, 75)
      ))
    }

val Res.string.settings_title: StringResource by lazy {
      StringResource("string:settings_title", "settings_title", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62773, 46)
      ))
    }

val Res.string.settings_updates: StringResource by lazy {
      StringResource("string:settings_updates", "settings_updates", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63361, 52)
      ))
    }

/**
 * settings_updates_checking (62820, 61 bytes) is stored before this key at 62882, since 62820 + 61
 * = 62881. The base settings_updates key comes after all four of its longer variants, at 63361.
 */
val Res.string.settings_updates_check: StringResource by lazy {
      StringResource("string:settings_updates_check", "settings_updates_check", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62882, 82)
      ))
    }

val Res.string.settings_updates_checking: StringResource by lazy {
      StringResource("string:settings_updates_checking", "settings_updates_checking", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62820, 61)
      ))
    }

val Res.string.settings_updates_installed: StringResource by lazy {
      StringResource("string:settings_updates_installed", "settings_updates_installed", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 62965, 90)
      ))
    }

val Res.string.settings_updates_latest: StringResource by lazy {
      StringResource("string:settings_updates_latest", "settings_updates_latest", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63056, 87)
      ))
    }

/**
 * 216 bytes from 63144, ending at 63359. settings_updates follows at 63361 with 52 bytes.
 */
val Res.string.settings_updates_unreachable: StringResource by lazy {
      StringResource("string:settings_updates_unreachable", "settings_updates_unreachable", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63144, 216)
      ))
    }

val Res.string.settings_version: StringResource by lazy {
      StringResource("string:settings_version", "settings_version", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63414, 36)
      ))
    }

val Res.string.settings_widget_added: StringResource by lazy {
      StringResource("string:settings_widget_added", "settings_widget_added", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63451, 101)
      ))
    }

/**
 * The _home variant sits first at 63553 (63553 + 110 = 63663), then this entry at 63664. The same
 * _home-first layout repeats for the waiting pair at 64176 and 64331.
 */
val Res.string.smart_routing_downloading: StringResource by lazy {
      StringResource("string:smart_routing_downloading", "smart_routing_downloading", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63664, 233)
      ))
    }

val Res.string.smart_routing_downloading_home: StringResource by lazy {
      StringResource("string:smart_routing_downloading_home", "smart_routing_downloading_home", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63553, 110)
      ))
    }

val Res.string.smart_routing_enabled: StringResource by lazy {
      StringResource("string:smart_routing_enabled", "smart_routing_enabled", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 63898, 277)
      ))
    }

/**
 * 64331 + 309 = 64640, and speed_kbps begins at 64641.
 */
val Res.string.smart_routing_waiting: StringResource by lazy {
      StringResource("string:smart_routing_waiting", "smart_routing_waiting", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64331, 309)
      ))
    }

val Res.string.smart_routing_waiting_home: StringResource by lazy {
      StringResource("string:smart_routing_waiting_home", "smart_routing_waiting_home", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64176, 154)
      ))
    }

/**
 * Both speed entries are exactly 42 bytes: kbps covers 64641 through 64682, and mbps covers 64684
 * through 64725. Equal sizes do not mean the two strings read the same, only that their stored
 * byte ranges are the same length.
 */
val Res.string.speed_kbps: StringResource by lazy {
      StringResource("string:speed_kbps", "speed_kbps", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64641, 42)
      ))
    }

val Res.string.speed_mbps: StringResource by lazy {
      StringResource("string:speed_mbps", "speed_mbps", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64684, 42)
      ))
    }

val Res.string.stuck_disconnect_close: StringResource by lazy {
      StringResource("string:stuck_disconnect_close", "stuck_disconnect_close", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64727, 78)
      ))
    }

/**
 * 337 bytes from 64806, ending at 65142. The close, text, title and wait entries are stored in the
 * same order they are declared, unlike most groups above.
 */
val Res.string.stuck_disconnect_text: StringResource by lazy {
      StringResource("string:stuck_disconnect_text", "stuck_disconnect_text", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 64806, 337)
      ))
    }

val Res.string.stuck_disconnect_title: StringResource by lazy {
      StringResource("string:stuck_disconnect_title", "stuck_disconnect_title", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65144, 78)
      ))
    }

val Res.string.stuck_disconnect_wait: StringResource by lazy {
      StringResource("string:stuck_disconnect_wait", "stuck_disconnect_wait", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65223, 53)
      ))
    }

/**
 * The subscription entries run contiguously from 65277 up to 67786. Each next offset is the
 * previous offset plus its size plus one; for example, 65277 + 122 + 1 = 65400 for
 * subscription_error.
 */
val Res.string.subscription_empty: StringResource by lazy {
      StringResource("string:subscription_empty", "subscription_empty", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65277, 122)
      ))
    }

val Res.string.subscription_error: StringResource by lazy {
      StringResource("string:subscription_error", "subscription_error", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65400, 66)
      ))
    }

val Res.string.subscription_http_error: StringResource by lazy {
      StringResource("string:subscription_http_error", "subscription_http_error", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65467, 107)
      ))
    }

val Res.string.subscription_idle: StringResource by lazy {
      StringResource("string:subscription_idle", "subscription_idle", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65575, 41)
      ))
    }

val Res.string.subscription_loaded: StringResource by lazy {
      StringResource("string:subscription_loaded", "subscription_loaded", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65617, 83)
      ))
    }

val Res.string.subscription_loading: StringResource by lazy {
      StringResource("string:subscription_loading", "subscription_loading", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65701, 76)
      ))
    }

val Res.string.subscription_locked_connect_hint: StringResource by lazy {
      StringResource("string:subscription_locked_connect_hint", "subscription_locked_connect_hint", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65778, 152)
      ))
    }

val Res.string.subscription_locked_refresh: StringResource by lazy {
      StringResource("string:subscription_locked_refresh", "subscription_locked_refresh", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65931, 59)
      ))
    }

val Res.string.subscription_locked_servers: StringResource by lazy {
      StringResource("string:subscription_locked_servers", "subscription_locked_servers", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66075, 115)
      ))
    }

/**
 * The _ios variants precede their plain keys in the file: servers_ios at 65991 before servers at
 * 66075, and text_ios at 66191 before text at 66360. Each pair is still resolved independently by
 * its own key.
 */
val Res.string.subscription_locked_servers_ios: StringResource by lazy {
      StringResource("string:subscription_locked_servers_ios", "subscription_locked_servers_ios", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 65991, 83)
      ))
    }

val Res.string.subscription_locked_text: StringResource by lazy {
      StringResource("string:subscription_locked_text", "subscription_locked_text", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66360, 188)
      ))
    }

val Res.string.subscription_locked_text_ios: StringResource by lazy {
      StringResource("string:subscription_locked_text_ios", "subscription_locked_text_ios", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66191, 168)
      ))
    }

val Res.string.subscription_locked_title: StringResource by lazy {
      StringResource("string:subscription_locked_title", "subscription_locked_title", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66549, 81)
      ))
    }

val Res.string.subscription_open_account: StringResource by lazy {
      StringResource("string:subscription_open_account", "subscription_open_account", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66631, 81)
      ))
    }

val Res.string.subscription_retry: StringResource by lazy {
      StringResource("string:subscription_retry", "subscription_retry", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66713, 74)
      ))
    }

val Res.string.subscription_status_active: StringResource by lazy {
      StringResource("string:subscription_status_active", "subscription_status_active", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66788, 78)
      ))
    }

val Res.string.subscription_status_inactive: StringResource by lazy {
      StringResource("string:subscription_status_inactive", "subscription_status_inactive", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66867, 84)
      ))
    }

val Res.string.subscription_status_loading: StringResource by lazy {
      StringResource("string:subscription_status_loading", "subscription_status_loading", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 66952, 103)
      ))
    }

val Res.string.subscription_status_tap_hint: StringResource by lazy {
      StringResource("string:subscription_status_tap_hint", "subscription_status_tap_hint", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 67056, 116)
      ))
    }

val Res.string.subscription_status_trial: StringResource by lazy {
      StringResource("string:subscription_status_trial", "subscription_status_trial", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 67173, 73)
      ))
    }

/**
 * 67247 + 131 = 67378, and subscription_timeout begins at 67379.
 */
val Res.string.subscription_status_unavailable: StringResource by lazy {
      StringResource("string:subscription_status_unavailable", "subscription_status_unavailable", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 67247, 131)
      ))
    }

val Res.string.subscription_timeout: StringResource by lazy {
      StringResource("string:subscription_timeout", "subscription_timeout", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 67379, 128)
      ))
    }

val Res.string.subscription_unknown_error: StringResource by lazy {
      StringResource("string:subscription_unknown_error", "subscription_unknown_error", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 67508, 110)
      ))
    }

val Res.string.subscription_unsupported_servers: StringResource by lazy {
      StringResource("string:subscription_unsupported_servers", "subscription_unsupported_servers", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 67619, 168)
      ))
    }

/**
 * support_attachment at 67788 comes before this key at 67847, because 67788 + 58 = 67846. The two
 * keys share a prefix but map to separate ranges.
 */
val Res.string.support_attach: StringResource by lazy {
      StringResource("string:support_attach", "support_attach", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 67847, 82)
      ))
    }

val Res.string.support_attachment: StringResource by lazy {
      StringResource("string:support_attachment", "support_attachment", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 67788, 58)
      ))
    }

val Res.string.support_empty: StringResource by lazy {
      StringResource("string:support_empty", "support_empty", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 68101, 69)
      ))
    }

/**
 * 67930 + 170 = 68100, and support_empty follows at 68101 with 69 bytes. That ends at 68169
 * inclusive, the highest offset reached by any entry here.
 */
val Res.string.support_empty_hint: StringResource by lazy {
      StringResource("string:support_empty_hint", "support_empty_hint", setOf(
          ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 67930, 170)
      ))
    }

/**
 * Adds every accessor to the caller's map, keyed by the same text as each property's key argument.
 * Each put reads its property, which runs that lazy initializer, so one call builds all 100
 * resources. MutableMap.put replaces any existing value under the same key, so entries from this
 * call override earlier ones with matching keys. A second call on the same map changes nothing,
 * since the same cached instances are stored again. The annotation requires callers to opt in to
 * the internal resource API.
 */
@InternalResourceApi
internal fun _collectCommonMainString5Resources(map: MutableMap<String, StringResource>) {
      // Each key string here must equal the second StringResource argument of the property it
      // stores. A typo would register the resource under a name no lookup asks for, while direct
      // use of the typed property would still work.
      map.put("settings_debug_tunnel_go", Res.string.settings_debug_tunnel_go)
  map.put("settings_debug_tunnel_memory", Res.string.settings_debug_tunnel_memory)
  map.put("settings_debug_tunnel_memory_left", Res.string.settings_debug_tunnel_memory_left)
  map.put("settings_debug_tunnel_memory_peak", Res.string.settings_debug_tunnel_memory_peak)
  map.put("settings_debug_tunnel_off", Res.string.settings_debug_tunnel_off)
  map.put("settings_disable_animations", Res.string.settings_disable_animations)
  map.put("settings_disable_animations_hint", Res.string.settings_disable_animations_hint)
  map.put("settings_extra_tools", Res.string.settings_extra_tools)
  map.put("settings_extra_tools_hint", Res.string.settings_extra_tools_hint)
  map.put("settings_flat_list", Res.string.settings_flat_list)
  map.put("settings_flat_list_hint", Res.string.settings_flat_list_hint)
  map.put("settings_help", Res.string.settings_help)
  map.put("settings_ignore_recommended", Res.string.settings_ignore_recommended)
  map.put("settings_ignore_recommended_hint", Res.string.settings_ignore_recommended_hint)
  map.put("settings_notifications", Res.string.settings_notifications)
  map.put("settings_notifications_confirm", Res.string.settings_notifications_confirm)
  map.put("settings_notifications_confirm_text", Res.string.settings_notifications_confirm_text)
  map.put("settings_notifications_confirm_title", Res.string.settings_notifications_confirm_title)
  map.put("settings_notifications_off", Res.string.settings_notifications_off)
  map.put("settings_notifications_off_hint", Res.string.settings_notifications_off_hint)
  map.put("settings_palette", Res.string.settings_palette)
  map.put("settings_palette_hint", Res.string.settings_palette_hint)
  map.put("settings_precise_test", Res.string.settings_precise_test)
  map.put("settings_precise_test_hint", Res.string.settings_precise_test_hint)
  map.put("settings_quick_access", Res.string.settings_quick_access)
  map.put("settings_quick_access_hint", Res.string.settings_quick_access_hint)
  map.put("settings_quick_auto_select", Res.string.settings_quick_auto_select)
  map.put("settings_quick_auto_select_hint", Res.string.settings_quick_auto_select_hint)
  // The puts follow the declarations above in ASCII key order. For example, settings_rotation
  // precedes settings_rotation_hint because a shorter prefix sorts first. No key repeats within
  // this function, so the order has no effect on the resulting map.
  map.put("settings_rotation", Res.string.settings_rotation)
  map.put("settings_rotation_hint", Res.string.settings_rotation_hint)
  map.put("settings_rotation_interval", Res.string.settings_rotation_interval)
  map.put("settings_rotation_interval_range", Res.string.settings_rotation_interval_range)
  map.put("settings_rotation_seconds", Res.string.settings_rotation_seconds)
  map.put("settings_rotation_section", Res.string.settings_rotation_section)
  map.put("settings_routing", Res.string.settings_routing)
  map.put("settings_routing_apps", Res.string.settings_routing_apps)
  map.put("settings_routing_apps_hint", Res.string.settings_routing_apps_hint)
  map.put("settings_routing_sites", Res.string.settings_routing_sites)
  map.put("settings_routing_sites_hint", Res.string.settings_routing_sites_hint)
  map.put("settings_server_list", Res.string.settings_server_list)
  // Sorting puts "settings_skip_ru" before "settings_skip_ru_bridges" and
  // "settings_skip_ru_bridges_hint" before "settings_skip_ru_hint", matching the declarations line
  // for line.
  map.put("settings_skip_ru", Res.string.settings_skip_ru)
  map.put("settings_skip_ru_bridges", Res.string.settings_skip_ru_bridges)
  map.put("settings_skip_ru_bridges_hint", Res.string.settings_skip_ru_bridges_hint)
  map.put("settings_skip_ru_hint", Res.string.settings_skip_ru_hint)
  map.put("settings_switch_alerts", Res.string.settings_switch_alerts)
  map.put("settings_switch_alerts_hint", Res.string.settings_switch_alerts_hint)
  map.put("settings_theme", Res.string.settings_theme)
  map.put("settings_theme_dark", Res.string.settings_theme_dark)
  map.put("settings_theme_hint", Res.string.settings_theme_hint)
  map.put("settings_theme_light", Res.string.settings_theme_light)
  map.put("settings_theme_system", Res.string.settings_theme_system)
  // "settings_tile_added" precedes "settings_title" because 'l' sorts before 't' at the fourth
  // letter of the second word.
  map.put("settings_tile_added", Res.string.settings_tile_added)
  map.put("settings_title", Res.string.settings_title)
  map.put("settings_updates", Res.string.settings_updates)
  map.put("settings_updates_check", Res.string.settings_updates_check)
  map.put("settings_updates_checking", Res.string.settings_updates_checking)
  map.put("settings_updates_installed", Res.string.settings_updates_installed)
  map.put("settings_updates_latest", Res.string.settings_updates_latest)
  map.put("settings_updates_unreachable", Res.string.settings_updates_unreachable)
  map.put("settings_version", Res.string.settings_version)
  map.put("settings_widget_added", Res.string.settings_widget_added)
  map.put("smart_routing_downloading", Res.string.smart_routing_downloading)
  map.put("smart_routing_downloading_home", Res.string.smart_routing_downloading_home)
  map.put("smart_routing_enabled", Res.string.smart_routing_enabled)
  map.put("smart_routing_waiting", Res.string.smart_routing_waiting)
  map.put("smart_routing_waiting_home", Res.string.smart_routing_waiting_home)
  // The kbps and mbps entries are separate keys. Formatting a speed picks one of them by key, and
  // this map does not relate the two.
  map.put("speed_kbps", Res.string.speed_kbps)
  map.put("speed_mbps", Res.string.speed_mbps)
  map.put("stuck_disconnect_close", Res.string.stuck_disconnect_close)
  map.put("stuck_disconnect_text", Res.string.stuck_disconnect_text)
  map.put("stuck_disconnect_title", Res.string.stuck_disconnect_title)
  map.put("stuck_disconnect_wait", Res.string.stuck_disconnect_wait)
  map.put("subscription_empty", Res.string.subscription_empty)
  map.put("subscription_error", Res.string.subscription_error)
  map.put("subscription_http_error", Res.string.subscription_http_error)
  map.put("subscription_idle", Res.string.subscription_idle)
  map.put("subscription_loaded", Res.string.subscription_loaded)
  map.put("subscription_loading", Res.string.subscription_loading)
  map.put("subscription_locked_connect_hint", Res.string.subscription_locked_connect_hint)
  map.put("subscription_locked_refresh", Res.string.subscription_locked_refresh)
  // Here the plain key "subscription_locked_servers" is put before
  // "subscription_locked_servers_ios". This follows key sort order, the reverse of their offset
  // order in the .cvr file.
  map.put("subscription_locked_servers", Res.string.subscription_locked_servers)
  map.put("subscription_locked_servers_ios", Res.string.subscription_locked_servers_ios)
  map.put("subscription_locked_text", Res.string.subscription_locked_text)
  map.put("subscription_locked_text_ios", Res.string.subscription_locked_text_ios)
  map.put("subscription_locked_title", Res.string.subscription_locked_title)
  map.put("subscription_open_account", Res.string.subscription_open_account)
  map.put("subscription_retry", Res.string.subscription_retry)
  map.put("subscription_status_active", Res.string.subscription_status_active)
  map.put("subscription_status_inactive", Res.string.subscription_status_inactive)
  map.put("subscription_status_loading", Res.string.subscription_status_loading)
  map.put("subscription_status_tap_hint", Res.string.subscription_status_tap_hint)
  map.put("subscription_status_trial", Res.string.subscription_status_trial)
  map.put("subscription_status_unavailable", Res.string.subscription_status_unavailable)
  map.put("subscription_timeout", Res.string.subscription_timeout)
  map.put("subscription_unknown_error", Res.string.subscription_unknown_error)
  map.put("subscription_unsupported_servers", Res.string.subscription_unsupported_servers)
  // "support_attach" sorts before "support_attachment" as its prefix, so the two stay adjacent
  // here and in the declarations.
  map.put("support_attach", Res.string.support_attach)
  map.put("support_attachment", Res.string.support_attachment)
  map.put("support_empty", Res.string.support_empty)
  // Last of the 100 puts. A property added above without a matching put here is still reachable
  // through Res.string, but not through this map.
  map.put("support_empty_hint", Res.string.support_empty_hint)
    }
