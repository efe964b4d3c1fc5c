/*
 * Exposes a batch of strings as StringResource handles, each an extension property on Res.string
 * that is built lazily the first time it is read. Every handle holds one ResourceItem with an
 * empty qualifier set, which points at a byte offset and size inside one packed file,
 * values/strings.commonMain.cvr, under this package's composeResources directory. The text lives
 * in that file, not in this code. The private MD prefix is the only state the properties share.
 * _collectCommonMainString4Resources reads all 100 properties and stores each in a caller-supplied
 * map under its plain key, which also forces every lazy initializer to run.
 */
package com.example.vpnservice.ui.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Path prefix that every ResourceItem below shares. The three parts join to
 * composeResources/com.example.vpnservice.ui.resources/ with a trailing slash. Appending
 * values/strings.commonMain.cvr therefore gives
 * composeResources/com.example.vpnservice.ui.resources/values/strings.commonMain.cvr with exactly
 * one slash at each joint. It is private and top-level, so only this file sees it and it is
 * evaluated once.
 */
private val MD: String = "composeResources/" + "com.example.vpnservice.ui.resources" + "/"

/**
 * The default lazy delegate is synchronized, so the StringResource is built on first read and the
 * same instance comes back on every later read, even when several threads race on that first read.
 * The item's offset 44827 and size 56 cover bytes 44827 through 44882 of the shared file.
 */
public val Res.string.payment_method_card_hint: StringResource by lazy {
      // The first argument is the plain key with string: in front; the second is the plain key
      // itself. _collectCommonMainString4Resources uses that plain key again as a separate
      // literal. If one is renamed without the other, the map entry is stored under a name that
      // differs from the resource's own key.
      StringResource("string:payment_method_card_hint", "payment_method_card_hint", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 44827, 56),
      ))
    }

/**
 * Offsets do not follow declaration order. This entry covers bytes 44988 through 45021, yet
 * payment_method_sbp_hint is declared after it and starts earlier, at 44928.
 */
public val Res.string.payment_method_sbp: StringResource by lazy {
      StringResource("string:payment_method_sbp", "payment_method_sbp", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 44988, 34),
      ))
    }

/**
 * Covers bytes 44928 through 44986 (44928 + 59 − 1). The read takes exactly size bytes starting at
 * offset. If the packed file is rebuilt with different text, this pair must change with it, or the
 * returned bytes belong to a neighbouring entry.
 */
public val Res.string.payment_method_sbp_hint: StringResource by lazy {
      StringResource("string:payment_method_sbp_hint", "payment_method_sbp_hint", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 44928, 59),
      ))
    }

/**
 * Covers bytes 45023 through 45075. Its name has no group prefix, but nothing here depends on
 * grouping: each accessor stands alone.
 */
public val Res.string.pinned_header: StringResource by lazy {
      StringResource("string:pinned_header", "pinned_header", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 45023, 53),
      ))
    }

/**
 * Declared first in the qr_login group, but stored last in the file. The layout runs downloading
 * (45077), not_a_link (45286), unavailable_ios (45386), unavailable (45647), then this entry,
 * which ends at byte 46011.
 */
public val Res.string.qr_login: StringResource by lazy {
      StringResource("string:qr_login", "qr_login", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 45960, 52),
      ))
    }

/**
 * 208 bytes, from 45077 through 45284. That is about four times the size of the qr_login label.
 */
public val Res.string.qr_login_downloading: StringResource by lazy {
      StringResource("string:qr_login_downloading", "qr_login_downloading", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 45077, 208),
      ))
    }

public val Res.string.qr_login_not_a_link: StringResource by lazy {
      StringResource("string:qr_login_not_a_link", "qr_login_not_a_link", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 45286, 99),
      ))
    }

/**
 * Covers bytes 45647 through 45958. The _ios variant below is a separate key, not a qualified item
 * of this resource. Both carry empty qualifier sets, so resource resolution never chooses between
 * them; the caller reads one or the other by name.
 */
public val Res.string.qr_login_unavailable: StringResource by lazy {
      StringResource("string:qr_login_unavailable", "qr_login_unavailable", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 45647, 312),
      ))
    }

/**
 * 260 bytes, from 45386 through 45645. It ends just before qr_login_unavailable begins at 45647.
 */
public val Res.string.qr_login_unavailable_ios: StringResource by lazy {
      StringResource("string:qr_login_unavailable_ios", "qr_login_unavailable_ios", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 45386, 260),
      ))
    }

/**
 * Covers bytes 46013 through 46163. That places it just after qr_login's range and ahead of both
 * quality_failed entries.
 */
public val Res.string.quality_dropped: StringResource by lazy {
      StringResource("string:quality_dropped", "quality_dropped", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 46013, 151),
      ))
    }

/**
 * Same 126-byte size as quality_failed_generic, but at a different offset (46292 versus 46165).
 * Equal sizes do not mean the two handles share text. Each reads its own range: this one runs from
 * 46292 through 46417.
 */
public val Res.string.quality_failed: StringResource by lazy {
      StringResource("string:quality_failed", "quality_failed", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 46292, 126),
      ))
    }

/**
 * Stored before quality_failed even though it is declared after it. It covers 46165 through 46290.
 */
public val Res.string.quality_failed_generic: StringResource by lazy {
      StringResource("string:quality_failed_generic", "quality_failed_generic", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 46165, 126),
      ))
    }

/**
 * 340 bytes, the largest size in this file. It covers 46419 through 46758.
 */
public val Res.string.quality_hint: StringResource by lazy {
      StringResource("string:quality_hint", "quality_hint", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 46419, 340),
      ))
    }

public val Res.string.quality_just_now: StringResource by lazy {
      StringResource("string:quality_just_now", "quality_just_now", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 46760, 52),
      ))
    }

public val Res.string.quality_last_sent: StringResource by lazy {
      StringResource("string:quality_last_sent", "quality_last_sent", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 46813, 81),
      ))
    }

/**
 * Covers 46895 through 46968. It sits between quality_last_sent and quality_not_ready in the file
 * as well as in declaration order.
 */
public val Res.string.quality_never_sent: StringResource by lazy {
      StringResource("string:quality_never_sent", "quality_never_sent", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 46895, 74),
      ))
    }

public val Res.string.quality_not_ready: StringResource by lazy {
      StringResource("string:quality_not_ready", "quality_not_ready", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 46970, 201),
      ))
    }

/**
 * 219 bytes, from 47172 through 47390. The next range, quality_sending, starts at 47392.
 */
public val Res.string.quality_nothing: StringResource by lazy {
      StringResource("string:quality_nothing", "quality_nothing", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 47172, 219),
      ))
    }

/**
 * Stored after quality_sending (47392) although declared before it. This entry covers 47448
 * through 47519.
 */
public val Res.string.quality_send: StringResource by lazy {
      StringResource("string:quality_send", "quality_send", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 47448, 72),
      ))
    }

/**
 * Covers 47392 through 47446. It is the earliest of the three quality_send* ranges.
 */
public val Res.string.quality_sending: StringResource by lazy {
      StringResource("string:quality_sending", "quality_sending", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 47392, 55),
      ))
    }

public val Res.string.quality_sent: StringResource by lazy {
      StringResource("string:quality_sent", "quality_sent", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 47521, 80),
      ))
    }

public val Res.string.quality_title: StringResource by lazy {
      StringResource("string:quality_title", "quality_title", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 47602, 93),
      ))
    }

/**
 * Covers 47696 through 47770. This is the last quality_ entry in the file; quick_auto_hint follows
 * at 47772.
 */
public val Res.string.quality_waiting: StringResource by lazy {
      StringResource("string:quality_waiting", "quality_waiting", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 47696, 75),
      ))
    }

public val Res.string.quick_auto_hint: StringResource by lazy {
      StringResource("string:quick_auto_hint", "quick_auto_hint", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 47772, 95),
      ))
    }

/**
 * 130 bytes, from 47868 through 47997.
 */
public val Res.string.quick_auto_testing: StringResource by lazy {
      StringResource("string:quick_auto_testing", "quick_auto_testing", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 47868, 130),
      ))
    }

public val Res.string.quick_servers_all: StringResource by lazy {
      StringResource("string:quick_servers_all", "quick_servers_all", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 47999, 53),
      ))
    }

public val Res.string.quick_servers_current: StringResource by lazy {
      StringResource("string:quick_servers_current", "quick_servers_current", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 48053, 73),
      ))
    }

public val Res.string.quick_servers_failed: StringResource by lazy {
      StringResource("string:quick_servers_failed", "quick_servers_failed", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 48127, 56),
      ))
    }

public val Res.string.quick_servers_recent: StringResource by lazy {
      StringResource("string:quick_servers_recent", "quick_servers_recent", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 48184, 76),
      ))
    }

/**
 * Stored after quick_servers_title_connect (48261–48351). This entry covers 48353 through 48439.
 */
public val Res.string.quick_servers_title: StringResource by lazy {
      StringResource("string:quick_servers_title", "quick_servers_title", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 48353, 87),
      ))
    }

/**
 * Covers 48261 through 48351. The longer key is stored first here, the same inversion seen with
 * quality_send and quality_sending.
 */
public val Res.string.quick_servers_title_connect: StringResource by lazy {
      StringResource("string:quick_servers_title_connect", "quick_servers_title_connect", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 48261, 91),
      ))
    }

/**
 * 37 bytes, from 48441 through 48477, among the shortest entries in this file.
 */
public val Res.string.retry: StringResource by lazy {
      StringResource("string:retry", "retry", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 48441, 37),
      ))
    }

/**
 * Covers 48479 through 48725. It is read as one block of 247 bytes.
 */
public val Res.string.routing_allow_empty: StringResource by lazy {
      StringResource("string:routing_allow_empty", "routing_allow_empty", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 48479, 247),
      ))
    }

/**
 * Stored after routing_clear_all (48727–48775). This entry covers 48777 through 48821.
 */
public val Res.string.routing_clear: StringResource by lazy {
      StringResource("string:routing_clear", "routing_clear", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 48777, 45),
      ))
    }

public val Res.string.routing_clear_all: StringResource by lazy {
      StringResource("string:routing_clear_all", "routing_clear_all", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 48727, 49),
      ))
    }

public val Res.string.routing_hint_allow_filters_link: StringResource by lazy {
      StringResource("string:routing_hint_allow_filters_link", "routing_hint_allow_filters_link", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 48823, 95),
      ))
    }

/**
 * routing_hint_allow_filters_link, _prefix and _suffix are three independent handles with their
 * own ranges: 48823, 48919 and 49105. Nothing in this code joins them together.
 */
public val Res.string.routing_hint_allow_filters_prefix: StringResource by lazy {
      StringResource("string:routing_hint_allow_filters_prefix", "routing_hint_allow_filters_prefix", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 48919, 185),
      ))
    }

public val Res.string.routing_hint_allow_filters_suffix: StringResource by lazy {
      StringResource("string:routing_hint_allow_filters_suffix", "routing_hint_allow_filters_suffix", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 49105, 89),
      ))
    }

public val Res.string.routing_hint_disallow_filters: StringResource by lazy {
      StringResource("string:routing_hint_disallow_filters", "routing_hint_disallow_filters", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 49195, 253),
      ))
    }

public val Res.string.routing_hint_sites_link: StringResource by lazy {
      StringResource("string:routing_hint_sites_link", "routing_hint_sites_link", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 49449, 91),
      ))
    }

public val Res.string.routing_hint_sites_prefix: StringResource by lazy {
      StringResource("string:routing_hint_sites_prefix", "routing_hint_sites_prefix", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 49541, 237),
      ))
    }

public val Res.string.routing_hint_sites_suffix: StringResource by lazy {
      StringResource("string:routing_hint_sites_suffix", "routing_hint_sites_suffix", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 49779, 113),
      ))
    }

public val Res.string.routing_loading_apps: StringResource by lazy {
      StringResource("string:routing_loading_apps", "routing_loading_apps", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 49893, 84),
      ))
    }

/**
 * Declared first among the routing_mode_ keys but stored after all_desc, allow_desc, allow_example
 * and allow. It covers 50566 through 50625.
 */
public val Res.string.routing_mode_all: StringResource by lazy {
      StringResource("string:routing_mode_all", "routing_mode_all", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 50566, 60),
      ))
    }

public val Res.string.routing_mode_all_desc: StringResource by lazy {
      StringResource("string:routing_mode_all_desc", "routing_mode_all_desc", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 49978, 209),
      ))
    }

public val Res.string.routing_mode_allow: StringResource by lazy {
      StringResource("string:routing_mode_allow", "routing_mode_allow", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 50495, 70),
      ))
    }

/**
 * Covers 50188 through 50398. routing_mode_allow_example follows at 50400, then routing_mode_allow
 * at 50495.
 */
public val Res.string.routing_mode_allow_desc: StringResource by lazy {
      StringResource("string:routing_mode_allow_desc", "routing_mode_allow_desc", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 50188, 211),
      ))
    }

public val Res.string.routing_mode_allow_example: StringResource by lazy {
      StringResource("string:routing_mode_allow_example", "routing_mode_allow_example", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 50400, 94),
      ))
    }

public val Res.string.routing_mode_disallow: StringResource by lazy {
      StringResource("string:routing_mode_disallow", "routing_mode_disallow", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 50952, 81),
      ))
    }

public val Res.string.routing_mode_disallow_desc: StringResource by lazy {
      StringResource("string:routing_mode_disallow_desc", "routing_mode_disallow_desc", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 50627, 170),
      ))
    }

/**
 * Covers 50798 through 50950. routing_mode_disallow begins right after, at 50952.
 */
public val Res.string.routing_mode_disallow_example: StringResource by lazy {
      StringResource("string:routing_mode_disallow_example", "routing_mode_disallow_example", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 50798, 153),
      ))
    }

/**
 * Covers 51034 through 51135.
 */
public val Res.string.routing_mode_title: StringResource by lazy {
      StringResource("string:routing_mode_title", "routing_mode_title", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 51034, 102),
      ))
    }

public val Res.string.routing_no_results: StringResource by lazy {
      StringResource("string:routing_no_results", "routing_no_results", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 51137, 70),
      ))
    }

public val Res.string.routing_picked_allow: StringResource by lazy {
      StringResource("string:routing_picked_allow", "routing_picked_allow", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 51342, 48),
      ))
    }

/**
 * Stored before routing_picked_allow (51342) although declared after it. This entry covers 51208
 * through 51340.
 */
public val Res.string.routing_picked_allow_rest: StringResource by lazy {
      StringResource("string:routing_picked_allow_rest", "routing_picked_allow_rest", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 51208, 133),
      ))
    }

public val Res.string.routing_picked_disallow: StringResource by lazy {
      StringResource("string:routing_picked_disallow", "routing_picked_disallow", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 51516, 71),
      ))
    }

public val Res.string.routing_picked_disallow_rest: StringResource by lazy {
      StringResource("string:routing_picked_disallow_rest", "routing_picked_disallow_rest", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 51391, 124),
      ))
    }

/**
 * 175 bytes, from 51588 through 51762.
 */
public val Res.string.routing_picked_none: StringResource by lazy {
      StringResource("string:routing_picked_none", "routing_picked_none", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 51588, 175),
      ))
    }

public val Res.string.routing_reconnect_hint: StringResource by lazy {
      StringResource("string:routing_reconnect_hint", "routing_reconnect_hint", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 51764, 142),
      ))
    }

public val Res.string.routing_remove: StringResource by lazy {
      StringResource("string:routing_remove", "routing_remove", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 51907, 46),
      ))
    }

public val Res.string.routing_search: StringResource by lazy {
      StringResource("string:routing_search", "routing_search", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 51954, 66),
      ))
    }

public val Res.string.routing_section_other: StringResource by lazy {
      StringResource("string:routing_section_other", "routing_section_other", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 52021, 53),
      ))
    }

public val Res.string.routing_section_picked: StringResource by lazy {
      StringResource("string:routing_section_picked", "routing_section_picked", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 52075, 58),
      ))
    }

/**
 * Covers 52134 through 52212. It is distinct from server_maybe_blocked further down, which has its
 * own range at 52883.
 */
public val Res.string.routing_set_blocked: StringResource by lazy {
      StringResource("string:routing_set_blocked", "routing_set_blocked", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 52134, 79),
      ))
    }

public val Res.string.routing_set_none: StringResource by lazy {
      StringResource("string:routing_set_none", "routing_set_none", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 52214, 124),
      ))
    }

public val Res.string.routing_tab_all: StringResource by lazy {
      StringResource("string:routing_tab_all", "routing_tab_all", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 52339, 43),
      ))
    }

public val Res.string.routing_tab_picked: StringResource by lazy {
      StringResource("string:routing_tab_picked", "routing_tab_picked", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 52383, 62),
      ))
    }

/**
 * Covers 52446 through 52495. routing_tag_vpn follows immediately at 52497.
 */
public val Res.string.routing_tag_direct: StringResource by lazy {
      StringResource("string:routing_tag_direct", "routing_tag_direct", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 52446, 50),
      ))
    }

public val Res.string.routing_tag_vpn: StringResource by lazy {
      StringResource("string:routing_tag_vpn", "routing_tag_vpn", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 52497, 43),
      ))
    }

public val Res.string.routing_title: StringResource by lazy {
      StringResource("string:routing_title", "routing_title", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 52541, 85),
      ))
    }

/**
 * Covers 52627 through 52673. The similarly named server_selected is a separate key with separate
 * bytes at 53172, so the two can hold different text.
 */
public val Res.string.selected_server: StringResource by lazy {
      StringResource("string:selected_server", "selected_server", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 52627, 47),
      ))
    }

/**
 * The three server_load_ entries are stored in the same order they are declared: high at 52675,
 * low at 52744, medium at 52816.
 */
public val Res.string.server_load_high: StringResource by lazy {
      StringResource("string:server_load_high", "server_load_high", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 52675, 68),
      ))
    }

public val Res.string.server_load_low: StringResource by lazy {
      StringResource("string:server_load_low", "server_load_low", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 52744, 71),
      ))
    }

public val Res.string.server_load_medium: StringResource by lazy {
      StringResource("string:server_load_medium", "server_load_medium", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 52816, 66),
      ))
    }

public val Res.string.server_maybe_blocked: StringResource by lazy {
      StringResource("string:server_maybe_blocked", "server_maybe_blocked", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 52883, 88),
      ))
    }

public val Res.string.server_pin: StringResource by lazy {
      StringResource("string:server_pin", "server_pin", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 52972, 42),
      ))
    }

public val Res.string.server_recommended: StringResource by lazy {
      StringResource("string:server_recommended", "server_recommended", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 53015, 78),
      ))
    }

/**
 * Covers 53094 through 53170. server_test further down is a different key at 53478.
 */
public val Res.string.server_retest: StringResource by lazy {
      StringResource("string:server_retest", "server_retest", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 53094, 77),
      ))
    }

public val Res.string.server_selected: StringResource by lazy {
      StringResource("string:server_selected", "server_selected", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 53172, 59),
      ))
    }

public val Res.string.server_switch_failed: StringResource by lazy {
      StringResource("string:server_switch_failed", "server_switch_failed", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 53232, 140),
      ))
    }

/**
 * 104 bytes, from 53373 through 53476.
 */
public val Res.string.server_switching: StringResource by lazy {
      StringResource("string:server_switching", "server_switching", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 53373, 104),
      ))
    }

public val Res.string.server_test: StringResource by lazy {
      StringResource("string:server_test", "server_test", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 53478, 63),
      ))
    }

public val Res.string.server_unpin: StringResource by lazy {
      StringResource("string:server_unpin", "server_unpin", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 53542, 44),
      ))
    }

/**
 * Stored after servers_header_flat (53587–53653). This entry covers 53655 through 53728.
 */
public val Res.string.servers_header: StringResource by lazy {
      StringResource("string:servers_header", "servers_header", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 53655, 74),
      ))
    }

public val Res.string.servers_header_flat: StringResource by lazy {
      StringResource("string:servers_header_flat", "servers_header_flat", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 53587, 67),
      ))
    }

public val Res.string.servers_refresh: StringResource by lazy {
      StringResource("string:servers_refresh", "servers_refresh", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 53823, 63),
      ))
    }

public val Res.string.servers_refresh_done: StringResource by lazy {
      StringResource("string:servers_refresh_done", "servers_refresh_done", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 53730, 92),
      ))
    }

/**
 * Stored after servers_stale_no_time (53887–53987). This entry covers 53989 through 54117.
 */
public val Res.string.servers_stale: StringResource by lazy {
      StringResource("string:servers_stale", "servers_stale", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 53989, 129),
      ))
    }

public val Res.string.servers_stale_no_time: StringResource by lazy {
      StringResource("string:servers_stale_no_time", "servers_stale_no_time", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 53887, 101),
      ))
    }

public val Res.string.servers_test_all: StringResource by lazy {
      StringResource("string:servers_test_all", "servers_test_all", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 54119, 60),
      ))
    }

/**
 * 41 bytes, from 54180 through 54220.
 */
public val Res.string.servers_title: StringResource by lazy {
      StringResource("string:servers_title", "servers_title", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 54180, 41),
      ))
    }

public val Res.string.session_ended: StringResource by lazy {
      StringResource("string:session_ended", "session_ended", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 54222, 101),
      ))
    }

public val Res.string.settings_add_tile: StringResource by lazy {
      StringResource("string:settings_add_tile", "settings_add_tile", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 54324, 101),
      ))
    }

public val Res.string.settings_add_widget: StringResource by lazy {
      StringResource("string:settings_add_widget", "settings_add_widget", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 54426, 107),
      ))
    }

public val Res.string.settings_avatar_darkness: StringResource by lazy {
      StringResource("string:settings_avatar_darkness", "settings_avatar_darkness", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 54534, 92),
      ))
    }

public val Res.string.settings_compact_list: StringResource by lazy {
      StringResource("string:settings_compact_list", "settings_compact_list", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 54866, 97),
      ))
    }

/**
 * Covers 54627 through 54864, ahead of settings_compact_list at 54866 even though it is declared
 * after it.
 */
public val Res.string.settings_compact_list_hint: StringResource by lazy {
      StringResource("string:settings_compact_list_hint", "settings_compact_list_hint", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 54627, 238),
      ))
    }

/**
 * Sits at 55448, well past settings_debug_reset, which ends at byte 55058. No accessor in this
 * file claims the bytes between them.
 */
public val Res.string.settings_debug: StringResource by lazy {
      StringResource("string:settings_debug", "settings_debug", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 55448, 42),
      ))
    }

public val Res.string.settings_debug_mib: StringResource by lazy {
      StringResource("string:settings_debug_mib", "settings_debug_mib", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 54964, 42),
      ))
    }

/**
 * Covers 55007 through 55058. It is the last accessor declared here, though not the highest
 * offset.
 */
public val Res.string.settings_debug_reset: StringResource by lazy {
      StringResource("string:settings_debug_reset", "settings_debug_reset", setOf(
        ResourceItem(emptySet(), "${MD}values/strings.commonMain.cvr", 55007, 52),
      ))
    }

@InternalResourceApi
internal fun _collectCommonMainString4Resources(map: MutableMap<String, StringResource>) {
  // Entries follow the declaration order. Each key is distinct, so the order does not change the
  // result, but matching order makes a missing or extra key easy to spot.
  map.put("payment_method_card_hint", Res.string.payment_method_card_hint)
      map.put("payment_method_sbp", Res.string.payment_method_sbp)
      map.put("payment_method_sbp_hint", Res.string.payment_method_sbp_hint)
      map.put("pinned_header", Res.string.pinned_header)
      map.put("qr_login", Res.string.qr_login)
      map.put("qr_login_downloading", Res.string.qr_login_downloading)
      map.put("qr_login_not_a_link", Res.string.qr_login_not_a_link)
      map.put("qr_login_unavailable", Res.string.qr_login_unavailable)
      map.put("qr_login_unavailable_ios", Res.string.qr_login_unavailable_ios)
      map.put("quality_dropped", Res.string.quality_dropped)
      map.put("quality_failed", Res.string.quality_failed)
      map.put("quality_failed_generic", Res.string.quality_failed_generic)
      map.put("quality_hint", Res.string.quality_hint)
      map.put("quality_just_now", Res.string.quality_just_now)
      map.put("quality_last_sent", Res.string.quality_last_sent)
      map.put("quality_never_sent", Res.string.quality_never_sent)
      map.put("quality_not_ready", Res.string.quality_not_ready)
      map.put("quality_nothing", Res.string.quality_nothing)
      map.put("quality_send", Res.string.quality_send)
      map.put("quality_sending", Res.string.quality_sending)
      map.put("quality_sent", Res.string.quality_sent)
      map.put("quality_title", Res.string.quality_title)
      map.put("quality_waiting", Res.string.quality_waiting)
      map.put("quick_auto_hint", Res.string.quick_auto_hint)
      map.put("quick_auto_testing", Res.string.quick_auto_testing)
      map.put("quick_servers_all", Res.string.quick_servers_all)
      map.put("quick_servers_current", Res.string.quick_servers_current)
      map.put("quick_servers_failed", Res.string.quick_servers_failed)
      map.put("quick_servers_recent", Res.string.quick_servers_recent)
      map.put("quick_servers_title", Res.string.quick_servers_title)
      map.put("quick_servers_title_connect", Res.string.quick_servers_title_connect)
      // The value is the same lazily built instance that a direct read of Res.string.retry
      // returns. Code holding either reference sees one object.
      map.put("retry", Res.string.retry)
      map.put("routing_allow_empty", Res.string.routing_allow_empty)
      map.put("routing_clear", Res.string.routing_clear)
      map.put("routing_clear_all", Res.string.routing_clear_all)
      map.put("routing_hint_allow_filters_link", Res.string.routing_hint_allow_filters_link)
      map.put("routing_hint_allow_filters_prefix", Res.string.routing_hint_allow_filters_prefix)
      map.put("routing_hint_allow_filters_suffix", Res.string.routing_hint_allow_filters_suffix)
      map.put("routing_hint_disallow_filters", Res.string.routing_hint_disallow_filters)
      map.put("routing_hint_sites_link", Res.string.routing_hint_sites_link)
      map.put("routing_hint_sites_prefix", Res.string.routing_hint_sites_prefix)
      map.put("routing_hint_sites_suffix", Res.string.routing_hint_sites_suffix)
      map.put("routing_loading_apps", Res.string.routing_loading_apps)
      map.put("routing_mode_all", Res.string.routing_mode_all)
      map.put("routing_mode_all_desc", Res.string.routing_mode_all_desc)
      map.put("routing_mode_allow", Res.string.routing_mode_allow)
      map.put("routing_mode_allow_desc", Res.string.routing_mode_allow_desc)
      map.put("routing_mode_allow_example", Res.string.routing_mode_allow_example)
      map.put("routing_mode_disallow", Res.string.routing_mode_disallow)
      map.put("routing_mode_disallow_desc", Res.string.routing_mode_disallow_desc)
      map.put("routing_mode_disallow_example", Res.string.routing_mode_disallow_example)
      map.put("routing_mode_title", Res.string.routing_mode_title)
      map.put("routing_no_results", Res.string.routing_no_results)
      map.put("routing_picked_allow", Res.string.routing_picked_allow)
      map.put("routing_picked_allow_rest", Res.string.routing_picked_allow_rest)
      map.put("routing_picked_disallow", Res.string.routing_picked_disallow)
      map.put("routing_picked_disallow_rest", Res.string.routing_picked_disallow_rest)
      map.put("routing_picked_none", Res.string.routing_picked_none)
      map.put("routing_reconnect_hint", Res.string.routing_reconnect_hint)
      map.put("routing_remove", Res.string.routing_remove)
      map.put("routing_search", Res.string.routing_search)
      map.put("routing_section_other", Res.string.routing_section_other)
      map.put("routing_section_picked", Res.string.routing_section_picked)
      map.put("routing_set_blocked", Res.string.routing_set_blocked)
      map.put("routing_set_none", Res.string.routing_set_none)
      map.put("routing_tab_all", Res.string.routing_tab_all)
      map.put("routing_tab_picked", Res.string.routing_tab_picked)
      map.put("routing_tag_direct", Res.string.routing_tag_direct)
      map.put("routing_tag_vpn", Res.string.routing_tag_vpn)
      map.put("routing_title", Res.string.routing_title)
      // selected_server and server_selected (a few lines down) are separate keys mapped to
      // separate handles. A lookup by one never returns the other.
      map.put("selected_server", Res.string.selected_server)
      map.put("server_load_high", Res.string.server_load_high)
      map.put("server_load_low", Res.string.server_load_low)
      map.put("server_load_medium", Res.string.server_load_medium)
      map.put("server_maybe_blocked", Res.string.server_maybe_blocked)
      map.put("server_pin", Res.string.server_pin)
      map.put("server_recommended", Res.string.server_recommended)
      map.put("server_retest", Res.string.server_retest)
      map.put("server_selected", Res.string.server_selected)
      map.put("server_switch_failed", Res.string.server_switch_failed)
      map.put("server_switching", Res.string.server_switching)
      map.put("server_test", Res.string.server_test)
      map.put("server_unpin", Res.string.server_unpin)
      map.put("servers_header", Res.string.servers_header)
      map.put("servers_header_flat", Res.string.servers_header_flat)
      map.put("servers_refresh", Res.string.servers_refresh)
      map.put("servers_refresh_done", Res.string.servers_refresh_done)
      map.put("servers_stale", Res.string.servers_stale)
      map.put("servers_stale_no_time", Res.string.servers_stale_no_time)
      map.put("servers_test_all", Res.string.servers_test_all)
      map.put("servers_title", Res.string.servers_title)
      map.put("session_ended", Res.string.session_ended)
      map.put("settings_add_tile", Res.string.settings_add_tile)
      map.put("settings_add_widget", Res.string.settings_add_widget)
      map.put("settings_avatar_darkness", Res.string.settings_avatar_darkness)
      map.put("settings_compact_list", Res.string.settings_compact_list)
      map.put("settings_compact_list_hint", Res.string.settings_compact_list_hint)
      map.put("settings_debug", Res.string.settings_debug)
      map.put("settings_debug_mib", Res.string.settings_debug_mib)
      // Any accessor added to this file needs its own put here too. Without it, the accessor works
      // when referenced directly but is missing from every map this function fills.
      map.put("settings_debug_reset", Res.string.settings_debug_reset)
}
