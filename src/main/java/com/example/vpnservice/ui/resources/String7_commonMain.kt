/*
 * Describes where each of this group's UI strings is stored and registers all of them by key. Each
 * string is a StringResource attached as an extension property on Res.string and built lazily. It
 * pairs an id of the form "string:<key>" with the key itself and a single ResourceItem. That item
 * has no qualifiers and gives a byte offset and length inside the one strings.commonMain.cvr file
 * under the MD prefix. Nothing is read from that file here; the properties only record the
 * location, and reading the text is left to whatever resolves the resource. Reading a property
 * builds its object once, and _collectCommonMainString7Resources reads every property, so after
 * that call all of them exist.
 */
package com.example.vpnservice.ui.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Shared path prefix for every ResourceItem below. Each full path is this prefix plus
 * values/strings.commonMain.cvr, so changing it moves all 76 entries at once, and it must still
 * match where the resource file is packaged.
 */
private const val MD = "composeResources/com.example.vpnservice.ui.resources/"

/**
 * The lazy delegate creates this StringResource on first read and returns that same instance on
 * every later read. Kotlin's default lazy mode is synchronized, so two threads reading it for the
 * first time still get one object.
 */
public val Res.string.vpn_devices_key_done: StringResource by lazy {
      // The id is "string:" followed by the key, and the key is the same text as the property name
      // and as the map key in _collectCommonMainString7Resources. A rename has to change all of
      // these together, or a lookup by name returns a resource whose own key differs.
      StringResource("string:vpn_devices_key_done", "vpn_devices_key_done", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 83344, 304),
      ))
    }

/**
 * Offset 79928 with length 86 covers bytes 79928 through 80013 of the file. tour_welcome_text,
 * stored just before it, ends at 79790 + 137 - 1 = 79926.
 */
public val Res.string.tour_welcome_title: StringResource by lazy {
      StringResource("string:tour_welcome_title", "tour_welcome_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 79928, 86),
      ))
    }

/**
 * Bytes 86151 through 86198 (86151 + 48 - 1). The next entry in the file, whats_new_ok, starts at
 * 86200.
 */
public val Res.string.vpn_status_error: StringResource by lazy {
      StringResource("string:vpn_status_error", "vpn_status_error", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 86151, 48),
      ))
    }

/**
 * The set holds one ResourceItem with an empty qualifier set, so this key has exactly one variant,
 * 62 bytes at 90486. Every environment resolves to those bytes. A variant for another locale or
 * setting would be a second ResourceItem with qualifiers added to this set.
 */
public val Res.string.whitelist_screen_title: StringResource by lazy {
      StringResource("string:whitelist_screen_title", "whitelist_screen_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 90486, 62),
      ))
    }

/**
 * At 579 bytes this is one of the longer entries: it spans 84195 through 84773. The offset and
 * length must be changed together if the file contents shift.
 */
public val Res.string.vpn_devices_key_warning: StringResource by lazy {
      StringResource("string:vpn_devices_key_warning", "vpn_devices_key_warning", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 84195, 579),
      ))
    }

/**
 * Starts at 85964. vpn_status_connected ends at 85911 + 52 - 1 = 85962, so the two sit next to
 * each other in the file even though they are declared apart here.
 */
public val Res.string.vpn_status_connecting: StringResource by lazy {
      StringResource("string:vpn_status_connecting", "vpn_status_connecting", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 85964, 65),
      ))
    }

/**
 * Properties are declared neither in key order nor in offset order. Each one is reached by its
 * name or through the map, so reordering the declarations changes nothing.
 */
public val Res.string.update_history: StringResource by lazy {
      StringResource("string:update_history", "update_history", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 81130, 66),
      ))
    }

/**
 * 80264 + 195 = 80459, and update_failed_installer starts at 80460, one past that sum. The desktop
 * and general variants are separate keys, each with its own range, not qualifiers on one key.
 */
public val Res.string.update_failed_installer_desktop: StringResource by lazy {
      StringResource("string:update_failed_installer_desktop", "update_failed_installer_desktop", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 80264, 195),
      ))
    }

public val Res.string.vpn_status_connected: StringResource by lazy {
      StringResource("string:vpn_status_connected", "vpn_status_connected", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 85911, 52),
      ))
    }

/**
 * Starts at 80126, right after update_download, which covers 80078 through 80124.
 */
public val Res.string.update_failed_corrupt: StringResource by lazy {
      StringResource("string:update_failed_corrupt", "update_failed_corrupt", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 80126, 137),
      ))
    }

/**
 * 525 bytes from 86774, so the range ends at 87298. whitelist_likely_title follows at 87300.
 */
public val Res.string.whitelist_likely_text: StringResource by lazy {
      StringResource("string:whitelist_likely_text", "whitelist_likely_text", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 86774, 525),
      ))
    }

/**
 * 85229 + 331 = 85560, and vpn_devices_limit_pay starts at 85561.
 */
public val Res.string.vpn_devices_limit_offer: StringResource by lazy {
      StringResource("string:vpn_devices_limit_offer", "vpn_devices_limit_offer", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 85229, 331),
      ))
    }

public val Res.string.whitelist_dismiss: StringResource by lazy {
      StringResource("string:whitelist_dismiss", "whitelist_dismiss", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 86732, 41),
      ))
    }

public val Res.string.vpn_devices_delete: StringResource by lazy {
      StringResource("string:vpn_devices_delete", "vpn_devices_delete", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 82585, 50),
      ))
    }

public val Res.string.whitelist_check: StringResource by lazy {
      StringResource("string:whitelist_check", "whitelist_check", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 86459, 47),
      ))
    }

/**
 * Covers 85055 through 85227. vpn_devices_limit_offer starts at 85229, which continues a run of
 * vpn_devices_limit entries stored back to back.
 */
public val Res.string.vpn_devices_limit_no_subscription: StringResource by lazy {
      StringResource("string:vpn_devices_limit_no_subscription", "vpn_devices_limit_no_subscription", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 85055, 173),
      ))
    }

/**
 * 82192 + 76 = 82268, and update_version starts at 82269.
 */
public val Res.string.update_title: StringResource by lazy {
      StringResource("string:update_title", "update_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 82192, 76),
      ))
    }

public val Res.string.vpn_status_disconnecting: StringResource by lazy {
      StringResource("string:vpn_status_disconnecting", "vpn_status_disconnecting", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 86086, 64),
      ))
    }

public val Res.string.whitelist_on_title: StringResource by lazy {
      StringResource("string:whitelist_on_title", "whitelist_on_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 89854, 94),
      ))
    }

public val Res.string.whats_new_title: StringResource by lazy {
      StringResource("string:whats_new_title", "whats_new_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 86352, 51),
      ))
    }

/**
 * 85639 + 90 = 85729, and vpn_devices_new_key_label begins at 85730.
 */
public val Res.string.vpn_devices_list_title: StringResource by lazy {
      StringResource("string:vpn_devices_list_title", "vpn_devices_list_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 85639, 90),
      ))
    }

public val Res.string.vpn_devices_key_copy: StringResource by lazy {
      StringResource("string:vpn_devices_key_copy", "vpn_devices_key_copy", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 83251, 92),
      ))
    }

public val Res.string.vpn_devices_key_confirm: StringResource by lazy {
      StringResource("string:vpn_devices_key_confirm", "vpn_devices_key_confirm", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 83179, 71),
      ))
    }

public val Res.string.whitelist_no_internet_title: StringResource by lazy {
      StringResource("string:whitelist_no_internet_title", "whitelist_no_internet_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 87774, 95),
      ))
    }

public val Res.string.vpn_devices_seen: StringResource by lazy {
      StringResource("string:vpn_devices_seen", "vpn_devices_seen", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 85804, 52),
      ))
    }

public val Res.string.whitelist_ok_text: StringResource by lazy {
      StringResource("string:whitelist_ok_text", "whitelist_ok_text", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 87870, 197),
      ))
    }

/**
 * Offset 79477 is the lowest among all items in this file. No range here starts before it.
 */
public val Res.string.tour_vpn_ask_text: StringResource by lazy {
      StringResource("string:tour_vpn_ask_text", "tour_vpn_ask_text", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 79477, 229),
      ))
    }

public val Res.string.update_failed_network: StringResource by lazy {
      StringResource("string:update_failed_network", "update_failed_network", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 80652, 177),
      ))
    }

/**
 * At 682 bytes this is the longest entry here, covering 88677 through 89358. whitelist_on_text
 * follows at 89360.
 */
public val Res.string.whitelist_on_text_whitelist_server: StringResource by lazy {
      StringResource("string:whitelist_on_text_whitelist_server", "whitelist_on_text_whitelist_server", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 88677, 682),
      ))
    }

public val Res.string.whitelist_open: StringResource by lazy {
      StringResource("string:whitelist_open", "whitelist_open", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 89949, 78),
      ))
    }

/**
 * 82394 + 45 = 82439, and vpn_devices_delete_named starts at 82440.
 */
public val Res.string.vpn_devices_count: StringResource by lazy {
      StringResource("string:vpn_devices_count", "vpn_devices_count", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 82394, 45),
      ))
    }

public val Res.string.whitelist_no_internet_text: StringResource by lazy {
      StringResource("string:whitelist_no_internet_text", "whitelist_no_internet_text", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 87395, 378),
      ))
    }

public val Res.string.tour_welcome_text: StringResource by lazy {
      StringResource("string:tour_welcome_text", "tour_welcome_text", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 79790, 137),
      ))
    }

public val Res.string.whitelist_screen_text: StringResource by lazy {
      StringResource("string:whitelist_screen_text", "whitelist_screen_text", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 90076, 409),
      ))
    }

public val Res.string.whitelist_on_text: StringResource by lazy {
      StringResource("string:whitelist_on_text", "whitelist_on_text", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 89360, 493),
      ))
    }

public val Res.string.vpn_devices_key_needs_subscription: StringResource by lazy {
      StringResource("string:vpn_devices_key_needs_subscription", "vpn_devices_key_needs_subscription", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 83649, 122),
      ))
    }

public val Res.string.vpn_devices_limit_expired: StringResource by lazy {
      StringResource("string:vpn_devices_limit_expired", "vpn_devices_limit_expired", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 84775, 141),
      ))
    }

public val Res.string.vpn_status_disconnected: StringResource by lazy {
      StringResource("string:vpn_status_disconnected", "vpn_status_disconnected", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 86030, 55),
      ))
    }

public val Res.string.update_install: StringResource by lazy {
      StringResource("string:update_install", "update_install", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 81921, 50),
      ))
    }

/**
 * 82636 + 229 = 82865, and vpn_devices_intro starts at 82866.
 */
public val Res.string.vpn_devices_empty: StringResource by lazy {
      StringResource("string:vpn_devices_empty", "vpn_devices_empty", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 82636, 229),
      ))
    }

public val Res.string.whitelist_checking: StringResource by lazy {
      StringResource("string:whitelist_checking", "whitelist_checking", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 86404, 54),
      ))
    }

public val Res.string.whitelist_details: StringResource by lazy {
      StringResource("string:whitelist_details", "whitelist_details", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 86682, 49),
      ))
    }

public val Res.string.update_downloading: StringResource by lazy {
      StringResource("string:update_downloading", "update_downloading", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 80015, 62),
      ))
    }

public val Res.string.update_retry: StringResource by lazy {
      StringResource("string:update_retry", "update_retry", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 82147, 44),
      ))
    }

public val Res.string.vpn_devices_delete_named: StringResource by lazy {
      StringResource("string:vpn_devices_delete_named", "vpn_devices_delete_named", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 82440, 64),
      ))
    }

public val Res.string.tour_vpn_ask_title: StringResource by lazy {
      StringResource("string:tour_vpn_ask_title", "tour_vpn_ask_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 79707, 82),
      ))
    }

public val Res.string.whitelist_site_open: StringResource by lazy {
      StringResource("string:whitelist_site_open", "whitelist_site_open", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 90615, 75),
      ))
    }

public val Res.string.vpn_devices_key_text: StringResource by lazy {
      StringResource("string:vpn_devices_key_text", "vpn_devices_key_text", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 83772, 328),
      ))
    }

public val Res.string.update_download: StringResource by lazy {
      StringResource("string:update_download", "update_download", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 80078, 47),
      ))
    }

public val Res.string.whitelist_ok_title: StringResource by lazy {
      StringResource("string:whitelist_ok_title", "whitelist_ok_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 88068, 78),
      ))
    }

public val Res.string.update_install_hint_desktop: StringResource by lazy {
      StringResource("string:update_install_hint_desktop", "update_install_hint_desktop", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 81197, 359),
      ))
    }

public val Res.string.whitelist_site_closed: StringResource by lazy {
      StringResource("string:whitelist_site_closed", "whitelist_site_closed", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 90549, 65),
      ))
    }

public val Res.string.vpn_devices_connected: StringResource by lazy {
      StringResource("string:vpn_devices_connected", "vpn_devices_connected", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 82312, 81),
      ))
    }

public val Res.string.update_failed_signature: StringResource by lazy {
      StringResource("string:update_failed_signature", "update_failed_signature", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 80830, 299),
      ))
    }

/**
 * At 36 bytes this is the shortest entry here, covering 81972 through 82007.
 */
public val Res.string.update_later: StringResource by lazy {
      StringResource("string:update_later", "update_later", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 81972, 36),
      ))
    }

public val Res.string.whitelist_debug_show: StringResource by lazy {
      StringResource("string:whitelist_debug_show", "whitelist_debug_show", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 86507, 60),
      ))
    }

public val Res.string.update_install_hint: StringResource by lazy {
      StringResource("string:update_install_hint", "update_install_hint", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 81557, 363),
      ))
    }

public val Res.string.vpn_devices_title: StringResource by lazy {
      StringResource("string:vpn_devices_title", "vpn_devices_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 85857, 53),
      ))
    }

public val Res.string.update_version: StringResource by lazy {
      StringResource("string:update_version", "update_version", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 82269, 42),
      ))
    }

public val Res.string.whitelist_on_text_whitelist_available: StringResource by lazy {
      StringResource("string:whitelist_on_text_whitelist_available", "whitelist_on_text_whitelist_available", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 88147, 529),
      ))
    }

public val Res.string.update_more_changes: StringResource by lazy {
      StringResource("string:update_more_changes", "update_more_changes", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 82009, 99),
      ))
    }

public val Res.string.vpn_devices_new_key_label: StringResource by lazy {
      StringResource("string:vpn_devices_new_key_label", "vpn_devices_new_key_label", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 85730, 73),
      ))
    }

public val Res.string.vpn_devices_deleted: StringResource by lazy {
      StringResource("string:vpn_devices_deleted", "vpn_devices_deleted", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 82505, 79),
      ))
    }

/**
 * Offset 90691 is the highest in this file, and its last byte is 90691 + 163 - 1 = 90853. The
 * ranges declared here run from 79477 up to that byte.
 */
public val Res.string.whitelist_switching: StringResource by lazy {
      StringResource("string:whitelist_switching", "whitelist_switching", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 90691, 163),
      ))
    }

public val Res.string.vpn_devices_key_title: StringResource by lazy {
      StringResource("string:vpn_devices_key_title", "vpn_devices_key_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 84101, 93),
      ))
    }

public val Res.string.vpn_devices_intro: StringResource by lazy {
      StringResource("string:vpn_devices_intro", "vpn_devices_intro", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 82866, 249),
      ))
    }

public val Res.string.whitelist_likely_title: StringResource by lazy {
      StringResource("string:whitelist_likely_title", "whitelist_likely_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 87300, 94),
      ))
    }

public val Res.string.whitelist_retry: StringResource by lazy {
      StringResource("string:whitelist_retry", "whitelist_retry", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 90028, 47),
      ))
    }

/**
 * Covers 82109 through 82145. update_retry starts at 82147.
 */
public val Res.string.update_of: StringResource by lazy {
      StringResource("string:update_of", "update_of", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 82109, 37),
      ))
    }

public val Res.string.update_failed_installer: StringResource by lazy {
      StringResource("string:update_failed_installer", "update_failed_installer", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 80460, 191),
      ))
    }

public val Res.string.whitelist_debug_title: StringResource by lazy {
      StringResource("string:whitelist_debug_title", "whitelist_debug_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 86568, 113),
      ))
    }

public val Res.string.vpn_devices_limit_pay: StringResource by lazy {
      StringResource("string:vpn_devices_limit_pay", "vpn_devices_limit_pay", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 85561, 77),
      ))
    }

public val Res.string.whats_new_ok: StringResource by lazy {
      StringResource("string:whats_new_ok", "whats_new_ok", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 86200, 40),
      ))
    }

public val Res.string.whats_new_subtitle: StringResource by lazy {
      StringResource("string:whats_new_subtitle", "whats_new_subtitle", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 86241, 110),
      ))
    }

public val Res.string.vpn_devices_limit_max: StringResource by lazy {
      StringResource("string:vpn_devices_limit_max", "vpn_devices_limit_max", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 84917, 137),
      ))
    }

/**
 * 83116 + 62 = 83178, and vpn_devices_key_confirm starts at 83179. The last declaration here is
 * not the last range in the file.
 */
public val Res.string.vpn_devices_key_button: StringResource by lazy {
      StringResource("string:vpn_devices_key_button", "vpn_devices_key_button", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 83116, 62),
      ))
    }

@InternalResourceApi
public fun _collectCommonMainString7Resources(map: MutableMap<String, StringResource>) {
  // The 76 puts, one per property in this file, go in alphabetical key order rather than
  // declaration order. Whether that order is kept depends on the map the caller passes in.
  map.put("tour_vpn_ask_text", Res.string.tour_vpn_ask_text)
  map.put("tour_vpn_ask_title", Res.string.tour_vpn_ask_title)
  map.put("tour_welcome_text", Res.string.tour_welcome_text)
  map.put("tour_welcome_title", Res.string.tour_welcome_title)
  map.put("update_download", Res.string.update_download)
  map.put("update_downloading", Res.string.update_downloading)
  map.put("update_failed_corrupt", Res.string.update_failed_corrupt)
  map.put("update_failed_installer", Res.string.update_failed_installer)
  map.put("update_failed_installer_desktop", Res.string.update_failed_installer_desktop)
  map.put("update_failed_network", Res.string.update_failed_network)
  map.put("update_failed_signature", Res.string.update_failed_signature)
  map.put("update_history", Res.string.update_history)
  map.put("update_install", Res.string.update_install)
  map.put("update_install_hint", Res.string.update_install_hint)
  map.put("update_install_hint_desktop", Res.string.update_install_hint_desktop)
  map.put("update_later", Res.string.update_later)
  map.put("update_more_changes", Res.string.update_more_changes)
  map.put("update_of", Res.string.update_of)
  map.put("update_retry", Res.string.update_retry)
  map.put("update_title", Res.string.update_title)
  map.put("update_version", Res.string.update_version)
  // Each map key is written out literally, not read from the resource, so it must be edited
  // alongside the property name and the StringResource key.
  map.put("vpn_devices_connected", Res.string.vpn_devices_connected)
  map.put("vpn_devices_count", Res.string.vpn_devices_count)
  map.put("vpn_devices_delete", Res.string.vpn_devices_delete)
  map.put("vpn_devices_delete_named", Res.string.vpn_devices_delete_named)
  map.put("vpn_devices_deleted", Res.string.vpn_devices_deleted)
  map.put("vpn_devices_empty", Res.string.vpn_devices_empty)
  map.put("vpn_devices_intro", Res.string.vpn_devices_intro)
  map.put("vpn_devices_key_button", Res.string.vpn_devices_key_button)
  map.put("vpn_devices_key_confirm", Res.string.vpn_devices_key_confirm)
  map.put("vpn_devices_key_copy", Res.string.vpn_devices_key_copy)
  map.put("vpn_devices_key_done", Res.string.vpn_devices_key_done)
  map.put("vpn_devices_key_needs_subscription", Res.string.vpn_devices_key_needs_subscription)
  map.put("vpn_devices_key_text", Res.string.vpn_devices_key_text)
  map.put("vpn_devices_key_title", Res.string.vpn_devices_key_title)
  map.put("vpn_devices_key_warning", Res.string.vpn_devices_key_warning)
  map.put("vpn_devices_limit_expired", Res.string.vpn_devices_limit_expired)
  map.put("vpn_devices_limit_max", Res.string.vpn_devices_limit_max)
  map.put("vpn_devices_limit_no_subscription", Res.string.vpn_devices_limit_no_subscription)
  map.put("vpn_devices_limit_offer", Res.string.vpn_devices_limit_offer)
  map.put("vpn_devices_limit_pay", Res.string.vpn_devices_limit_pay)
  map.put("vpn_devices_list_title", Res.string.vpn_devices_list_title)
  map.put("vpn_devices_new_key_label", Res.string.vpn_devices_new_key_label)
  map.put("vpn_devices_seen", Res.string.vpn_devices_seen)
  map.put("vpn_devices_title", Res.string.vpn_devices_title)
  // The five vpn_status keys live in one contiguous stretch of the file, from 85911 up to the end
  // of vpn_status_error at 86198.
  map.put("vpn_status_connected", Res.string.vpn_status_connected)
  map.put("vpn_status_connecting", Res.string.vpn_status_connecting)
  map.put("vpn_status_disconnected", Res.string.vpn_status_disconnected)
  map.put("vpn_status_disconnecting", Res.string.vpn_status_disconnecting)
  map.put("vpn_status_error", Res.string.vpn_status_error)
  // The three whats_new entries sit between 86200 and 86402, just after the vpn_status stretch.
  map.put("whats_new_ok", Res.string.whats_new_ok)
  map.put("whats_new_subtitle", Res.string.whats_new_subtitle)
  map.put("whats_new_title", Res.string.whats_new_title)
  // The whitelist keys make up the largest group here, 23 puts through whitelist_switching.
  map.put("whitelist_check", Res.string.whitelist_check)
  map.put("whitelist_checking", Res.string.whitelist_checking)
  map.put("whitelist_debug_show", Res.string.whitelist_debug_show)
  map.put("whitelist_debug_title", Res.string.whitelist_debug_title)
  map.put("whitelist_details", Res.string.whitelist_details)
  map.put("whitelist_dismiss", Res.string.whitelist_dismiss)
  map.put("whitelist_likely_text", Res.string.whitelist_likely_text)
  map.put("whitelist_likely_title", Res.string.whitelist_likely_title)
  map.put("whitelist_no_internet_text", Res.string.whitelist_no_internet_text)
  map.put("whitelist_no_internet_title", Res.string.whitelist_no_internet_title)
  map.put("whitelist_ok_text", Res.string.whitelist_ok_text)
  map.put("whitelist_ok_title", Res.string.whitelist_ok_title)
  map.put("whitelist_on_text", Res.string.whitelist_on_text)
  map.put("whitelist_on_text_whitelist_available", Res.string.whitelist_on_text_whitelist_available)
  map.put("whitelist_on_text_whitelist_server", Res.string.whitelist_on_text_whitelist_server)
  map.put("whitelist_on_title", Res.string.whitelist_on_title)
  map.put("whitelist_open", Res.string.whitelist_open)
  map.put("whitelist_retry", Res.string.whitelist_retry)
  map.put("whitelist_screen_text", Res.string.whitelist_screen_text)
  map.put("whitelist_screen_title", Res.string.whitelist_screen_title)
  map.put("whitelist_site_closed", Res.string.whitelist_site_closed)
  map.put("whitelist_site_open", Res.string.whitelist_site_open)
  // This is the last put. A new string added to this file needs both a lazy property above and a
  // matching put here, or it is missing from the map.
  map.put("whitelist_switching", Res.string.whitelist_switching)
}
