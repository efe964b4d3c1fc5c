/*
 * Maps each commonMain UI string key to a StringResource that points at one byte range inside the
 * shared values/strings.commonMain.cvr file under the MD prefix. Each extension property on
 * Res.string builds its StringResource lazily, on first read. It does so from an id of the form
 * "string:<key>", the key itself and a single ResourceItem. That item has no qualifiers, a path, a
 * byte offset and a byte size. When the text is requested, the resource library reads that slice
 * of the file. _collectCommonMainString1Resources reads every property once and stores it under
 * its key, so calling it also forces every lazy value here to be built.
 */
package com.example.vpnservice.ui.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Path prefix shared by every ResourceItem below, so each path is this prefix plus
 * values/strings.commonMain.cvr. Moving the resource directory therefore means changing only this
 * one constant, and as a private const it is inlined at each use and not visible outside this
 * file.
 */
private const val MD: String = "composeResources/com.example.vpnservice.ui.resources/"

/**
 * The StringResource and ResourceItem constructors carry the InternalResourceApi marker, so each
 * property opts in locally rather than pushing the opt-in onto its readers. The lazy delegate uses
 * Kotlin's default synchronized mode, so concurrent first reads still end up with a single
 * instance.
 */
@OptIn(InternalResourceApi::class)
internal val Res.string.bytes_kb: StringResource by lazy {
      // This record takes 28 bytes from offset 12556, and 12556 + 28 = 12584. The next record,
      // bytes_mb, starts at 12585, one byte later. Every pair of neighbouring records in this file
      // keeps that same one-byte gap, so an offset can be checked by adding the previous record's
      // offset and size plus one.
      StringResource("string:bytes_kb", "bytes_kb", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12556, 28),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.bytes_mb: StringResource by lazy {
      // It has the same 28-byte size as bytes_kb, and 12585 + 28 = 12613. The record after it in
      // the file is cancel_test at 12614, not cancel, because the byte order in the .cvr file does
      // not follow the order of declarations here.
      StringResource("string:bytes_mb", "bytes_mb", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12585, 28),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.cancel: StringResource by lazy {
      // cancel sits at 12650, after cancel_test: 12614 + 35 = 12649, plus the one-byte gap. When
      // adding or editing an entry, take its offset from the file itself rather than from the
      // declaration above it.
      StringResource("string:cancel", "cancel", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12650, 30),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.cancel_test: StringResource by lazy {
      // Its 35-byte size differs from cancel's 30 even though the two records are adjacent, so
      // each entry's size has to match its own record. A wrong size would cut off the text or run
      // into the neighbouring record.
      StringResource("string:cancel_test", "cancel_test", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12614, 35),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.change_password_bad_characters: StringResource by lazy {
      // The id and the key are split over two lines only for width. The id stays "string:"
      // followed by the key, and the same key is used when _collectCommonMainString1Resources
      // stores this property, so a lookup by key reaches this resource.
      StringResource("string:change_password_bad_characters",
      "change_password_bad_characters", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12681, 98),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.change_password_current: StringResource by lazy {
      // 12780 + 67 = 12847, and change_password_done_text follows at 12848, so the current,
      // done_text and done_title records sit back to back.
      StringResource("string:change_password_current", "change_password_current", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12780, 67),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.change_password_done_text: StringResource by lazy {
      // This is a longer record at 149 bytes: 12848 + 149 = 12997, and change_password_done_title
      // begins at 12998.
      StringResource("string:change_password_done_text", "change_password_done_text", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12848, 149),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.change_password_done_title: StringResource by lazy {
      // The setOf( on its own line is formatting only. As everywhere in this file, the set holds
      // one unqualified item, here 70 bytes from 12998, and 12998 + 70 = 13068.
      // change_password_forgot starts at 13069.
      StringResource("string:change_password_done_title", "change_password_done_title",
      setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12998, 70),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.change_password_forgot: StringResource by lazy {
      // At 286 bytes this is the largest record of the change_password group. 13069 + 286 = 13355,
      // and change_password_hide starts at 13356.
      StringResource("string:change_password_forgot", "change_password_forgot", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13069, 286),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.change_password_hide: StringResource by lazy {
      // hide (13356, 64 bytes) and show (13794, 68 bytes) are separate records and are not
      // adjacent in the file. The mismatch, new, ok, repeat and rules records lie between them.
      StringResource("string:change_password_hide", "change_password_hide", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13356, 64),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.change_password_mismatch: StringResource by lazy {
      // 13421 + 80 = 13501, so change_password_new begins at 13502.
      StringResource("string:change_password_mismatch", "change_password_mismatch", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13421, 80),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.change_password_new: StringResource by lazy {
      StringResource("string:change_password_new", "change_password_new", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13502, 59),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.change_password_ok: StringResource by lazy {
      // ok is one of the shorter records at 42 bytes. 13562 + 42 = 13604, and the next record is
      // change_password_repeat at 13605.
      StringResource("string:change_password_ok", "change_password_ok", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13562, 42),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.change_password_repeat: StringResource by lazy {
      StringResource("string:change_password_repeat", "change_password_repeat", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13605, 86),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.change_password_rules: StringResource by lazy {
      // 13692 + 101 = 13793, and change_password_show starts at 13794, which closes the run
      // between hide and show.
      StringResource("string:change_password_rules", "change_password_rules", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13692, 101),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.change_password_show: StringResource by lazy {
      StringResource("string:change_password_show", "change_password_show", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13794, 68),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.change_password_sign_out: StringResource by lazy {
      // 13863 + 100 = 13963, and change_password_submit begins at 13964, followed by title at
      // 14015 (13964 + 50 = 14014).
      StringResource("string:change_password_sign_out", "change_password_sign_out",
      setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13863, 100),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.change_password_submit: StringResource by lazy {
      StringResource("string:change_password_submit", "change_password_submit", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 13964, 50),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.change_password_title: StringResource by lazy {
      StringResource("string:change_password_title", "change_password_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14015, 61),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.change_password_too_long: StringResource by lazy {
      // 14077 + 88 = 14165, and change_password_too_short takes over at 14166.
      StringResource("string:change_password_too_long", "change_password_too_long", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14077, 88),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.change_password_too_short: StringResource by lazy {
      // This is the last change_password record: 14166 + 85 = 14251. The changelog records begin
      // at 14252.
      StringResource("string:change_password_too_short", "change_password_too_short",
      setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14166, 85),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.changelog_close: StringResource by lazy {
      // The changelog entries form one continuous run in declaration order. It starts here at
      // 14252 and ends with changelog_version at 14680 + 49 = 14729.
      StringResource("string:changelog_close", "changelog_close", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14252, 43),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.changelog_empty: StringResource by lazy {
      StringResource("string:changelog_empty", "changelog_empty", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14296, 63),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.changelog_failed: StringResource by lazy {
      // failed is the longest changelog record at 144 bytes. 14360 + 144 = 14504, and
      // changelog_installed starts at 14505.
      StringResource("string:changelog_failed", "changelog_failed", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14360, 144),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.changelog_installed: StringResource by lazy {
      StringResource("string:changelog_installed", "changelog_installed", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14505, 39),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.changelog_open: StringResource by lazy {
      StringResource("string:changelog_open", "changelog_open", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14545, 66),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.changelog_title: StringResource by lazy {
      StringResource("string:changelog_title", "changelog_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14612, 67),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.changelog_version: StringResource by lazy {
      // 14680 + 49 = 14729, and the next record is connect_links_apps_title at 14730, not connect,
      // whose bytes lie much further on.
      StringResource("string:changelog_version", "changelog_version", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14680, 49),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.connect: StringResource by lazy {
      // connect is declared first in its group, but its record at 17463 comes after connecting's:
      // 17408 + 54 = 17462. copied then follows at 17507, since 17463 + 43 = 17506.
      StringResource("string:connect", "connect", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17463, 43),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.connect_links_apps_title: StringResource by lazy {
      // This record opens the connect_links run at 14730. 14730 + 88 = 14818, and
      // connect_links_clip_label starts at 14819.
      StringResource("string:connect_links_apps_title", "connect_links_apps_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14730, 88),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.connect_links_clip_label: StringResource by lazy {
      StringResource("string:connect_links_clip_label", "connect_links_clip_label", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14819, 72),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.connect_links_fallback: StringResource by lazy {
      StringResource("string:connect_links_fallback", "connect_links_fallback", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14892, 102),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.connect_links_no_apps: StringResource by lazy {
      // 14995 + 257 = 15252, so connect_links_open_failed starts at 15253.
      StringResource("string:connect_links_no_apps", "connect_links_no_apps", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 14995, 257),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.connect_links_open_failed: StringResource by lazy {
      StringResource("string:connect_links_open_failed", "connect_links_open_failed",
      setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15253, 109),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.connect_links_open_in: StringResource by lazy {
      StringResource("string:connect_links_open_in", "connect_links_open_in", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15363, 61),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.connect_links_subscription_required_ios: StringResource by lazy {
      // The _ios ending belongs to the key only. The ResourceItem has an empty qualifier set, so
      // nothing in this entry limits it to one platform. 15425 + 167 = 15592, and
      // connect_links_subtitle starts at 15593.
      StringResource("string:connect_links_subscription_required_ios",
      "connect_links_subscription_required_ios", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15425, 167),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.connect_links_subtitle: StringResource by lazy {
      // subtitle is 250 bytes: 15593 + 250 = 15843, and connect_links_title starts at 15844.
      StringResource("string:connect_links_subtitle", "connect_links_subtitle", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15593, 250),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.connect_links_title: StringResource by lazy {
      StringResource("string:connect_links_title", "connect_links_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15844, 103),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.connect_links_unreachable: StringResource by lazy {
      // This record has the same 257-byte size as connect_links_no_apps but a different offset, so
      // equal sizes do not mean shared bytes. 15948 + 257 = 16205, and connect_links_url_title
      // begins at 16206.
      StringResource("string:connect_links_unreachable", "connect_links_unreachable",
      setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 15948, 257),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.connect_links_url_title: StringResource by lazy {
      StringResource("string:connect_links_url_title", "connect_links_url_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16206, 71),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.connect_no_internet: StringResource by lazy {
      // 16278 + 139 = 16417, and connect_nothing_works starts at 16418.
      StringResource("string:connect_no_internet", "connect_no_internet", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16278, 139),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.connect_nothing_works: StringResource by lazy {
      // 16418 + 209 = 16627. The next record is connect_recovered_stale at 16628, not
      // connect_recovered, so the file order again differs from the declaration order.
      StringResource("string:connect_nothing_works", "connect_nothing_works", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16418, 209),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.connect_recovered: StringResource by lazy {
      // This record comes after its _stale sibling: 16628 + 191 = 16819, so it starts at 16820. At
      // 353 bytes it ends at 16820 + 353 = 17173, and connect_whitelist starts at 17174.
      StringResource("string:connect_recovered", "connect_recovered", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16820, 353),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.connect_recovered_stale: StringResource by lazy {
      StringResource("string:connect_recovered_stale", "connect_recovered_stale", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 16628, 191),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.connect_whitelist: StringResource by lazy {
      // 17174 + 233 = 17407, and connecting starts at 17408, just before connect.
      StringResource("string:connect_whitelist", "connect_whitelist", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17174, 233),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.connecting: StringResource by lazy {
      StringResource("string:connecting", "connecting", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17408, 54),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.copied: StringResource by lazy {
      // copied and copy are adjacent: 17507 + 46 = 17553, so copy starts at 17554. Then 17554 + 40
      // = 17594, and country_auto_switching starts at 17595.
      StringResource("string:copied", "copied", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17507, 46),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.copy: StringResource by lazy {
      StringResource("string:copy", "copy", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17554, 40),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.country_auto_switching: StringResource by lazy {
      // 17595 + 86 = 17681, and country_bridge begins at 17682.
      StringResource("string:country_auto_switching", "country_auto_switching", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17595, 86),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.country_bridge: StringResource by lazy {
      StringResource("string:country_bridge", "country_bridge", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17682, 46),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.country_collapse: StringResource by lazy {
      // collapse (17729, 60 bytes) and expand (17790, 66 bytes) are adjacent records: 17729 + 60 =
      // 17789.
      StringResource("string:country_collapse", "country_collapse", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17729, 60),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.country_expand: StringResource by lazy {
      StringResource("string:country_expand", "country_expand", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17790, 66),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.country_none: StringResource by lazy {
      StringResource("string:country_none", "country_none", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17857, 48),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.country_picked_server: StringResource by lazy {
      // 17906 + 53 = 17959, and debug_tunnel_engine_hint starts at 17960.
      StringResource("string:country_picked_server", "country_picked_server", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17906, 53),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.debug_tunnel_engine_hint: StringResource by lazy {
      // The hint is 188 bytes: 17960 + 188 = 18148. debug_tunnel_engine_title follows at 18149
      // with 57 bytes, ending at 18206.
      StringResource("string:debug_tunnel_engine_hint", "debug_tunnel_engine_hint", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 17960, 188),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.debug_tunnel_engine_title: StringResource by lazy {
      StringResource("string:debug_tunnel_engine_title", "debug_tunnel_engine_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18149, 57),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.deeplink_login_text: StringResource by lazy {
      // At 311 bytes this is one of the longer deeplink records. 18207 + 311 = 18518, and
      // deeplink_login_title starts at 18519.
      StringResource("string:deeplink_login_text", "deeplink_login_text", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18207, 311),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.deeplink_login_title: StringResource by lazy {
      StringResource("string:deeplink_login_title", "deeplink_login_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18519, 60),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.deeplink_same_account: StringResource by lazy {
      StringResource("string:deeplink_same_account", "deeplink_same_account", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18580, 77),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.deeplink_switch_confirm: StringResource by lazy {
      // 18658 + 51 = 18709, and deeplink_switch_text starts at 18710 with 216 bytes.
      StringResource("string:deeplink_switch_confirm", "deeplink_switch_confirm", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18658, 51),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.deeplink_switch_text: StringResource by lazy {
      StringResource("string:deeplink_switch_text", "deeplink_switch_text", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18710, 216),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.deeplink_switch_title: StringResource by lazy {
      StringResource("string:deeplink_switch_title", "deeplink_switch_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18927, 69),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.deeplink_switch_token_text: StringResource by lazy {
      // switch_token_text (18997, 246 bytes) and token_text (19244, 407 bytes) are separate
      // records of different lengths. 18997 + 246 = 19243, one byte before token_text begins.
      StringResource("string:deeplink_switch_token_text", "deeplink_switch_token_text",
      setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 18997, 246),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.deeplink_token_text: StringResource by lazy {
      // This is the longest deeplink record at 407 bytes. 19244 + 407 = 19651, and
      // deeplink_token_title starts at 19652.
      StringResource("string:deeplink_token_text", "deeplink_token_text", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19244, 407),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.deeplink_token_title: StringResource by lazy {
      StringResource("string:deeplink_token_title", "deeplink_token_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19652, 88),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.devices_current: StringResource by lazy {
      // The devices records start here at 19741, right after deeplink_token_title ends: 19652 + 88
      // = 19740.
      StringResource("string:devices_current", "devices_current", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19741, 59),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.devices_empty: StringResource by lazy {
      StringResource("string:devices_empty", "devices_empty", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19801, 73),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.devices_ip: StringResource by lazy {
      // At 30 bytes, devices_ip has the same size as cancel. 19875 + 30 = 19905, and
      // devices_last_seen starts at 19906.
      StringResource("string:devices_ip", "devices_ip", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19875, 30),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.devices_last_seen: StringResource by lazy {
      StringResource("string:devices_last_seen", "devices_last_seen", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19906, 61),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.devices_logout_current: StringResource by lazy {
      StringResource("string:devices_logout_current", "devices_logout_current", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 19968, 46),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.devices_revoke: StringResource by lazy {
      // devices_revoke at 20296 comes after devices_revoked, since 20236 + 59 = 20295. The two
      // revoke_confirm records lie earlier, at 20015 and 20159.
      StringResource("string:devices_revoke", "devices_revoke", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20296, 46),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.devices_revoke_confirm_text: StringResource by lazy {
      // 20015 + 143 = 20158, and devices_revoke_confirm_title begins at 20159.
      StringResource("string:devices_revoke_confirm_text", "devices_revoke_confirm_text",
      setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20015, 143),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.devices_revoke_confirm_title: StringResource by lazy {
      // 20159 + 76 = 20235, and devices_revoked starts at 20236.
      StringResource("string:devices_revoke_confirm_title",
      "devices_revoke_confirm_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20159, 76),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.devices_revoked: StringResource by lazy {
      StringResource("string:devices_revoked", "devices_revoked", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20236, 59),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.devices_title: StringResource by lazy {
      StringResource("string:devices_title", "devices_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20343, 53),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.devices_unknown_name: StringResource by lazy {
      // 20397 + 88 = 20485, and the diag records begin with diag_advice_title at 20486.
      StringResource("string:devices_unknown_name", "devices_unknown_name", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20397, 88),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.diag_advice_title: StringResource by lazy {
      StringResource("string:diag_advice_title", "diag_advice_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20486, 53),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.diag_background_fix: StringResource by lazy {
      StringResource("string:diag_background_fix", "diag_background_fix", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20540, 87),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.diag_background_how: StringResource by lazy {
      // This record is 671 bytes: 20628 + 671 = 21299, and diag_background_no_settings starts at
      // 21300.
      StringResource("string:diag_background_how", "diag_background_how", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 20628, 671),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.diag_background_no_settings: StringResource by lazy {
      StringResource("string:diag_background_no_settings", "diag_background_no_settings",
      setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21300, 307),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.diag_filters_help_ads: StringResource by lazy {
      // 21608 + 509 = 22117. The next record in the file is diag_filters_help_apps_allow at 22118,
      // not diag_filters_help_apps.
      StringResource("string:diag_filters_help_ads", "diag_filters_help_ads", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 21608, 509),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.diag_filters_help_apps: StringResource by lazy {
      // Although declared before its _all, _allow, _disallow and _title siblings, this record at
      // 23151 comes after all of them. allow is at 22118, all at 22523, disallow at 22758 and
      // title at 23058, and 23058 + 92 = 23150.
      StringResource("string:diag_filters_help_apps", "diag_filters_help_apps", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23151, 142),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.diag_filters_help_apps_all: StringResource by lazy {
      // 22523 + 234 = 22757, and diag_filters_help_apps_disallow begins at 22758.
      StringResource("string:diag_filters_help_apps_all", "diag_filters_help_apps_all",
      setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22523, 234),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.diag_filters_help_apps_allow: StringResource by lazy {
      StringResource("string:diag_filters_help_apps_allow", "diag_filters_help_apps_allow",
      setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22118, 404),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.diag_filters_help_apps_disallow: StringResource by lazy {
      StringResource("string:diag_filters_help_apps_disallow",
      "diag_filters_help_apps_disallow", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 22758, 299),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.diag_filters_help_apps_title: StringResource by lazy {
      StringResource("string:diag_filters_help_apps_title", "diag_filters_help_apps_title",
      setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23058, 92),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.diag_filters_help_blocked: StringResource by lazy {
      // At 721 bytes this is the largest record in this file. 23294 + 721 = 24015, and
      // diag_filters_help_except_ru starts at 24016.
      StringResource("string:diag_filters_help_blocked", "diag_filters_help_blocked",
      setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 23294, 721),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.diag_filters_help_except_ru: StringResource by lazy {
      // 24016 + 679 = 24695, and diag_filters_help_how_title starts at 24696, ahead of the how
      // record itself.
      StringResource("string:diag_filters_help_except_ru", "diag_filters_help_except_ru",
      setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24016, 679),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.diag_filters_help_how: StringResource by lazy {
      // how_title ends just before this record: 24696 + 87 = 24783, so how starts at 24784. It
      // runs 697 bytes, ending at 25481.
      StringResource("string:diag_filters_help_how", "diag_filters_help_how", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24784, 697),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.diag_filters_help_how_title: StringResource by lazy {
      StringResource("string:diag_filters_help_how_title", "diag_filters_help_how_title",
      setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 24696, 87),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.diag_filters_help_lead: StringResource by lazy {
      // 25482 + 430 = 25912, and diag_filters_help_less starts at 25913.
      StringResource("string:diag_filters_help_lead", "diag_filters_help_lead", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25482, 430),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.diag_filters_help_less: StringResource by lazy {
      // less and more are adjacent: 25913 + 54 = 25967, so more starts at 25968 and runs 82 bytes,
      // ending at 26050.
      StringResource("string:diag_filters_help_less", "diag_filters_help_less", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25913, 54),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.diag_filters_help_more: StringResource by lazy {
      StringResource("string:diag_filters_help_more", "diag_filters_help_more", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 25968, 82),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.diag_filters_help_sites: StringResource by lazy {
      // sites_title comes first in the file, at 26051 + 81 = 26132. This record follows at 26133,
      // and 26133 + 379 = 26512.
      StringResource("string:diag_filters_help_sites", "diag_filters_help_sites", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26133, 379),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.diag_filters_help_sites_title: StringResource by lazy {
      StringResource("string:diag_filters_help_sites_title", "diag_filters_help_sites_title",
      setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26051, 81),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.diag_filters_help_title: StringResource by lazy {
      // 26513 + 139 = 26652, and diag_filters_open_apps starts at 26653.
      StringResource("string:diag_filters_help_title", "diag_filters_help_title", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26513, 139),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.diag_filters_open_apps: StringResource by lazy {
      // open_apps and open_sites are adjacent: 26653 + 58 = 26711, so open_sites starts at 26712
      // and ends at 26712 + 47 = 26759.
      StringResource("string:diag_filters_open_apps", "diag_filters_open_apps", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26653, 58),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.diag_filters_open_sites: StringResource by lazy {
      StringResource("string:diag_filters_open_sites", "diag_filters_open_sites", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26712, 47),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.diag_grant_permission: StringResource by lazy {
      // 26760 + 73 = 26833, and diag_intro starts at 26834.
      StringResource("string:diag_grant_permission", "diag_grant_permission", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26760, 73),
      ))
    }

@OptIn(InternalResourceApi::class)
internal val Res.string.diag_intro: StringResource by lazy {
      // This record ends the highest range used here, at 26834 + 334 = 27168. The lowest offset is
      // bytes_kb's 12556, so the entries here cover bytes 12556 to 27167 of the file without
      // overlapping one another.
      StringResource("string:diag_intro", "diag_intro", setOf(
        ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 26834, 334),
      ))
    }

/**
 * Here the marker itself annotates the function, unlike the properties above, which only opt in.
 * Under Kotlin's opt-in rules, every caller of this function must therefore opt in to
 * InternalResourceApi too.
 */
@InternalResourceApi
internal fun _collectCommonMainString1Resources(map: MutableMap<String, StringResource>) {
  // Keys are the plain names, without the "string:" prefix used in the ids, and each one equals
  // the key argument of the StringResource stored under it.
  map.put("bytes_kb", Res.string.bytes_kb)
  map.put("bytes_mb", Res.string.bytes_mb)
  map.put("cancel", Res.string.cancel)
  map.put("cancel_test", Res.string.cancel_test)
  map.put("change_password_bad_characters", Res.string.change_password_bad_characters)
  map.put("change_password_current", Res.string.change_password_current)
  map.put("change_password_done_text", Res.string.change_password_done_text)
  map.put("change_password_done_title", Res.string.change_password_done_title)
  map.put("change_password_forgot", Res.string.change_password_forgot)
  map.put("change_password_hide", Res.string.change_password_hide)
  map.put("change_password_mismatch", Res.string.change_password_mismatch)
  map.put("change_password_new", Res.string.change_password_new)
  map.put("change_password_ok", Res.string.change_password_ok)
  map.put("change_password_repeat", Res.string.change_password_repeat)
  map.put("change_password_rules", Res.string.change_password_rules)
  map.put("change_password_show", Res.string.change_password_show)
  map.put("change_password_sign_out", Res.string.change_password_sign_out)
  map.put("change_password_submit", Res.string.change_password_submit)
  map.put("change_password_title", Res.string.change_password_title)
  map.put("change_password_too_long", Res.string.change_password_too_long)
  map.put("change_password_too_short", Res.string.change_password_too_short)
  map.put("changelog_close", Res.string.changelog_close)
  map.put("changelog_empty", Res.string.changelog_empty)
  map.put("changelog_failed", Res.string.changelog_failed)
  map.put("changelog_installed", Res.string.changelog_installed)
  map.put("changelog_open", Res.string.changelog_open)
  map.put("changelog_title", Res.string.changelog_title)
  map.put("changelog_version", Res.string.changelog_version)
  map.put("connect", Res.string.connect)
  map.put("connect_links_apps_title", Res.string.connect_links_apps_title)
  map.put("connect_links_clip_label", Res.string.connect_links_clip_label)
  map.put("connect_links_fallback", Res.string.connect_links_fallback)
  map.put("connect_links_no_apps", Res.string.connect_links_no_apps)
  map.put("connect_links_open_failed", Res.string.connect_links_open_failed)
  map.put("connect_links_open_in", Res.string.connect_links_open_in)
  // This call is split over two lines only for width and is still a single put.
  map.put("connect_links_subscription_required_ios",
      Res.string.connect_links_subscription_required_ios)
  map.put("connect_links_subtitle", Res.string.connect_links_subtitle)
  map.put("connect_links_title", Res.string.connect_links_title)
  map.put("connect_links_unreachable", Res.string.connect_links_unreachable)
  map.put("connect_links_url_title", Res.string.connect_links_url_title)
  map.put("connect_no_internet", Res.string.connect_no_internet)
  map.put("connect_nothing_works", Res.string.connect_nothing_works)
  map.put("connect_recovered", Res.string.connect_recovered)
  map.put("connect_recovered_stale", Res.string.connect_recovered_stale)
  map.put("connect_whitelist", Res.string.connect_whitelist)
  map.put("connecting", Res.string.connecting)
  map.put("copied", Res.string.copied)
  map.put("copy", Res.string.copy)
  map.put("country_auto_switching", Res.string.country_auto_switching)
  map.put("country_bridge", Res.string.country_bridge)
  map.put("country_collapse", Res.string.country_collapse)
  map.put("country_expand", Res.string.country_expand)
  map.put("country_none", Res.string.country_none)
  map.put("country_picked_server", Res.string.country_picked_server)
  map.put("debug_tunnel_engine_hint", Res.string.debug_tunnel_engine_hint)
  map.put("debug_tunnel_engine_title", Res.string.debug_tunnel_engine_title)
  map.put("deeplink_login_text", Res.string.deeplink_login_text)
  map.put("deeplink_login_title", Res.string.deeplink_login_title)
  map.put("deeplink_same_account", Res.string.deeplink_same_account)
  map.put("deeplink_switch_confirm", Res.string.deeplink_switch_confirm)
  map.put("deeplink_switch_text", Res.string.deeplink_switch_text)
  map.put("deeplink_switch_title", Res.string.deeplink_switch_title)
  map.put("deeplink_switch_token_text", Res.string.deeplink_switch_token_text)
  map.put("deeplink_token_text", Res.string.deeplink_token_text)
  map.put("deeplink_token_title", Res.string.deeplink_token_title)
  map.put("devices_current", Res.string.devices_current)
  map.put("devices_empty", Res.string.devices_empty)
  map.put("devices_ip", Res.string.devices_ip)
  map.put("devices_last_seen", Res.string.devices_last_seen)
  map.put("devices_logout_current", Res.string.devices_logout_current)
  map.put("devices_revoke", Res.string.devices_revoke)
  map.put("devices_revoke_confirm_text", Res.string.devices_revoke_confirm_text)
  map.put("devices_revoke_confirm_title", Res.string.devices_revoke_confirm_title)
  map.put("devices_revoked", Res.string.devices_revoked)
  map.put("devices_title", Res.string.devices_title)
  map.put("devices_unknown_name", Res.string.devices_unknown_name)
  map.put("diag_advice_title", Res.string.diag_advice_title)
  map.put("diag_background_fix", Res.string.diag_background_fix)
  map.put("diag_background_how", Res.string.diag_background_how)
  map.put("diag_background_no_settings", Res.string.diag_background_no_settings)
  map.put("diag_filters_help_ads", Res.string.diag_filters_help_ads)
  map.put("diag_filters_help_apps", Res.string.diag_filters_help_apps)
  map.put("diag_filters_help_apps_all", Res.string.diag_filters_help_apps_all)
  map.put("diag_filters_help_apps_allow", Res.string.diag_filters_help_apps_allow)
  map.put("diag_filters_help_apps_disallow", Res.string.diag_filters_help_apps_disallow)
  map.put("diag_filters_help_apps_title", Res.string.diag_filters_help_apps_title)
  map.put("diag_filters_help_blocked", Res.string.diag_filters_help_blocked)
  map.put("diag_filters_help_except_ru", Res.string.diag_filters_help_except_ru)
  map.put("diag_filters_help_how", Res.string.diag_filters_help_how)
  map.put("diag_filters_help_how_title", Res.string.diag_filters_help_how_title)
  map.put("diag_filters_help_lead", Res.string.diag_filters_help_lead)
  map.put("diag_filters_help_less", Res.string.diag_filters_help_less)
  map.put("diag_filters_help_more", Res.string.diag_filters_help_more)
  map.put("diag_filters_help_sites", Res.string.diag_filters_help_sites)
  map.put("diag_filters_help_sites_title", Res.string.diag_filters_help_sites_title)
  map.put("diag_filters_help_title", Res.string.diag_filters_help_title)
  map.put("diag_filters_open_apps", Res.string.diag_filters_open_apps)
  map.put("diag_filters_open_sites", Res.string.diag_filters_open_sites)
  map.put("diag_grant_permission", Res.string.diag_grant_permission)
  // This is the last pair. A string added above also needs a put here, or it stays reachable
  // through its property but is absent from the collected map.
  map.put("diag_intro", Res.string.diag_intro)
}
