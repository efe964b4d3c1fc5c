/*
 * Declares lazily built StringResource handles for one hundred string keys, each pointing at a
 * byte range inside one values/strings.commonMain.cvr file, and exposes them as extension
 * properties on Res.string. Reading an accessor forces its private Lazy delegate, which builds the
 * StringResource once and returns that same instance afterwards. The registration function at the
 * end reads every accessor and stores it in a caller-supplied map under its key, so calling it
 * builds all one hundred objects. Every path shares the private MD prefix, and the offsets form
 * one chain, so the numbers here must stay in step with the resource file.
 */
package com.example.vpnservice.ui.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Directory prefix for every ResourceItem path below; being private, only this file's accessors
 * use it. It ends in a slash because each path appends values/ directly, giving
 * composeResources/com.example.vpnservice.ui.resources/values/strings.commonMain.cvr, so editing
 * it moves the lookup for all one hundred entries at once.
 */
private val MD: String = "composeResources/com.example.vpnservice.ui.resources/"

/**
 * Kotlin's lazy with no mode argument uses synchronized initialization, so this block runs at most
 * once even when two threads read Res.string.diag_open for the first time together, and each later
 * read returns the cached StringResource. Nothing here runs when the file loads, only on first
 * access through the getter or the registration function.
 */
private val diag_open_delegate: Lazy<StringResource> = lazy {
      // The id is the key with a string: prefix, and the key must equal both the accessor name and
      // the map key in the registration function, so a rename has to touch all three. The single
      // ResourceItem has an empty qualifier set, so resource selection has only this one entry to
      // pick. Its numbers are the byte offset and byte length, here 27392 and 69, covering bytes
      // 27392 through 27460 of the file.
      StringResource(
  id = "string:diag_open",
  key = "diag_open",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27392, 69),
  )
)
}

/**
 * The getter forwards to the delegate on every call and keeps no state of its own, so two reads of
 * Res.string.diag_open return the very same object rather than two equal copies.
 */
public val Res.string.diag_open: StringResource
  get() = diag_open_delegate.value

/**
 * diag_open_hint lies earlier in the file than diag_open even though it is declared later here:
 * 27169 plus 222 gives 27391, and diag_open starts at 27392. Each pair of file neighbours in this
 * list keeps this one-byte spacing, and 27169 is the lowest offset in the file.
 */
private val diag_open_hint_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:diag_open_hint",
  key = "diag_open_hint",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27169, 222),
  )
)
}

public val Res.string.diag_open_hint: StringResource
  get() = diag_open_hint_delegate.value

/**
 * diag_run is the last diag_run key in the file, after diag_run_again at 27462 and diag_running at
 * 27525. In every pair here where one key is a prefix of another, the longer key comes first in
 * the file. Offsets follow file order, not this declaration order, so a length change shifts
 * whichever entries follow in the file, wherever they are declared here.
 */
private val diag_run_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:diag_run",
  key = "diag_run",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27574, 72),
  )
)
}

public val Res.string.diag_run: StringResource
  get() = diag_run_delegate.value

/**
 * 27462 plus 62 is 27524, so diag_running at 27525 is the next entry in the file; if this length
 * changed without the offsets after it, reads of the later entries would start at the wrong byte.
 */
private val diag_run_again_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:diag_run_again",
  key = "diag_run_again",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27462, 62),
  )
)
}

public val Res.string.diag_run_again: StringResource
  get() = diag_run_again_delegate.value

/**
 * 27525 plus 48 is 27573, and diag_run follows at 27574, then diag_title at 27647, which completes
 * the diag_ keys in the file.
 */
private val diag_running_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:diag_running",
  key = "diag_running",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27525, 48),
  )
)
}

public val Res.string.diag_running: StringResource
  get() = diag_running_delegate.value

/**
 * diag_title covers bytes 27647 to 27696. Next in the file comes disconnecting at 27698, ahead of
 * disconnect, because disconnect is a prefix of disconnecting.
 */
private val diag_title_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:diag_title",
  key = "diag_title",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27647, 50),
  )
)
}

public val Res.string.diag_title: StringResource
  get() = diag_title_delegate.value

/**
 * disconnect covers bytes 27752 through 27793, and error_network starts at 27795, so one group of
 * keys follows another in the file with the same one-byte spacing and no larger gap.
 */
private val disconnect_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:disconnect",
  key = "disconnect",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27752, 42),
  )
)
}

public val Res.string.disconnect: StringResource
  get() = disconnect_delegate.value

private val disconnecting_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:disconnecting",
  key = "disconnecting",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27698, 53),
  )
)
}

public val Res.string.disconnecting: StringResource
  get() = disconnecting_delegate.value

/**
 * 27795 plus 189 is 27984, so the error_network value ends just before error_retry_after_minutes,
 * which begins at 27985.
 */
private val error_network_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:error_network",
  key = "error_network",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27795, 189),
  )
)
}

public val Res.string.error_network: StringResource
  get() = error_network_delegate.value

/**
 * error_retry_after comes after its _minutes variant (27985) and its _seconds variant (28035) in
 * the file, because it is a prefix of both. Its 73 bytes end at 28153, and error_unknown follows
 * at 28155.
 */
private val error_retry_after_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:error_retry_after",
  key = "error_retry_after",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28081, 73),
  )
)
}

public val Res.string.error_retry_after: StringResource
  get() = error_retry_after_delegate.value

private val error_retry_after_minutes_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:error_retry_after_minutes",
  key = "error_retry_after_minutes",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 27985, 49),
  )
)
}

public val Res.string.error_retry_after_minutes: StringResource
  get() = error_retry_after_minutes_delegate.value

/**
 * 28035 plus 45 is 28080, one byte short of error_retry_after at 28081, which places _seconds
 * between _minutes and the bare key in the file.
 */
private val error_retry_after_seconds_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:error_retry_after_seconds",
  key = "error_retry_after_seconds",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28035, 45),
  )
)
}

public val Res.string.error_retry_after_seconds: StringResource
  get() = error_retry_after_seconds_delegate.value

/**
 * error_unknown spans bytes 28155 to 28271. expiring_text_ios, at 28273, is the next entry in the
 * file and lies ahead of expiring_text.
 */
private val error_unknown_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:error_unknown",
  key = "error_unknown",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28155, 117),
  )
)
}

public val Res.string.error_unknown: StringResource
  get() = error_unknown_delegate.value

/**
 * expiring_text_ios ends at 28397 (28273 plus 125, minus one), so this entry starts at 28399 with
 * the usual one-byte spacing and runs 117 bytes, up to 28515.
 */
private val expiring_text_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:expiring_text",
  key = "expiring_text",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28399, 117),
  )
)
}

public val Res.string.expiring_text: StringResource
  get() = expiring_text_delegate.value

private val expiring_text_ios_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:expiring_text_ios",
  key = "expiring_text_ios",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28273, 125),
  )
)
}

public val Res.string.expiring_text_ios: StringResource
  get() = expiring_text_ios_delegate.value

/**
 * 28517 plus 94 is 28611, and friends_app_button at 28612 opens the friends_ keys in the file.
 */
private val expiring_title_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:expiring_title",
  key = "expiring_title",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28517, 94),
  )
)
}

public val Res.string.expiring_title: StringResource
  get() = expiring_title_delegate.value

private val friends_app_button_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_app_button",
  key = "friends_app_button",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28612, 86),
  )
)
}

public val Res.string.friends_app_button: StringResource
  get() = friends_app_button_delegate.value

/**
 * friends_app_button, friends_app_downloading and friends_app_failed chain at 28612, 28699 and
 * 28811: 28612 plus 86 is 28698 and 28699 plus 111 is 28810, and each next offset is one past that
 * sum.
 */
private val friends_app_downloading_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_app_downloading",
  key = "friends_app_downloading",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28699, 111),
  )
)
}

public val Res.string.friends_app_downloading: StringResource
  get() = friends_app_downloading_delegate.value

private val friends_app_failed_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_app_failed",
  key = "friends_app_failed",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 28811, 202),
  )
)
}

public val Res.string.friends_app_failed: StringResource
  get() = friends_app_failed_delegate.value

/**
 * friends_app_message follows the longer friends_app_message_ref in the file: 29014 plus 319 is
 * 29333, and this entry starts at 29334 and runs 219 bytes.
 */
private val friends_app_message_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_app_message",
  key = "friends_app_message",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29334, 219),
  )
)
}

public val Res.string.friends_app_message: StringResource
  get() = friends_app_message_delegate.value

/**
 * At 319 bytes this value is the second largest in the file, behind friends_gifts_hint at 342. A
 * change to its length moves the offset of friends_app_message and of every entry placed after it
 * in the file.
 */
private val friends_app_message_ref_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_app_message_ref",
  key = "friends_app_message_ref",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29014, 319),
  )
)
}

public val Res.string.friends_app_message_ref: StringResource
  get() = friends_app_message_ref_delegate.value

/**
 * 29554 plus 288 is 29842, and friends_app_title begins at 29843 with 85 bytes, ending at 29927.
 */
private val friends_app_text_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_app_text",
  key = "friends_app_text",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29554, 288),
  )
)
}

public val Res.string.friends_app_text: StringResource
  get() = friends_app_text_delegate.value

private val friends_app_title_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_app_title",
  key = "friends_app_title",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29843, 85),
  )
)
}

public val Res.string.friends_app_title: StringResource
  get() = friends_app_title_delegate.value

/**
 * friends_balance_empty spans bytes 29929 through 30137, and friends_balance_title follows at
 * 30139.
 */
private val friends_balance_empty_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_balance_empty",
  key = "friends_balance_empty",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 29929, 209),
  )
)
}

public val Res.string.friends_balance_empty: StringResource
  get() = friends_balance_empty_delegate.value

private val friends_balance_title_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_balance_title",
  key = "friends_balance_title",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30139, 77),
  )
)
}

public val Res.string.friends_balance_title: StringResource
  get() = friends_balance_title_delegate.value

/**
 * friends_exchange is placed after friends_exchange_invalid, friends_exchange_label,
 * friends_exchanged_until and friends_exchanged in the file, since its key is a prefix of all
 * four. It starts at 30595, one past 30509 plus 85.
 */
private val friends_exchange_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_exchange",
  key = "friends_exchange",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30595, 48),
  )
)
}

public val Res.string.friends_exchange: StringResource
  get() = friends_exchange_delegate.value

private val friends_exchange_invalid_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_exchange_invalid",
  key = "friends_exchange_invalid",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30217, 92),
  )
)
}

public val Res.string.friends_exchange_invalid: StringResource
  get() = friends_exchange_invalid_delegate.value

private val friends_exchange_label_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_exchange_label",
  key = "friends_exchange_label",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30310, 90),
  )
)
}

public val Res.string.friends_exchange_label: StringResource
  get() = friends_exchange_label_delegate.value

private val friends_exchanged_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_exchanged",
  key = "friends_exchanged",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30509, 85),
  )
)
}

public val Res.string.friends_exchanged: StringResource
  get() = friends_exchanged_delegate.value

/**
 * friends_exchanged_until lies before friends_exchanged for the same prefix reason: 30401 plus 107
 * is 30508, and friends_exchanged opens at 30509.
 */
private val friends_exchanged_until_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_exchanged_until",
  key = "friends_exchanged_until",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30401, 107),
  )
)
}

public val Res.string.friends_exchanged_until: StringResource
  get() = friends_exchanged_until_delegate.value

private val friends_gift_activated_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_gift_activated",
  key = "friends_gift_activated",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30644, 62),
  )
)
}

public val Res.string.friends_gift_activated: StringResource
  get() = friends_gift_activated_delegate.value

/**
 * friends_gift_copy_code is only 38 bytes long, 30707 through 30744, and
 * friends_gift_not_activated follows at 30746.
 */
private val friends_gift_copy_code_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_gift_copy_code",
  key = "friends_gift_copy_code",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30707, 38),
  )
)
}

public val Res.string.friends_gift_copy_code: StringResource
  get() = friends_gift_copy_code_delegate.value

private val friends_gift_not_activated_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_gift_not_activated",
  key = "friends_gift_not_activated",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30746, 70),
  )
)
}

public val Res.string.friends_gift_not_activated: StringResource
  get() = friends_gift_not_activated_delegate.value

private val friends_gift_pay_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_gift_pay",
  key = "friends_gift_pay",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30888, 52),
  )
)
}

public val Res.string.friends_gift_pay: StringResource
  get() = friends_gift_pay_delegate.value

/**
 * friends_gift_pay_price comes before friends_gift_pay in the file: 30817 plus 70 is 30887, and
 * friends_gift_pay starts at 30888.
 */
private val friends_gift_pay_price_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_gift_pay_price",
  key = "friends_gift_pay_price",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30817, 70),
  )
)
}

public val Res.string.friends_gift_pay_price: StringResource
  get() = friends_gift_pay_price_delegate.value

private val friends_gift_share_bot_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_gift_share_bot",
  key = "friends_gift_share_bot",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 30941, 62),
  )
)
}

public val Res.string.friends_gift_share_bot: StringResource
  get() = friends_gift_share_bot_delegate.value

private val friends_gift_share_site_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_gift_share_site",
  key = "friends_gift_share_site",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31004, 67),
  )
)
}

public val Res.string.friends_gift_share_site: StringResource
  get() = friends_gift_share_site_delegate.value

/**
 * 31072 plus 277 is 31349. friends_gift_title follows at 31350, and all friends_gift_ keys come
 * before the friends_gifts_ keys in the file.
 */
private val friends_gift_text_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_gift_text",
  key = "friends_gift_text",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31072, 277),
  )
)
}

public val Res.string.friends_gift_text: StringResource
  get() = friends_gift_text_delegate.value

private val friends_gift_title_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_gift_title",
  key = "friends_gift_title",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31350, 70),
  )
)
}

public val Res.string.friends_gift_title: StringResource
  get() = friends_gift_title_delegate.value

/**
 * At 342 bytes this is the largest value in the file: 31421 plus 342 is 31763, and
 * friends_gifts_title starts at 31764.
 */
private val friends_gifts_hint_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_gifts_hint",
  key = "friends_gifts_hint",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31421, 342),
  )
)
}

public val Res.string.friends_gifts_hint: StringResource
  get() = friends_gifts_hint_delegate.value

private val friends_gifts_title_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_gifts_title",
  key = "friends_gifts_title",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31764, 59),
  )
)
}

public val Res.string.friends_gifts_title: StringResource
  get() = friends_gifts_title_delegate.value

private val friends_intro_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_intro",
  key = "friends_intro",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32054, 209),
  )
)
}

public val Res.string.friends_intro: StringResource
  get() = friends_intro_delegate.value

/**
 * friends_intro_ios lies before friends_intro in the file: 31824 plus 229 is 32053, and
 * friends_intro starts at 32054.
 */
private val friends_intro_ios_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_intro_ios",
  key = "friends_intro_ios",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 31824, 229),
  )
)
}

public val Res.string.friends_intro_ios: StringResource
  get() = friends_intro_ios_delegate.value

private val friends_link_bot_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_link_bot",
  key = "friends_link_bot",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32414, 44),
  )
)
}

public val Res.string.friends_link_bot: StringResource
  get() = friends_link_bot_delegate.value

/**
 * The hint entry comes first in the file: 32264 plus 149 is 32413, and friends_link_bot starts at
 * 32414 with 44 bytes.
 */
private val friends_link_bot_hint_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_link_bot_hint",
  key = "friends_link_bot_hint",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32264, 149),
  )
)
}

public val Res.string.friends_link_bot_hint: StringResource
  get() = friends_link_bot_hint_delegate.value

private val friends_link_label_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_link_label",
  key = "friends_link_label",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32459, 54),
  )
)
}

public val Res.string.friends_link_label: StringResource
  get() = friends_link_label_delegate.value

private val friends_link_site_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_link_site",
  key = "friends_link_site",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32689, 37),
  )
)
}

public val Res.string.friends_link_site: StringResource
  get() = friends_link_site_delegate.value

/**
 * friends_link_site_hint at 32514 runs 174 bytes, through 32687, which leaves byte 32688 between
 * it and friends_link_site at 32689.
 */
private val friends_link_site_hint_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_link_site_hint",
  key = "friends_link_site_hint",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32514, 174),
  )
)
}

public val Res.string.friends_link_site_hint: StringResource
  get() = friends_link_site_hint_delegate.value

/**
 * 32727 plus 185 is 32912, and friends_links_title follows at 32913. The friends_link_ keys all
 * precede the friends_links_ keys in the file.
 */
private val friends_links_missing_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_links_missing",
  key = "friends_links_missing",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32727, 185),
  )
)
}

public val Res.string.friends_links_missing: StringResource
  get() = friends_links_missing_delegate.value

private val friends_links_title_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_links_title",
  key = "friends_links_title",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 32913, 87),
  )
)
}

public val Res.string.friends_links_title: StringResource
  get() = friends_links_title_delegate.value

private val friends_share_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_share",
  key = "friends_share",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33001, 49),
  )
)
}

public val Res.string.friends_share: StringResource
  get() = friends_share_delegate.value

/**
 * friends_stat_active, _inactive, _percent and _total sit at 33051, 33107, 33169 and 33226 in that
 * order, each one past the previous offset plus its length; for example, 33051 plus 55 is 33106.
 */
private val friends_stat_active_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_stat_active",
  key = "friends_stat_active",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33051, 55),
  )
)
}

public val Res.string.friends_stat_active: StringResource
  get() = friends_stat_active_delegate.value

private val friends_stat_inactive_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_stat_inactive",
  key = "friends_stat_inactive",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33107, 61),
  )
)
}

public val Res.string.friends_stat_inactive: StringResource
  get() = friends_stat_inactive_delegate.value

private val friends_stat_percent_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_stat_percent",
  key = "friends_stat_percent",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33169, 56),
  )
)
}

public val Res.string.friends_stat_percent: StringResource
  get() = friends_stat_percent_delegate.value

private val friends_stat_total_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_stat_total",
  key = "friends_stat_total",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33226, 54),
  )
)
}

public val Res.string.friends_stat_total: StringResource
  get() = friends_stat_total_delegate.value

private val friends_title_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_title",
  key = "friends_title",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33281, 37),
  )
)
}

public val Res.string.friends_title: StringResource
  get() = friends_title_delegate.value

/**
 * friends_withdraw_hint covers bytes 33319 through 33487 and is the last friends_ entry in the
 * file. geo_data_card_title begins at 33489, with no larger gap between the two groups.
 */
private val friends_withdraw_hint_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:friends_withdraw_hint",
  key = "friends_withdraw_hint",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33319, 169),
  )
)
}

public val Res.string.friends_withdraw_hint: StringResource
  get() = friends_withdraw_hint_delegate.value

private val geo_data_card_title_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_data_card_title",
  key = "geo_data_card_title",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33489, 63),
  )
)
}

public val Res.string.geo_data_card_title: StringResource
  get() = geo_data_card_title_delegate.value

private val geo_data_download_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_data_download",
  key = "geo_data_download",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33553, 57),
  )
)
}

public val Res.string.geo_data_download: StringResource
  get() = geo_data_download_delegate.value

private val geo_data_error_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_data_error",
  key = "geo_data_error",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33611, 70),
  )
)
}

public val Res.string.geo_data_error: StringResource
  get() = geo_data_error_delegate.value

private val geo_data_missing_desc_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_data_missing_desc",
  key = "geo_data_missing_desc",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33682, 129),
  )
)
}

public val Res.string.geo_data_missing_desc: StringResource
  get() = geo_data_missing_desc_delegate.value

private val geo_data_missing_title_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_data_missing_title",
  key = "geo_data_missing_title",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33812, 90),
  )
)
}

public val Res.string.geo_data_missing_title: StringResource
  get() = geo_data_missing_title_delegate.value

private val geo_data_preparing_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_data_preparing",
  key = "geo_data_preparing",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33903, 82),
  )
)
}

public val Res.string.geo_data_preparing: StringResource
  get() = geo_data_preparing_delegate.value

/**
 * geo_data_progress sits after both its _no_total variant (33986) and its _start variant (34073).
 * 34073 plus 79 is 34152, so it starts at 34153.
 */
private val geo_data_progress_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_data_progress",
  key = "geo_data_progress",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34153, 93),
  )
)
}

public val Res.string.geo_data_progress: StringResource
  get() = geo_data_progress_delegate.value

private val geo_data_progress_no_total_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_data_progress_no_total",
  key = "geo_data_progress_no_total",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 33986, 86),
  )
)
}

public val Res.string.geo_data_progress_no_total: StringResource
  get() = geo_data_progress_no_total_delegate.value

private val geo_data_progress_start_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_data_progress_start",
  key = "geo_data_progress_start",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34073, 79),
  )
)
}

public val Res.string.geo_data_progress_start: StringResource
  get() = geo_data_progress_start_delegate.value

private val geo_data_size_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_data_size",
  key = "geo_data_size",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34247, 53),
  )
)
}

public val Res.string.geo_data_size: StringResource
  get() = geo_data_size_delegate.value

/**
 * geo_data_update comes after geo_data_updated in the file, since update is a prefix of updated:
 * 34301 plus 56 is 34357, and this entry covers bytes 34358 through 34416.
 */
private val geo_data_update_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_data_update",
  key = "geo_data_update",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34358, 59),
  )
)
}

public val Res.string.geo_data_update: StringResource
  get() = geo_data_update_delegate.value

private val geo_data_updated_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_data_updated",
  key = "geo_data_updated",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34301, 56),
  )
)
}

public val Res.string.geo_data_updated: StringResource
  get() = geo_data_updated_delegate.value

/**
 * geo_filter_ads at 34582 follows geo_filter_ads_desc, which starts at 34418 and runs 163 bytes,
 * ending at 34580.
 */
private val geo_filter_ads_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_filter_ads",
  key = "geo_filter_ads",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34582, 74),
  )
)
}

public val Res.string.geo_filter_ads: StringResource
  get() = geo_filter_ads_delegate.value

private val geo_filter_ads_desc_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_filter_ads_desc",
  key = "geo_filter_ads_desc",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34418, 163),
  )
)
}

public val Res.string.geo_filter_ads_desc: StringResource
  get() = geo_filter_ads_desc_delegate.value

private val geo_filter_apply_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_filter_apply",
  key = "geo_filter_apply",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34795, 64),
  )
)
}

public val Res.string.geo_filter_apply: StringResource
  get() = geo_filter_apply_delegate.value

/**
 * 34657 plus 137 is 34794. geo_filter_apply at 34795 then takes 64 bytes, up to 34858.
 */
private val geo_filter_apply_text_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_filter_apply_text",
  key = "geo_filter_apply_text",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34657, 137),
  )
)
}

public val Res.string.geo_filter_apply_text: StringResource
  get() = geo_filter_apply_text_delegate.value

private val geo_filter_count_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_filter_count",
  key = "geo_filter_count",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34860, 44),
  )
)
}

public val Res.string.geo_filter_count: StringResource
  get() = geo_filter_count_delegate.value

/**
 * geo_filter_enable is placed after both _off and _on in the file: 34905 plus 121 is 35026, 35027
 * plus 196 is 35223, and this entry starts at 35224.
 */
private val geo_filter_enable_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_filter_enable",
  key = "geo_filter_enable",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35224, 77),
  )
)
}

public val Res.string.geo_filter_enable: StringResource
  get() = geo_filter_enable_delegate.value

private val geo_filter_enable_off_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_filter_enable_off",
  key = "geo_filter_enable_off",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 34905, 121),
  )
)
}

public val Res.string.geo_filter_enable_off: StringResource
  get() = geo_filter_enable_off_delegate.value

private val geo_filter_enable_on_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_filter_enable_on",
  key = "geo_filter_enable_on",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35027, 196),
  )
)
}

public val Res.string.geo_filter_enable_on: StringResource
  get() = geo_filter_enable_on_delegate.value

/**
 * 35302 plus 242 is 35544, so geo_filter_ip starts at 35545.
 */
private val geo_filter_except_note_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_filter_except_note",
  key = "geo_filter_except_note",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35302, 242),
  )
)
}

public val Res.string.geo_filter_except_note: StringResource
  get() = geo_filter_except_note_delegate.value

/**
 * At 25 bytes, 35545 through 35569, this is the shortest value in the file. geo_filter_lists
 * follows at 35571.
 */
private val geo_filter_ip_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_filter_ip",
  key = "geo_filter_ip",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35545, 25),
  )
)
}

public val Res.string.geo_filter_ip: StringResource
  get() = geo_filter_ip_delegate.value

private val geo_filter_lists_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_filter_lists",
  key = "geo_filter_lists",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35571, 68),
  )
)
}

public val Res.string.geo_filter_lists: StringResource
  get() = geo_filter_lists_delegate.value

private val geo_filter_mode_blocked_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_filter_mode_blocked",
  key = "geo_filter_mode_blocked",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35881, 91),
  )
)
}

public val Res.string.geo_filter_mode_blocked: StringResource
  get() = geo_filter_mode_blocked_delegate.value

/**
 * The _desc entry again precedes its shorter key: 35640 plus 240 is 35880, and
 * geo_filter_mode_blocked starts at 35881.
 */
private val geo_filter_mode_blocked_desc_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_filter_mode_blocked_desc",
  key = "geo_filter_mode_blocked_desc",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35640, 240),
  )
)
}

public val Res.string.geo_filter_mode_blocked_desc: StringResource
  get() = geo_filter_mode_blocked_desc_delegate.value

private val geo_filter_mode_except_ru_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_filter_mode_except_ru",
  key = "geo_filter_mode_except_ru",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36240, 89),
  )
)
}

public val Res.string.geo_filter_mode_except_ru: StringResource
  get() = geo_filter_mode_except_ru_delegate.value

/**
 * 35973 plus 266 is 36239, and geo_filter_mode_except_ru follows at 36240. Both mode entries end
 * before geo_filter_mode_title at 36330.
 */
private val geo_filter_mode_except_ru_desc_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_filter_mode_except_ru_desc",
  key = "geo_filter_mode_except_ru_desc",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 35973, 266),
  )
)
}

public val Res.string.geo_filter_mode_except_ru_desc: StringResource
  get() = geo_filter_mode_except_ru_desc_delegate.value

private val geo_filter_mode_title_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_filter_mode_title",
  key = "geo_filter_mode_title",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36330, 69),
  )
)
}

public val Res.string.geo_filter_mode_title: StringResource
  get() = geo_filter_mode_title_delegate.value

private val geo_filter_services_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_filter_services",
  key = "geo_filter_services",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36400, 47),
  )
)
}

public val Res.string.geo_filter_services: StringResource
  get() = geo_filter_services_delegate.value

/**
 * geo_filter_services, _sites and _title chain at 36400, 36448 and 36489: 36400 plus 47 is 36447,
 * and 36448 plus 40 is 36488.
 */
private val geo_filter_sites_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_filter_sites",
  key = "geo_filter_sites",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36448, 40),
  )
)
}

public val Res.string.geo_filter_sites: StringResource
  get() = geo_filter_sites_delegate.value

private val geo_filter_title_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_filter_title",
  key = "geo_filter_title",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36489, 80),
  )
)
}

public val Res.string.geo_filter_title: StringResource
  get() = geo_filter_title_delegate.value

private val geo_list_community_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_list_community",
  key = "geo_list_community",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36666, 70),
  )
)
}

public val Res.string.geo_list_community: StringResource
  get() = geo_list_community_delegate.value

/**
 * geo_list_community_desc at 36570 with 95 bytes ends at 36664, and geo_list_community follows at
 * 36666.
 */
private val geo_list_community_desc_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_list_community_desc",
  key = "geo_list_community_desc",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36570, 95),
  )
)
}

public val Res.string.geo_list_community_desc: StringResource
  get() = geo_list_community_desc_delegate.value

private val geo_list_refilter_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_list_refilter",
  key = "geo_list_refilter",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36844, 37),
  )
)
}

public val Res.string.geo_list_refilter: StringResource
  get() = geo_list_refilter_delegate.value

/**
 * geo_list_refilter_desc covers bytes 36737 through 36842. geo_list_refilter then starts at 36844
 * and takes 37 bytes.
 */
private val geo_list_refilter_desc_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_list_refilter_desc",
  key = "geo_list_refilter_desc",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36737, 106),
  )
)
}

public val Res.string.geo_list_refilter_desc: StringResource
  get() = geo_list_refilter_desc_delegate.value

private val geo_list_rkn_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_list_rkn",
  key = "geo_list_rkn",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36984, 48),
  )
)
}

public val Res.string.geo_list_rkn: StringResource
  get() = geo_list_rkn_delegate.value

/**
 * 36882 plus 101 is 36983, so geo_list_rkn at 36984 is next in the file, and it ends at 37031.
 */
private val geo_list_rkn_desc_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_list_rkn_desc",
  key = "geo_list_rkn_desc",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 36882, 101),
  )
)
}

public val Res.string.geo_list_rkn_desc: StringResource
  get() = geo_list_rkn_desc_delegate.value

/**
 * The six geo_service_ entries appear in the file in the same order as they are declared here,
 * starting at 37033. 37033 plus 46 is 37079, and the next entry begins at 37080.
 */
private val geo_service_cloudflare_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_service_cloudflare",
  key = "geo_service_cloudflare",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37033, 46),
  )
)
}

public val Res.string.geo_service_cloudflare: StringResource
  get() = geo_service_cloudflare_delegate.value

private val geo_service_discord_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_service_discord",
  key = "geo_service_discord",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37080, 39),
  )
)
}

public val Res.string.geo_service_discord: StringResource
  get() = geo_service_discord_delegate.value

private val geo_service_google_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_service_google",
  key = "geo_service_google",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37120, 34),
  )
)
}

public val Res.string.geo_service_google: StringResource
  get() = geo_service_google_delegate.value

private val geo_service_telegram_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_service_telegram",
  key = "geo_service_telegram",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37155, 40),
  )
)
}

public val Res.string.geo_service_telegram: StringResource
  get() = geo_service_telegram_delegate.value

private val geo_service_yandex_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_service_yandex",
  key = "geo_service_yandex",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37196, 42),
  )
)
}

public val Res.string.geo_service_yandex: StringResource
  get() = geo_service_yandex_delegate.value

/**
 * This is the highest offset in the file: 37239 plus 39 is 37278, so the values named here span
 * bytes 27169 through 37277 of strings.commonMain.cvr.
 */
private val geo_service_youtube_delegate: Lazy<StringResource> = lazy {
      StringResource(
  id = "string:geo_service_youtube",
  key = "geo_service_youtube",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 37239, 39),
  )
)
}

/**
 * Building the StringResource on first read only records the path and byte range; nothing in this
 * file opens the resource file, so a wrong offset or length is not caught when this getter runs.
 */
public val Res.string.geo_service_youtube: StringResource
  get() = geo_service_youtube_delegate.value

/**
 * Fills the caller's map with one entry per key, reading each accessor in turn, so every Lazy
 * above is forced here even if that string is never shown. It is internal and carries the
 * library's internal-API annotation, so it serves the resource lookup inside this module, not
 * ordinary UI code.
 */
@InternalResourceApi
internal fun _collectCommonMainString2Resources(map: MutableMap<String, StringResource>) {
  // MutableMap.put replaces any value already stored under the same key. The function neither
  // clears nor checks the map first, so an existing diag_open entry is overwritten by this one.
  map.put("diag_open", Res.string.diag_open)
  map.put("diag_open_hint", Res.string.diag_open_hint)
  map.put("diag_run", Res.string.diag_run)
  map.put("diag_run_again", Res.string.diag_run_again)
  map.put("diag_running", Res.string.diag_running)
  map.put("diag_title", Res.string.diag_title)
  map.put("disconnect", Res.string.disconnect)
  map.put("disconnecting", Res.string.disconnecting)
  map.put("error_network", Res.string.error_network)
  map.put("error_retry_after", Res.string.error_retry_after)
  // error_retry_after_minutes and error_retry_after_seconds go in as their own keys. The map draws
  // no link between them and error_retry_after, so each is found only by its exact key.
  map.put("error_retry_after_minutes", Res.string.error_retry_after_minutes)
  map.put("error_retry_after_seconds", Res.string.error_retry_after_seconds)
  map.put("error_unknown", Res.string.error_unknown)
  map.put("expiring_text", Res.string.expiring_text)
  map.put("expiring_text_ios", Res.string.expiring_text_ios)
  map.put("expiring_title", Res.string.expiring_title)
  map.put("friends_app_button", Res.string.friends_app_button)
  map.put("friends_app_downloading", Res.string.friends_app_downloading)
  map.put("friends_app_failed", Res.string.friends_app_failed)
  map.put("friends_app_message", Res.string.friends_app_message)
  map.put("friends_app_message_ref", Res.string.friends_app_message_ref)
  map.put("friends_app_text", Res.string.friends_app_text)
  map.put("friends_app_title", Res.string.friends_app_title)
  map.put("friends_balance_empty", Res.string.friends_balance_empty)
  map.put("friends_balance_title", Res.string.friends_balance_title)
  map.put("friends_exchange", Res.string.friends_exchange)
  map.put("friends_exchange_invalid", Res.string.friends_exchange_invalid)
  map.put("friends_exchange_label", Res.string.friends_exchange_label)
  map.put("friends_exchanged", Res.string.friends_exchanged)
  map.put("friends_exchanged_until", Res.string.friends_exchanged_until)
  map.put("friends_gift_activated", Res.string.friends_gift_activated)
  map.put("friends_gift_copy_code", Res.string.friends_gift_copy_code)
  map.put("friends_gift_not_activated", Res.string.friends_gift_not_activated)
  map.put("friends_gift_pay", Res.string.friends_gift_pay)
  map.put("friends_gift_pay_price", Res.string.friends_gift_pay_price)
  map.put("friends_gift_share_bot", Res.string.friends_gift_share_bot)
  map.put("friends_gift_share_site", Res.string.friends_gift_share_site)
  map.put("friends_gift_text", Res.string.friends_gift_text)
  map.put("friends_gift_title", Res.string.friends_gift_title)
  map.put("friends_gifts_hint", Res.string.friends_gifts_hint)
  map.put("friends_gifts_title", Res.string.friends_gifts_title)
  // Each put reads its accessor before storing it. If a delegate's initializer threw, the
  // exception would leave this function at that line, and the map would keep only the keys put
  // before it.
  map.put("friends_intro", Res.string.friends_intro)
  map.put("friends_intro_ios", Res.string.friends_intro_ios)
  map.put("friends_link_bot", Res.string.friends_link_bot)
  map.put("friends_link_bot_hint", Res.string.friends_link_bot_hint)
  map.put("friends_link_label", Res.string.friends_link_label)
  map.put("friends_link_site", Res.string.friends_link_site)
  map.put("friends_link_site_hint", Res.string.friends_link_site_hint)
  map.put("friends_links_missing", Res.string.friends_links_missing)
  map.put("friends_links_title", Res.string.friends_links_title)
  map.put("friends_share", Res.string.friends_share)
  map.put("friends_stat_active", Res.string.friends_stat_active)
  map.put("friends_stat_inactive", Res.string.friends_stat_inactive)
  map.put("friends_stat_percent", Res.string.friends_stat_percent)
  map.put("friends_stat_total", Res.string.friends_stat_total)
  map.put("friends_title", Res.string.friends_title)
  map.put("friends_withdraw_hint", Res.string.friends_withdraw_hint)
  // The geo_ keys from here on make up the rest of the map. Lookups are by key, so the order of
  // puts only matters if the caller passes an insertion-ordered map and iterates it.
  map.put("geo_data_card_title", Res.string.geo_data_card_title)
  map.put("geo_data_download", Res.string.geo_data_download)
  map.put("geo_data_error", Res.string.geo_data_error)
  map.put("geo_data_missing_desc", Res.string.geo_data_missing_desc)
  map.put("geo_data_missing_title", Res.string.geo_data_missing_title)
  map.put("geo_data_preparing", Res.string.geo_data_preparing)
  map.put("geo_data_progress", Res.string.geo_data_progress)
  map.put("geo_data_progress_no_total", Res.string.geo_data_progress_no_total)
  map.put("geo_data_progress_start", Res.string.geo_data_progress_start)
  map.put("geo_data_size", Res.string.geo_data_size)
  map.put("geo_data_update", Res.string.geo_data_update)
  map.put("geo_data_updated", Res.string.geo_data_updated)
  map.put("geo_filter_ads", Res.string.geo_filter_ads)
  map.put("geo_filter_ads_desc", Res.string.geo_filter_ads_desc)
  map.put("geo_filter_apply", Res.string.geo_filter_apply)
  map.put("geo_filter_apply_text", Res.string.geo_filter_apply_text)
  map.put("geo_filter_count", Res.string.geo_filter_count)
  map.put("geo_filter_enable", Res.string.geo_filter_enable)
  map.put("geo_filter_enable_off", Res.string.geo_filter_enable_off)
  map.put("geo_filter_enable_on", Res.string.geo_filter_enable_on)
  map.put("geo_filter_except_note", Res.string.geo_filter_except_note)
  map.put("geo_filter_ip", Res.string.geo_filter_ip)
  map.put("geo_filter_lists", Res.string.geo_filter_lists)
  map.put("geo_filter_mode_blocked", Res.string.geo_filter_mode_blocked)
  map.put("geo_filter_mode_blocked_desc", Res.string.geo_filter_mode_blocked_desc)
  map.put("geo_filter_mode_except_ru", Res.string.geo_filter_mode_except_ru)
  map.put("geo_filter_mode_except_ru_desc", Res.string.geo_filter_mode_except_ru_desc)
  map.put("geo_filter_mode_title", Res.string.geo_filter_mode_title)
  map.put("geo_filter_services", Res.string.geo_filter_services)
  map.put("geo_filter_sites", Res.string.geo_filter_sites)
  map.put("geo_filter_title", Res.string.geo_filter_title)
  map.put("geo_list_community", Res.string.geo_list_community)
  map.put("geo_list_community_desc", Res.string.geo_list_community_desc)
  map.put("geo_list_refilter", Res.string.geo_list_refilter)
  map.put("geo_list_refilter_desc", Res.string.geo_list_refilter_desc)
  map.put("geo_list_rkn", Res.string.geo_list_rkn)
  map.put("geo_list_rkn_desc", Res.string.geo_list_rkn_desc)
  map.put("geo_service_cloudflare", Res.string.geo_service_cloudflare)
  map.put("geo_service_discord", Res.string.geo_service_discord)
  map.put("geo_service_google", Res.string.geo_service_google)
  map.put("geo_service_telegram", Res.string.geo_service_telegram)
  map.put("geo_service_yandex", Res.string.geo_service_yandex)
  // This is the last of the one hundred puts. A key added above needs its own line here, or it
  // stays reachable through its accessor but is absent from the map that lookup by name uses.
  map.put("geo_service_youtube", Res.string.geo_service_youtube)
}
