/*
 * Declares one string-resource handle per key, each built lazily and pointing at its own byte
 * range inside a single shared values file, plus a function that registers every handle in a
 * caller-supplied map by key. Each property builds a StringResource the first time it is read.
 * That resource holds exactly one ResourceItem, which has an empty qualifier set, the path prefix
 * MD, a byte offset and a byte length. The collector function at the end reads every property in
 * turn, so calling it initializes all of them, and stores each one under the same key the property
 * passes as its second constructor argument. The offsets and lengths must match the layout of the
 * values file, and nothing in this Kotlin code checks them.
 */
package com.example.vpnservice.ui.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Every ResourceItem path below starts with this prefix, so changing it points all entries at
 * another directory at once. Because it is private, only this file can see it.
 */
private const val MD: String = "composeResources/com.example.vpnservice.ui.resources/"

/**
 * `by lazy` uses its default synchronized mode, so the first reader on any thread builds the
 * StringResource, and every later read returns that same instance. Offset 68171 with length 117
 * covers bytes 68171 through 68287. The next record starts at 68289, which is 68171 + 117 + 1, so
 * one byte separates the two ranges.
 */
internal val Res.string.support_hours: StringResource by lazy {
      // The first argument is the resource id and the second is the key. The collector at the
      // bottom of the file registers the property under that same key text, so renaming one
      // without the other breaks lookup by name.
      StringResource("string:support_hours", "support_hours", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 68171, 117),
      ))
    }

/**
 * The same spacing rule holds here: 68289 + 112 = 68401, and the next property starts at 68402.
 */
internal val Res.string.support_image_failed: StringResource by lazy {
      StringResource("string:support_image_failed", "support_image_failed", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 68289, 112),
      ))
    }

/**
 * 68402 + 48 = 68450, and the following record begins at 68451. Reading a length that runs past
 * 68450 would take in bytes that belong to the next entry.
 */
internal val Res.string.support_operator: StringResource by lazy {
      StringResource("string:support_operator", "support_operator", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 68402, 48),
      ))
    }

/**
 * 68451 + 79 = 68530, and support_remove_attachment starts at 68531, one byte later.
 */
internal val Res.string.support_placeholder: StringResource by lazy {
      StringResource("string:support_placeholder", "support_placeholder", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 68451, 79),
      ))
    }

internal val Res.string.support_remove_attachment: StringResource by lazy {
      StringResource("string:support_remove_attachment", "support_remove_attachment", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 68531, 81),
      ))
    }

/**
 * 68613 + 44 = 68657, and support_title follows at 68658, which keeps the one-byte gap.
 */
internal val Res.string.support_send: StringResource by lazy {
      StringResource("string:support_send", "support_send", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 68613, 44),
      ))
    }

internal val Res.string.support_title: StringResource by lazy {
      StringResource("string:support_title", "support_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 68658, 45),
      ))
    }

/**
 * Ends at 68704 + 94 = 68798. The next record in the values file is at 68799, but the property at
 * that offset is telegram_login_failed, not telegram_login.
 */
internal val Res.string.telegram_app_login: StringResource by lazy {
      StringResource("string:telegram_app_login", "telegram_app_login", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 68704, 94),
      ))
    }

/**
 * This offset is higher than the one in the following declaration: 68799 + 201 = 69000, so
 * telegram_login_failed ends just before this record. The order of records in the values file
 * differs from the order of declarations here. A new offset must therefore come from the file
 * layout, not from the property written above it.
 */
internal val Res.string.telegram_login: StringResource by lazy {
      StringResource("string:telegram_login", "telegram_login", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69001, 62),
      ))
    }

/**
 * The longest record in this support/telegram group at 201 bytes. It sits between
 * telegram_app_login (ending at 68798) and telegram_login (starting at 69001).
 */
internal val Res.string.telegram_login_failed: StringResource by lazy {
      StringResource("string:telegram_login_failed", "telegram_login_failed", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 68799, 201),
      ))
    }

/**
 * This is another place where declaration order and file order disagree. test_cancelled_tcp,
 * declared next, sits at 69064 and ends at 69064 + 70 = 69134, just before this offset of 69135.
 */
internal val Res.string.test_cancelled: StringResource by lazy {
      StringResource("string:test_cancelled", "test_cancelled", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69135, 46),
      ))
    }

/**
 * This record lies before test_cancelled in the values file even though it is declared after it.
 */
internal val Res.string.test_cancelled_tcp: StringResource by lazy {
      StringResource("string:test_cancelled_tcp", "test_cancelled_tcp", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69064, 70),
      ))
    }

/**
 * 69135 + 46 = 69181, so this record at 69182 follows test_cancelled directly. From here the
 * offsets rise in declaration order again.
 */
internal val Res.string.test_connection: StringResource by lazy {
      StringResource("string:test_connection", "test_connection", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69182, 39),
      ))
    }

internal val Res.string.test_failed: StringResource by lazy {
      StringResource("string:test_failed", "test_failed", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69222, 35),
      ))
    }

internal val Res.string.test_line_tcp: StringResource by lazy {
      StringResource("string:test_line_tcp", "test_line_tcp", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69258, 41),
      ))
    }

/**
 * test_line_vpn and test_ping both have length 33. 69300 + 33 = 69333, so test_ping starts at
 * 69334.
 */
internal val Res.string.test_line_vpn: StringResource by lazy {
      StringResource("string:test_line_vpn", "test_line_vpn", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69300, 33),
      ))
    }

internal val Res.string.test_ping: StringResource by lazy {
      StringResource("string:test_ping", "test_ping", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69334, 33),
      ))
    }

internal val Res.string.test_proxy_timeout: StringResource by lazy {
      StringResource("string:test_proxy_timeout", "test_proxy_timeout", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69368, 50),
      ))
    }

internal val Res.string.test_retry_later: StringResource by lazy {
      StringResource("string:test_retry_later", "test_retry_later", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69419, 60),
      ))
    }

internal val Res.string.test_skipped_short: StringResource by lazy {
      StringResource("string:test_skipped_short", "test_skipped_short", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69480, 58),
      ))
    }

internal val Res.string.test_tcp_unreachable: StringResource by lazy {
      StringResource("string:test_tcp_unreachable", "test_tcp_unreachable", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69539, 60),
      ))
    }

/**
 * At 31 bytes, this and tour_ok are the shortest ranges in this file. The loader reads exactly
 * this many bytes from offset 69600, ending at 69630.
 */
internal val Res.string.test_udp_only_short: StringResource by lazy {
      StringResource("string:test_udp_only_short", "test_udp_only_short", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69600, 31),
      ))
    }

/**
 * 69600 + 31 = 69631, and this record starts at 69632.
 */
internal val Res.string.testing_cancelled: StringResource by lazy {
      StringResource("string:testing_cancelled", "testing_cancelled", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69632, 81),
      ))
    }

internal val Res.string.testing_complete: StringResource by lazy {
      StringResource("string:testing_complete", "testing_complete", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69714, 84),
      ))
    }

internal val Res.string.testing_servers: StringResource by lazy {
      StringResource("string:testing_servers", "testing_servers", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69799, 59),
      ))
    }

/**
 * 69859 + 53 = 69911, and tip_ads_action begins at 69912 + 1 = 69913.
 */
internal val Res.string.testing_start: StringResource by lazy {
      StringResource("string:testing_start", "testing_start", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69859, 53),
      ))
    }

internal val Res.string.tip_ads_action: StringResource by lazy {
      StringResource("string:tip_ads_action", "tip_ads_action", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69913, 70),
      ))
    }

/**
 * One of the larger ranges at 252 bytes. It ends at 69984 + 252 = 70235, and tip_ads_title starts
 * at 70237.
 */
internal val Res.string.tip_ads_text: StringResource by lazy {
      StringResource("string:tip_ads_text", "tip_ads_text", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 69984, 252),
      ))
    }

internal val Res.string.tip_ads_title: StringResource by lazy {
      StringResource("string:tip_ads_title", "tip_ads_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 70237, 97),
      ))
    }

internal val Res.string.tip_apps_action: StringResource by lazy {
      StringResource("string:tip_apps_action", "tip_apps_action", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 70335, 71),
      ))
    }

/**
 * 70407 + 185 = 70591, and tip_apps_title starts at 70593. The title sits after the text in the
 * file, as it does in declaration order for this group.
 */
internal val Res.string.tip_apps_text: StringResource by lazy {
      StringResource("string:tip_apps_text", "tip_apps_text", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 70407, 185),
      ))
    }

internal val Res.string.tip_apps_title: StringResource by lazy {
      StringResource("string:tip_apps_title", "tip_apps_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 70593, 98),
      ))
    }

internal val Res.string.tip_compact_action: StringResource by lazy {
      StringResource("string:tip_compact_action", "tip_compact_action", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 70692, 70),
      ))
    }

/**
 * 70763 + 228 = 70990, and tip_compact_title starts at 70992.
 */
internal val Res.string.tip_compact_text: StringResource by lazy {
      StringResource("string:tip_compact_text", "tip_compact_text", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 70763, 228),
      ))
    }

internal val Res.string.tip_compact_title: StringResource by lazy {
      StringResource("string:tip_compact_title", "tip_compact_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 70992, 93),
      ))
    }

internal val Res.string.tip_devices_action: StringResource by lazy {
      StringResource("string:tip_devices_action", "tip_devices_action", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 71086, 82),
      ))
    }

internal val Res.string.tip_devices_text: StringResource by lazy {
      StringResource("string:tip_devices_text", "tip_devices_text", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 71169, 204),
      ))
    }

/**
 * 71374 + 129 = 71502, and tip_diagnostics_text begins at 71504. This group has a text and a title
 * but no action entry.
 */
internal val Res.string.tip_devices_title: StringResource by lazy {
      StringResource("string:tip_devices_title", "tip_devices_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 71374, 129),
      ))
    }

internal val Res.string.tip_diagnostics_text: StringResource by lazy {
      StringResource("string:tip_diagnostics_text", "tip_diagnostics_text", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 71504, 216),
      ))
    }

internal val Res.string.tip_diagnostics_title: StringResource by lazy {
      StringResource("string:tip_diagnostics_title", "tip_diagnostics_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 71721, 85),
      ))
    }

internal val Res.string.tip_failed_action: StringResource by lazy {
      StringResource("string:tip_failed_action", "tip_failed_action", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 71807, 57),
      ))
    }

/**
 * 71865 + 263 = 72127, and tip_failed_title follows at 72129.
 */
internal val Res.string.tip_failed_text: StringResource by lazy {
      StringResource("string:tip_failed_text", "tip_failed_text", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 71865, 263),
      ))
    }

internal val Res.string.tip_failed_title: StringResource by lazy {
      StringResource("string:tip_failed_title", "tip_failed_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 72129, 112),
      ))
    }

internal val Res.string.tip_friends_action: StringResource by lazy {
      StringResource("string:tip_friends_action", "tip_friends_action", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 72242, 54),
      ))
    }

/**
 * At 264 bytes, this range ends at 72297 + 264 = 72560. tip_friends_title starts at 72562.
 */
internal val Res.string.tip_friends_text: StringResource by lazy {
      StringResource("string:tip_friends_text", "tip_friends_text", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 72297, 264),
      ))
    }

internal val Res.string.tip_friends_title: StringResource by lazy {
      StringResource("string:tip_friends_title", "tip_friends_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 72562, 65),
      ))
    }

internal val Res.string.tip_gift_action: StringResource by lazy {
      StringResource("string:tip_gift_action", "tip_gift_action", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 72628, 59),
      ))
    }

/**
 * 72688 + 261 = 72948, and tip_gift_title starts at 72950.
 */
internal val Res.string.tip_gift_text: StringResource by lazy {
      StringResource("string:tip_gift_text", "tip_gift_text", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 72688, 261),
      ))
    }

internal val Res.string.tip_gift_title: StringResource by lazy {
      StringResource("string:tip_gift_title", "tip_gift_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 72950, 74),
      ))
    }

internal val Res.string.tip_ru_action: StringResource by lazy {
      StringResource("string:tip_ru_action", "tip_ru_action", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 73025, 65),
      ))
    }

/**
 * 73091 + 235 = 73325, and tip_ru_title starts at 73327.
 */
internal val Res.string.tip_ru_text: StringResource by lazy {
      StringResource("string:tip_ru_text", "tip_ru_text", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 73091, 235),
      ))
    }

internal val Res.string.tip_ru_title: StringResource by lazy {
      StringResource("string:tip_ru_title", "tip_ru_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 73327, 84),
      ))
    }

internal val Res.string.tip_support_action: StringResource by lazy {
      StringResource("string:tip_support_action", "tip_support_action", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 73412, 50),
      ))
    }

/**
 * 73463 + 212 = 73674, and tip_support_title starts at 73676.
 */
internal val Res.string.tip_support_text: StringResource by lazy {
      StringResource("string:tip_support_text", "tip_support_text", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 73463, 212),
      ))
    }

internal val Res.string.tip_support_title: StringResource by lazy {
      StringResource("string:tip_support_title", "tip_support_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 73676, 93),
      ))
    }

internal val Res.string.tip_switch_action: StringResource by lazy {
      StringResource("string:tip_switch_action", "tip_switch_action", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 73770, 69),
      ))
    }

/**
 * The tip_switch_next_* records at 73840, 73907 and 74224 all lie before tip_switch_text at 74326.
 * This holds even though tip_switch_text is declared after them.
 */
internal val Res.string.tip_switch_next_action: StringResource by lazy {
      StringResource("string:tip_switch_next_action", "tip_switch_next_action", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 73840, 66),
      ))
    }

/**
 * The second-longest tip range at 316 bytes, ending at 73907 + 316 = 74222. tip_switch_next_title
 * starts at 74224.
 */
internal val Res.string.tip_switch_next_text: StringResource by lazy {
      StringResource("string:tip_switch_next_text", "tip_switch_next_text", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 73907, 316),
      ))
    }

internal val Res.string.tip_switch_next_title: StringResource by lazy {
      StringResource("string:tip_switch_next_title", "tip_switch_next_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 74224, 101),
      ))
    }

internal val Res.string.tip_switch_text: StringResource by lazy {
      StringResource("string:tip_switch_text", "tip_switch_text", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 74326, 259),
      ))
    }

internal val Res.string.tip_switch_title: StringResource by lazy {
      StringResource("string:tip_switch_title", "tip_switch_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 74586, 88),
      ))
    }

/**
 * This offset of 74726 follows tip_tile_action_manual, declared below: 74675 + 50 = 74725. In the
 * values file, the manual variant comes first.
 */
internal val Res.string.tip_tile_action: StringResource by lazy {
      StringResource("string:tip_tile_action", "tip_tile_action", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 74726, 67),
      ))
    }

/**
 * This record sits directly after tip_switch_title, which ends at 74586 + 88 = 74673, so it starts
 * at 74675.
 */
internal val Res.string.tip_tile_action_manual: StringResource by lazy {
      StringResource("string:tip_tile_action_manual", "tip_tile_action_manual", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 74675, 50),
      ))
    }

/**
 * The same reversal applies to the texts: tip_tile_text_manual ends at 74794 + 216 = 75009, and
 * this record starts at 75011.
 */
internal val Res.string.tip_tile_text: StringResource by lazy {
      StringResource("string:tip_tile_text", "tip_tile_text", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 75011, 205),
      ))
    }

/**
 * This record starts after tip_tile_action, which ends at 74726 + 67 = 74792. It comes before
 * tip_tile_text in the file.
 */
internal val Res.string.tip_tile_text_manual: StringResource by lazy {
      StringResource("string:tip_tile_text_manual", "tip_tile_text_manual", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 74794, 216),
      ))
    }

/**
 * 75011 + 205 = 75215, and this title begins at 75217. From here the offsets rise with declaration
 * order through the tip_tun_engine_* group.
 */
internal val Res.string.tip_tile_title: StringResource by lazy {
      StringResource("string:tip_tile_title", "tip_tile_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 75217, 66),
      ))
    }

internal val Res.string.tip_tun_engine_text: StringResource by lazy {
      StringResource("string:tip_tun_engine_text", "tip_tun_engine_text", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 75284, 315),
      ))
    }

internal val Res.string.tip_tun_engine_title: StringResource by lazy {
      StringResource("string:tip_tun_engine_title", "tip_tun_engine_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 75600, 64),
      ))
    }

/**
 * 75665 + 73 = 75737, and the next declared property starts at 75739.
 */
internal val Res.string.tip_tun_engine_to_singbox: StringResource by lazy {
      StringResource("string:tip_tun_engine_to_singbox", "tip_tun_engine_to_singbox", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 75665, 73),
      ))
    }

internal val Res.string.tip_tun_engine_to_xray: StringResource by lazy {
      StringResource("string:tip_tun_engine_to_xray", "tip_tun_engine_to_xray", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 75739, 62),
      ))
    }

internal val Res.string.tip_widget_action: StringResource by lazy {
      StringResource("string:tip_widget_action", "tip_widget_action", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 75802, 65),
      ))
    }

/**
 * This offset lies above tip_widget_text_manual, which is declared after it: 75868 + 258 = 76125,
 * so this record starts at 76127.
 */
internal val Res.string.tip_widget_text: StringResource by lazy {
      StringResource("string:tip_widget_text", "tip_widget_text", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 76127, 203),
      ))
    }

/**
 * This record follows tip_widget_action directly: 75802 + 65 = 75866, and this one starts at
 * 75868.
 */
internal val Res.string.tip_widget_text_manual: StringResource by lazy {
      StringResource("string:tip_widget_text_manual", "tip_widget_text_manual", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 75868, 258),
      ))
    }

/**
 * 76127 + 203 = 76329, and this title starts at 76331.
 */
internal val Res.string.tip_widget_title: StringResource by lazy {
      StringResource("string:tip_widget_title", "tip_widget_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 76331, 92),
      ))
    }

/**
 * 76424 + 40 = 76463, and tips_done starts at 76465. The tips_* keys after this one keep ascending
 * offsets in declaration order.
 */
internal val Res.string.tips_counter: StringResource by lazy {
      StringResource("string:tips_counter", "tips_counter", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 76424, 40),
      ))
    }

internal val Res.string.tips_done: StringResource by lazy {
      StringResource("string:tips_done", "tips_done", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 76465, 33),
      ))
    }

internal val Res.string.tips_hidden: StringResource by lazy {
      StringResource("string:tips_hidden", "tips_hidden", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 76499, 63),
      ))
    }

internal val Res.string.tips_hide: StringResource by lazy {
      StringResource("string:tips_hide", "tips_hide", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 76563, 61),
      ))
    }

internal val Res.string.tips_restore_all: StringResource by lazy {
      StringResource("string:tips_restore_all", "tips_restore_all", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 76625, 96),
      ))
    }

internal val Res.string.tips_title: StringResource by lazy {
      StringResource("string:tips_title", "tips_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 76722, 42),
      ))
    }

internal val Res.string.tips_undo: StringResource by lazy {
      StringResource("string:tips_undo", "tips_undo", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 76765, 37),
      ))
    }

internal val Res.string.tour_add_tile: StringResource by lazy {
      StringResource("string:tour_add_tile", "tour_add_tile", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 76803, 41),
      ))
    }

internal val Res.string.tour_add_widget: StringResource by lazy {
      StringResource("string:tour_add_widget", "tour_add_widget", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 76845, 39),
      ))
    }

internal val Res.string.tour_close: StringResource by lazy {
      StringResource("string:tour_close", "tour_close", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 76885, 62),
      ))
    }

/**
 * This range is 401 bytes long, ending at 76948 + 401 = 77348. tour_connect_title starts at 77350.
 */
internal val Res.string.tour_connect_text: StringResource by lazy {
      StringResource("string:tour_connect_text", "tour_connect_text", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 76948, 401),
      ))
    }

internal val Res.string.tour_connect_title: StringResource by lazy {
      StringResource("string:tour_connect_title", "tour_connect_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 77350, 98),
      ))
    }

internal val Res.string.tour_done: StringResource by lazy {
      StringResource("string:tour_done", "tour_done", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 77449, 33),
      ))
    }

/**
 * 77483 + 414 = 77896, and tour_hold_title starts at 77898.
 */
internal val Res.string.tour_hold_text: StringResource by lazy {
      StringResource("string:tour_hold_text", "tour_hold_text", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 77483, 414),
      ))
    }

internal val Res.string.tour_hold_title: StringResource by lazy {
      StringResource("string:tour_hold_title", "tour_hold_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 77898, 79),
      ))
    }

internal val Res.string.tour_next: StringResource by lazy {
      StringResource("string:tour_next", "tour_next", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 77978, 33),
      ))
    }

/**
 * At 427 bytes, this is the longest range in this file. It ends at 78012 + 427 = 78438, and
 * tour_notifications_title starts at 78440.
 */
internal val Res.string.tour_notifications_text: StringResource by lazy {
      StringResource("string:tour_notifications_text", "tour_notifications_text", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 78012, 427),
      ))
    }

internal val Res.string.tour_notifications_title: StringResource by lazy {
      StringResource("string:tour_notifications_title", "tour_notifications_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 78440, 88),
      ))
    }

/**
 * The other 31-byte range: 78529 + 31 = 78559, and tour_shortcuts_text starts at 78561.
 */
internal val Res.string.tour_ok: StringResource by lazy {
      StringResource("string:tour_ok", "tour_ok", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 78529, 31),
      ))
    }

internal val Res.string.tour_shortcuts_text: StringResource by lazy {
      StringResource("string:tour_shortcuts_text", "tour_shortcuts_text", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 78561, 279),
      ))
    }

internal val Res.string.tour_shortcuts_title: StringResource by lazy {
      StringResource("string:tour_shortcuts_title", "tour_shortcuts_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 78841, 68),
      ))
    }

internal val Res.string.tour_show_help: StringResource by lazy {
      StringResource("string:tour_show_help", "tour_show_help", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 78910, 62),
      ))
    }

internal val Res.string.tour_skip: StringResource by lazy {
      StringResource("string:tour_skip", "tour_skip", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 78973, 45),
      ))
    }

internal val Res.string.tour_start: StringResource by lazy {
      StringResource("string:tour_start", "tour_start", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 79019, 34),
      ))
    }

/**
 * 79054 + 328 = 79381, and tour_switch_title starts at 79383.
 */
internal val Res.string.tour_switch_text: StringResource by lazy {
      StringResource("string:tour_switch_text", "tour_switch_text", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 79054, 328),
      ))
    }

/**
 * This is the last range declared here, ending at 79383 + 93 = 79475. Together with support_hours
 * at 68171, the records in this file span bytes 68171 through 79475 of the values file.
 */
internal val Res.string.tour_switch_title: StringResource by lazy {
      StringResource("string:tour_switch_title", "tour_switch_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 79383, 93),
      ))
    }

/**
 * Opt-in marker from the resources library. Code that calls this function must opt in to that API,
 * or it gets a compiler diagnostic.
 */
@InternalResourceApi
internal fun _collectCommonMainString6Resources(map: MutableMap<String, StringResource>) {
  // Reading each property here triggers its lazy initializer. After this function returns, every
  // StringResource declared above has been built.
  map.put("support_hours", Res.string.support_hours)
  map.put("support_image_failed", Res.string.support_image_failed)
  map.put("support_operator", Res.string.support_operator)
  map.put("support_placeholder", Res.string.support_placeholder)
  map.put("support_remove_attachment", Res.string.support_remove_attachment)
  map.put("support_send", Res.string.support_send)
  map.put("support_title", Res.string.support_title)
  map.put("telegram_app_login", Res.string.telegram_app_login)
  map.put("telegram_login", Res.string.telegram_login)
  map.put("telegram_login_failed", Res.string.telegram_login_failed)
  map.put("test_cancelled", Res.string.test_cancelled)
  map.put("test_cancelled_tcp", Res.string.test_cancelled_tcp)
  map.put("test_connection", Res.string.test_connection)
  map.put("test_failed", Res.string.test_failed)
  map.put("test_line_tcp", Res.string.test_line_tcp)
  map.put("test_line_vpn", Res.string.test_line_vpn)
  map.put("test_ping", Res.string.test_ping)
  map.put("test_proxy_timeout", Res.string.test_proxy_timeout)
  map.put("test_retry_later", Res.string.test_retry_later)
  map.put("test_skipped_short", Res.string.test_skipped_short)
  map.put("test_tcp_unreachable", Res.string.test_tcp_unreachable)
  map.put("test_udp_only_short", Res.string.test_udp_only_short)
  map.put("testing_cancelled", Res.string.testing_cancelled)
  map.put("testing_complete", Res.string.testing_complete)
  map.put("testing_servers", Res.string.testing_servers)
  map.put("testing_start", Res.string.testing_start)
  map.put("tip_ads_action", Res.string.tip_ads_action)
  map.put("tip_ads_text", Res.string.tip_ads_text)
  map.put("tip_ads_title", Res.string.tip_ads_title)
  map.put("tip_apps_action", Res.string.tip_apps_action)
  map.put("tip_apps_text", Res.string.tip_apps_text)
  map.put("tip_apps_title", Res.string.tip_apps_title)
  map.put("tip_compact_action", Res.string.tip_compact_action)
  map.put("tip_compact_text", Res.string.tip_compact_text)
  map.put("tip_compact_title", Res.string.tip_compact_title)
  map.put("tip_devices_action", Res.string.tip_devices_action)
  map.put("tip_devices_text", Res.string.tip_devices_text)
  map.put("tip_devices_title", Res.string.tip_devices_title)
  map.put("tip_diagnostics_text", Res.string.tip_diagnostics_text)
  map.put("tip_diagnostics_title", Res.string.tip_diagnostics_title)
  map.put("tip_failed_action", Res.string.tip_failed_action)
  map.put("tip_failed_text", Res.string.tip_failed_text)
  map.put("tip_failed_title", Res.string.tip_failed_title)
  map.put("tip_friends_action", Res.string.tip_friends_action)
  map.put("tip_friends_text", Res.string.tip_friends_text)
  map.put("tip_friends_title", Res.string.tip_friends_title)
  // Each key string here is written by hand, separately from the property it points to. A typo
  // would register the resource under a wrong name without any compile error.
  map.put("tip_gift_action", Res.string.tip_gift_action)
  map.put("tip_gift_text", Res.string.tip_gift_text)
  map.put("tip_gift_title", Res.string.tip_gift_title)
  map.put("tip_ru_action", Res.string.tip_ru_action)
  map.put("tip_ru_text", Res.string.tip_ru_text)
  map.put("tip_ru_title", Res.string.tip_ru_title)
  map.put("tip_support_action", Res.string.tip_support_action)
  map.put("tip_support_text", Res.string.tip_support_text)
  map.put("tip_support_title", Res.string.tip_support_title)
  map.put("tip_switch_action", Res.string.tip_switch_action)
  map.put("tip_switch_next_action", Res.string.tip_switch_next_action)
  map.put("tip_switch_next_text", Res.string.tip_switch_next_text)
  map.put("tip_switch_next_title", Res.string.tip_switch_next_title)
  map.put("tip_switch_text", Res.string.tip_switch_text)
  map.put("tip_switch_title", Res.string.tip_switch_title)
  map.put("tip_tile_action", Res.string.tip_tile_action)
  map.put("tip_tile_action_manual", Res.string.tip_tile_action_manual)
  map.put("tip_tile_text", Res.string.tip_tile_text)
  map.put("tip_tile_text_manual", Res.string.tip_tile_text_manual)
  map.put("tip_tile_title", Res.string.tip_tile_title)
  map.put("tip_tun_engine_text", Res.string.tip_tun_engine_text)
  map.put("tip_tun_engine_title", Res.string.tip_tun_engine_title)
  // Keys are unique within this function, so no entry here overwrites another from this same file.
  map.put("tip_tun_engine_to_singbox", Res.string.tip_tun_engine_to_singbox)
  map.put("tip_tun_engine_to_xray", Res.string.tip_tun_engine_to_xray)
  map.put("tip_widget_action", Res.string.tip_widget_action)
  map.put("tip_widget_text", Res.string.tip_widget_text)
  map.put("tip_widget_text_manual", Res.string.tip_widget_text_manual)
  map.put("tip_widget_title", Res.string.tip_widget_title)
  map.put("tips_counter", Res.string.tips_counter)
  map.put("tips_done", Res.string.tips_done)
  map.put("tips_hidden", Res.string.tips_hidden)
  map.put("tips_hide", Res.string.tips_hide)
  map.put("tips_restore_all", Res.string.tips_restore_all)
  map.put("tips_title", Res.string.tips_title)
  map.put("tips_undo", Res.string.tips_undo)
  map.put("tour_add_tile", Res.string.tour_add_tile)
  map.put("tour_add_widget", Res.string.tour_add_widget)
  map.put("tour_close", Res.string.tour_close)
  map.put("tour_connect_text", Res.string.tour_connect_text)
  map.put("tour_connect_title", Res.string.tour_connect_title)
  map.put("tour_done", Res.string.tour_done)
  map.put("tour_hold_text", Res.string.tour_hold_text)
  map.put("tour_hold_title", Res.string.tour_hold_title)
  map.put("tour_next", Res.string.tour_next)
  map.put("tour_notifications_text", Res.string.tour_notifications_text)
  map.put("tour_notifications_title", Res.string.tour_notifications_title)
  map.put("tour_ok", Res.string.tour_ok)
  map.put("tour_shortcuts_text", Res.string.tour_shortcuts_text)
  map.put("tour_shortcuts_title", Res.string.tour_shortcuts_title)
  map.put("tour_show_help", Res.string.tour_show_help)
  map.put("tour_skip", Res.string.tour_skip)
  map.put("tour_start", Res.string.tour_start)
  map.put("tour_switch_text", Res.string.tour_switch_text)
  // Any property added above but left out of this list can still be read directly, but it cannot
  // be found through the map.
  map.put("tour_switch_title", Res.string.tour_switch_title)
}
