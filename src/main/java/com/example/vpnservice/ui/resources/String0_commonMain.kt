/*
 * Maps each string key to a StringResource that points at one byte range inside a single values
 * file, strings.commonMain.cvr, found under the MD prefix. Each property of CommonMainString0 is
 * built lazily by its private init function on first read, and the matching internal extension
 * property on Res.string only forwards to it, so all callers share one instance per key.
 * _collectCommonMainString0Resources reads all 100 properties in turn and stores them in a
 * caller-supplied map under the same string kept in each resource's key field. Every entry carries
 * exactly one ResourceItem with an empty qualifier set, so no locale or other variant is listed.
 */
package com.example.vpnservice.ui.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.ResourceItem
import org.jetbrains.compose.resources.StringResource

/**
 * Directory prefix that each init function puts in front of values/strings.commonMain.cvr to form
 * the full path the library opens when a string is read. All 100 resources share this one
 * constant, so editing it moves every entry in this file at once.
 */
private const val MD: String = "composeResources/com.example.vpnservice.ui.resources/"

/**
 * Private holder of the 100 lazily built resources; outside code reaches them only through the
 * Res.string extension getters and the collect function at the end. Each property uses Kotlin's
 * default lazy mode, which synchronizes the first computation, so concurrent first reads still run
 * each init function once and see the same instance.
 */
private object CommonMainString0 {
  /**
   * The first read calls init_account_activate_trial and caches the result; later reads return
   * that cached instance. Adding a string means adding a property here, an init function, an
   * extension getter and a map.put line, all spelled with the same key, because nothing in the
   * code checks that they agree.
   */
  public val account_activate_trial: StringResource by 
      lazy { init_account_activate_trial() }

  /**
   * Declared before account_awaiting_payment_hint, yet its byte range at 2366 comes after the
   * hint's range at 2160 in the data file, so the order of properties in this object says nothing
   * about where an entry sits in the file.
   */
  public val account_awaiting_payment: StringResource by 
      lazy { init_account_awaiting_payment() }

  public val account_awaiting_payment_hint: StringResource by 
      lazy { init_account_awaiting_payment_hint() }

  /**
   * Reading this property builds only this resource; none of the other lazy properties are touched
   * until they are read themselves.
   */
  public val account_balance: StringResource by 
      lazy { init_account_balance() }

  public val account_change_password: StringResource by 
      lazy { init_account_change_password() }

  public val account_change_password_hint: StringResource by 
      lazy { init_account_change_password_hint() }

  public val account_connect_links: StringResource by 
      lazy { init_account_connect_links() }

  public val account_connect_links_hint: StringResource by 
      lazy { init_account_connect_links_hint() }

  public val account_devices: StringResource by 
      lazy { init_account_devices() }

  public val account_devices_hint: StringResource by 
      lazy { init_account_devices_hint() }

  /**
   * Like every property here, it is a val with no setter, so once the lazy value exists it cannot
   * be swapped for another StringResource at run time.
   */
  public val account_extend: StringResource by 
      lazy { init_account_extend() }

  public val account_friends: StringResource by 
      lazy { init_account_friends() }

  public val account_friends_hint: StringResource by 
      lazy { init_account_friends_hint() }

  /**
   * One of the three keys ending in _ios in this object; each is a separate resource with its own
   * byte range, not a qualifier on the key without the suffix, since every item here has an empty
   * qualifier set.
   */
  public val account_friends_hint_ios: StringResource by 
      lazy { init_account_friends_hint_ios() }

  public val account_hide: StringResource by 
      lazy { init_account_hide() }

  public val account_logout: StringResource by 
      lazy { init_account_logout() }

  public val account_logout_all: StringResource by 
      lazy { init_account_logout_all() }

  public val account_logout_all_confirm_text: StringResource by 
      lazy { init_account_logout_all_confirm_text() }

  public val account_logout_all_confirm_title: StringResource by 
      lazy { init_account_logout_all_confirm_title() }

  public val account_logout_confirm_text: StringResource by 
      lazy { init_account_logout_confirm_text() }

  public val account_logout_confirm_title: StringResource by 
      lazy { init_account_logout_confirm_title() }

  /**
   * Its init function points at the shortest range in this file, 27 bytes.
   */
  public val account_not_set: StringResource by 
      lazy { init_account_not_set() }

  public val account_pay_term: StringResource by 
      lazy { init_account_pay_term() }

  public val account_pay_term_price: StringResource by 
      lazy { init_account_pay_term_price() }

  public val account_payment_method: StringResource by 
      lazy { init_account_payment_method() }

  public val account_payment_not_confirmed: StringResource by 
      lazy { init_account_payment_not_confirmed() }

  public val account_payment_page_failed: StringResource by 
      lazy { init_account_payment_page_failed() }

  public val account_plan_hint_long: StringResource by 
      lazy { init_account_plan_hint_long() }

  public val account_plan_hint_popular: StringResource by 
      lazy { init_account_plan_hint_popular() }

  public val account_plan_hint_try: StringResource by 
      lazy { init_account_plan_hint_try() }

  public val account_plans_empty: StringResource by 
      lazy { init_account_plans_empty() }

  public val account_show: StringResource by 
      lazy { init_account_show() }

  public val account_stop_awaiting: StringResource by 
      lazy { init_account_stop_awaiting() }

  public val account_subscribe: StringResource by 
      lazy { init_account_subscribe() }

  public val account_subscription_extended: StringResource by 
      lazy { init_account_subscription_extended() }

  public val account_support: StringResource by 
      lazy { init_account_support() }

  public val account_support_hint: StringResource by 
      lazy { init_account_support_hint() }

  public val account_telegram_id: StringResource by 
      lazy { init_account_telegram_id() }

  public val account_time_left: StringResource by 
      lazy { init_account_time_left() }

  public val account_title: StringResource by 
      lazy { init_account_title() }

  public val account_trial_activated: StringResource by 
      lazy { init_account_trial_activated() }

  public val account_username: StringResource by 
      lazy { init_account_username() }

  public val account_vpn_devices: StringResource by 
      lazy { init_account_vpn_devices() }

  public val account_vpn_devices_hint: StringResource by 
      lazy { init_account_vpn_devices_hint() }

  public val account_vpn_devices_hint_ios: StringResource by 
      lazy { init_account_vpn_devices_hint_ios() }

  /**
   * Built on demand like the rest; reading it does not initialize any other property of the
   * object.
   */
  public val app_name: StringResource by 
      lazy { init_app_name() }

  /**
   * Its init function points at the longest range in this file, 543 bytes.
   */
  public val auth_check_blocked_text: StringResource by 
      lazy { init_auth_check_blocked_text() }

  public val auth_check_blocked_title: StringResource by 
      lazy { init_auth_check_blocked_title() }

  public val auth_check_network: StringResource by 
      lazy { init_auth_check_network() }

  public val auth_check_ok_text: StringResource by 
      lazy { init_auth_check_ok_text() }

  public val auth_check_site_down_text: StringResource by 
      lazy { init_auth_check_site_down_text() }

  public val auth_check_site_down_title: StringResource by 
      lazy { init_auth_check_site_down_title() }

  public val auth_check_whitelist_site_open_text: StringResource by 
      lazy { init_auth_check_whitelist_site_open_text() }

  public val auth_error_login_length: StringResource by 
      lazy { init_auth_error_login_length() }

  public val auth_error_password_empty: StringResource by 
      lazy { init_auth_error_password_empty() }

  public val auth_error_password_letter_digit: StringResource by 
      lazy { init_auth_error_password_letter_digit() }

  public val auth_error_password_long: StringResource by 
      lazy { init_auth_error_password_long() }

  public val auth_error_password_short: StringResource by 
      lazy { init_auth_error_password_short() }

  public val auth_error_promocode_format: StringResource by 
      lazy { init_auth_error_promocode_format() }

  public val auth_error_reflink_format: StringResource by 
      lazy { init_auth_error_reflink_format() }

  public val auth_error_username_format: StringResource by 
      lazy { init_auth_error_username_format() }

  public val auth_extra_codes: StringResource by 
      lazy { init_auth_extra_codes() }

  public val auth_hide_password: StringResource by 
      lazy { init_auth_hide_password() }

  public val auth_login: StringResource by 
      lazy { init_auth_login() }

  public val auth_login_field: StringResource by 
      lazy { init_auth_login_field() }

  public val auth_optional: StringResource by 
      lazy { init_auth_optional() }

  public val auth_password: StringResource by 
      lazy { init_auth_password() }

  public val auth_password_hint: StringResource by 
      lazy { init_auth_password_hint() }

  public val auth_promocode: StringResource by 
      lazy { init_auth_promocode() }

  public val auth_reflink: StringResource by 
      lazy { init_auth_reflink() }

  public val auth_register: StringResource by 
      lazy { init_auth_register() }

  public val auth_register_title: StringResource by 
      lazy { init_auth_register_title() }

  public val auth_show_password: StringResource by 
      lazy { init_auth_show_password() }

  public val auth_subtitle: StringResource by 
      lazy { init_auth_subtitle() }

  public val auth_tab_login: StringResource by 
      lazy { init_auth_tab_login() }

  public val auth_tab_register: StringResource by 
      lazy { init_auth_tab_register() }

  public val auth_title: StringResource by 
      lazy { init_auth_title() }

  public val auth_username_field: StringResource by 
      lazy { init_auth_username_field() }

  public val auth_username_hint: StringResource by 
      lazy { init_auth_username_hint() }

  public val auto_card_badge: StringResource by 
      lazy { init_auto_card_badge() }

  public val auto_card_current: StringResource by 
      lazy { init_auto_card_current() }

  public val auto_card_subtitle: StringResource by 
      lazy { init_auto_card_subtitle() }

  public val auto_card_title: StringResource by 
      lazy { init_auto_card_title() }

  public val auto_mode_on: StringResource by 
      lazy { init_auto_mode_on() }

  public val auto_select: StringResource by 
      lazy { init_auto_select() }

  public val auto_select_none: StringResource by 
      lazy { init_auto_select_none() }

  public val auto_switch_title: StringResource by 
      lazy { init_auto_switch_title() }

  public val back: StringResource by 
      lazy { init_back() }

  public val banner_cancel_connecting: StringResource by 
      lazy { init_banner_cancel_connecting() }

  public val banner_connected: StringResource by 
      lazy { init_banner_connected() }

  public val banner_expiring: StringResource by 
      lazy { init_banner_expiring() }

  public val banner_hours_minutes: StringResource by 
      lazy { init_banner_hours_minutes() }

  public val banner_minutes: StringResource by 
      lazy { init_banner_minutes() }

  public val banner_renew: StringResource by 
      lazy { init_banner_renew() }

  public val banner_renew_subscription: StringResource by 
      lazy { init_banner_renew_subscription() }

  public val banner_unavailable: StringResource by 
      lazy { init_banner_unavailable() }

  public val banner_unavailable_hint: StringResource by 
      lazy { init_banner_unavailable_hint() }

  public val banner_unavailable_hint_ios: StringResource by 
      lazy { init_banner_unavailable_hint_ios() }

  public val banner_until: StringResource by 
      lazy { init_banner_until() }

  /**
   * Last property in the object and also the entry whose range starts latest in the data file, at
   * offset 12527.
   */
  public val bytes_gb: StringResource by 
      lazy { init_bytes_gb() }

}

/**
 * Read-only accessor with no backing field: every call returns the object's cached lazy value, so
 * however many getters and map lookups reach it, the init function runs at most once.
 */
internal val Res.string.account_activate_trial: StringResource
  get() = CommonMainString0.account_activate_trial

/**
 * Builds the resource from three parts: an id made of the prefix string: plus the key, the key
 * itself, and one item that reads 102 bytes starting at offset 2057, i.e. bytes 2057 to 2158. The
 * next range in the file starts at 2160, leaving exactly one byte unused between them, a spacing
 * that every pair of neighbouring ranges in this file keeps. With one item and no qualifiers,
 * every environment resolves to this same range.
 */
private fun init_account_activate_trial(): StringResource = StringResource(
  id = "string:account_activate_trial", 
  key = "account_activate_trial",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2057, 102),
  ),
)

/**
 * Same forwarding pattern as every other getter here; the extension is internal, so code outside
 * this module cannot reach the resource by this name.
 */
internal val Res.string.account_awaiting_payment: StringResource
  get() = CommonMainString0.account_awaiting_payment

/**
 * Reads 108 bytes from offset 2366, ending at byte 2473; account_balance begins at 2475, after the
 * usual one-byte gap at 2474.
 */
private fun init_account_awaiting_payment(): StringResource = StringResource(
  id = "string:account_awaiting_payment", 
  key = "account_awaiting_payment",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2366, 108),
  ),
)

internal val Res.string.account_awaiting_payment_hint: StringResource
  get() = CommonMainString0.account_awaiting_payment_hint

/**
 * Occupies bytes 2160 to 2364, so it lies between account_activate_trial (ending at 2158) and
 * account_awaiting_payment (starting at 2366) in the file.
 */
private fun init_account_awaiting_payment_hint(): StringResource = StringResource(
  id = "string:account_awaiting_payment_hint", 
  key = "account_awaiting_payment_hint",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2160, 205),
  ),
)

internal val Res.string.account_balance: StringResource
  get() = CommonMainString0.account_balance

/**
 * 2475 plus 39 bytes ends at 2513; the hint for changing the password starts at 2515.
 */
private fun init_account_balance(): StringResource = StringResource(
  id = "string:account_balance", 
  key = "account_balance",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2475, 39),
  ),
)

internal val Res.string.account_change_password: StringResource
  get() = CommonMainString0.account_change_password

/**
 * Bytes 2672 to 2718; the next range, account_connect_links_hint at 2720, again skips the single
 * byte at 2719.
 */
private fun init_account_change_password(): StringResource = StringResource(
  id = "string:account_change_password", 
  key = "account_change_password",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2672, 47),
  ),
)

internal val Res.string.account_change_password_hint: StringResource
  get() = CommonMainString0.account_change_password_hint

/**
 * This range (2515 to 2670) sits directly before the plain account_change_password range at 2672;
 * the same layout, the longer key placed before the key it extends, repeats for each _hint, _ios,
 * _title, _text, _price, _none, _field and similar pair in this file.
 */
private fun init_account_change_password_hint(): StringResource = StringResource(
  id = "string:account_change_password_hint", 
  key = "account_change_password_hint",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2515, 156),
  ),
)

internal val Res.string.account_connect_links: StringResource
  get() = CommonMainString0.account_connect_links

/**
 * Reads 105 bytes from 2867, ending at 2971, and is followed at 2973 by account_devices_hint.
 */
private fun init_account_connect_links(): StringResource = StringResource(
  id = "string:account_connect_links", 
  key = "account_connect_links",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2867, 105),
  ),
)

internal val Res.string.account_connect_links_hint: StringResource
  get() = CommonMainString0.account_connect_links_hint

/**
 * 2720 plus 146 gives an end at byte 2865; account_connect_links then starts at 2867.
 */
private fun init_account_connect_links_hint(): StringResource = StringResource(
  id = "string:account_connect_links_hint", 
  key = "account_connect_links_hint",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2720, 146),
  ),
)

internal val Res.string.account_devices: StringResource
  get() = CommonMainString0.account_devices

/**
 * Bytes 3150 to 3204; account_extend follows at 3206.
 */
private fun init_account_devices(): StringResource = StringResource(
  id = "string:account_devices", 
  key = "account_devices",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3150, 55),
  ),
)

internal val Res.string.account_devices_hint: StringResource
  get() = CommonMainString0.account_devices_hint

/**
 * Range 2973 to 3148, placed before account_devices at 3150 in keeping with the longer-key-first
 * layout.
 */
private fun init_account_devices_hint(): StringResource = StringResource(
  id = "string:account_devices_hint", 
  key = "account_devices_hint",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 2973, 176),
  ),
)

internal val Res.string.account_extend: StringResource
  get() = CommonMainString0.account_extend

/**
 * Reads 66 bytes from 3206, ending at 3271; the next range in the file is account_friends_hint_ios
 * at 3273.
 */
private fun init_account_extend(): StringResource = StringResource(
  id = "string:account_extend", 
  key = "account_extend",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3206, 66),
  ),
)

internal val Res.string.account_friends: StringResource
  get() = CommonMainString0.account_friends

/**
 * Shortest of the three friends keys, and last of them in the file: bytes 3551 to 3589, with
 * account_hide next at 3591.
 */
private fun init_account_friends(): StringResource = StringResource(
  id = "string:account_friends", 
  key = "account_friends",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3551, 39),
  ),
)

internal val Res.string.account_friends_hint: StringResource
  get() = CommonMainString0.account_friends_hint

/**
 * Bytes 3410 to 3549, between the _ios variant that ends at 3408 and account_friends that starts
 * at 3551.
 */
private fun init_account_friends_hint(): StringResource = StringResource(
  id = "string:account_friends_hint", 
  key = "account_friends_hint",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3410, 140),
  ),
)

internal val Res.string.account_friends_hint_ios: StringResource
  get() = CommonMainString0.account_friends_hint_ios

/**
 * First of a three-entry run: _ios at 3273, then _hint at 3410, then the bare key at 3551, each
 * range 136, 140 and 39 bytes long and each separated by one byte.
 */
private fun init_account_friends_hint_ios(): StringResource = StringResource(
  id = "string:account_friends_hint_ios", 
  key = "account_friends_hint_ios",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3273, 136),
  ),
)

internal val Res.string.account_hide: StringResource
  get() = CommonMainString0.account_hide

/**
 * 3591 plus 72 ends at byte 3662; the next range, account_logout_all_confirm_text, starts at 3664.
 */
private fun init_account_hide(): StringResource = StringResource(
  id = "string:account_hide", 
  key = "account_hide",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3591, 72),
  ),
)

internal val Res.string.account_logout: StringResource
  get() = CommonMainString0.account_logout

/**
 * Bytes 4477 to 4514; although it has the shortest logout key, its range comes after all five
 * longer logout keys in the file.
 */
private fun init_account_logout(): StringResource = StringResource(
  id = "string:account_logout", 
  key = "account_logout",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4477, 38),
  ),
)

internal val Res.string.account_logout_all: StringResource
  get() = CommonMainString0.account_logout_all

/**
 * Reads 90 bytes at 4017, ending at 4106, and is followed at 4108 by account_logout_confirm_text.
 */
private fun init_account_logout_all(): StringResource = StringResource(
  id = "string:account_logout_all", 
  key = "account_logout_all",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4017, 90),
  ),
)

internal val Res.string.account_logout_all_confirm_text: StringResource
  get() = CommonMainString0.account_logout_all_confirm_text

/**
 * One of the longer ranges here: 247 bytes from 3664, ending at 3910, with the matching confirm
 * title at 3912.
 */
private fun init_account_logout_all_confirm_text(): StringResource = StringResource(
  id = "string:account_logout_all_confirm_text", 
  key = "account_logout_all_confirm_text",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3664, 247),
  ),
)

internal val Res.string.account_logout_all_confirm_title: StringResource
  get() = CommonMainString0.account_logout_all_confirm_title

/**
 * Range 3912 to 4015, immediately before account_logout_all at 4017.
 */
private fun init_account_logout_all_confirm_title(): StringResource = StringResource(
  id = "string:account_logout_all_confirm_title", 
  key = "account_logout_all_confirm_title",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 3912, 104),
  ),
)

internal val Res.string.account_logout_confirm_text: StringResource
  get() = CommonMainString0.account_logout_confirm_text

/**
 * 287 bytes starting at 4108, so the last byte read is 4394; the matching title starts at 4396.
 */
private fun init_account_logout_confirm_text(): StringResource = StringResource(
  id = "string:account_logout_confirm_text", 
  key = "account_logout_confirm_text",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4108, 287),
  ),
)

internal val Res.string.account_logout_confirm_title: StringResource
  get() = CommonMainString0.account_logout_confirm_title

/**
 * Bytes 4396 to 4475, after the confirm text and before account_logout at 4477.
 */
private fun init_account_logout_confirm_title(): StringResource = StringResource(
  id = "string:account_logout_confirm_title", 
  key = "account_logout_confirm_title",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4396, 80),
  ),
)

internal val Res.string.account_not_set: StringResource
  get() = CommonMainString0.account_not_set

/**
 * 27 bytes from 4516, ending at 4542, the shortest range in this file; account_pay_term_price
 * starts at 4544.
 */
private fun init_account_not_set(): StringResource = StringResource(
  id = "string:account_not_set", 
  key = "account_not_set",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4516, 27),
  ),
)

internal val Res.string.account_pay_term: StringResource
  get() = CommonMainString0.account_pay_term

/**
 * Reads 52 bytes from 4615, ending at 4666; its longer sibling account_pay_term_price sits just
 * before it, at 4544.
 */
private fun init_account_pay_term(): StringResource = StringResource(
  id = "string:account_pay_term", 
  key = "account_pay_term",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4615, 52),
  ),
)

internal val Res.string.account_pay_term_price: StringResource
  get() = CommonMainString0.account_pay_term_price

/**
 * 4544 plus 70 ends at 4613, one byte short of account_pay_term at 4615.
 */
private fun init_account_pay_term_price(): StringResource = StringResource(
  id = "string:account_pay_term_price", 
  key = "account_pay_term_price",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4544, 70),
  ),
)

internal val Res.string.account_payment_method: StringResource
  get() = CommonMainString0.account_payment_method

/**
 * Bytes 4668 to 4733; account_payment_not_confirmed follows at 4735.
 */
private fun init_account_payment_method(): StringResource = StringResource(
  id = "string:account_payment_method", 
  key = "account_payment_method",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4668, 66),
  ),
)

internal val Res.string.account_payment_not_confirmed: StringResource
  get() = CommonMainString0.account_payment_not_confirmed

/**
 * 265 bytes from 4735 end at 5000, and account_payment_page_failed starts right after the gap, at
 * 5001.
 */
private fun init_account_payment_not_confirmed(): StringResource = StringResource(
  id = "string:account_payment_not_confirmed", 
  key = "account_payment_not_confirmed",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 4735, 265),
  ),
)

internal val Res.string.account_payment_page_failed: StringResource
  get() = CommonMainString0.account_payment_page_failed

/**
 * Reads bytes 5001 to 5187; the first plan hint begins at 5189.
 */
private fun init_account_payment_page_failed(): StringResource = StringResource(
  id = "string:account_payment_page_failed", 
  key = "account_payment_page_failed",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5001, 187),
  ),
)

internal val Res.string.account_plan_hint_long: StringResource
  get() = CommonMainString0.account_plan_hint_long

/**
 * First of three plan hints laid out back to back: 5189 (50 bytes), 5240 (61 bytes) and 5302 (61
 * bytes), each start equal to the previous start plus its size plus one.
 */
private fun init_account_plan_hint_long(): StringResource = StringResource(
  id = "string:account_plan_hint_long", 
  key = "account_plan_hint_long",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5189, 50),
  ),
)

internal val Res.string.account_plan_hint_popular: StringResource
  get() = CommonMainString0.account_plan_hint_popular

private fun init_account_plan_hint_popular(): StringResource = StringResource(
  id = "string:account_plan_hint_popular", 
  key = "account_plan_hint_popular",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5240, 61),
  ),
)

internal val Res.string.account_plan_hint_try: StringResource
  get() = CommonMainString0.account_plan_hint_try

private fun init_account_plan_hint_try(): StringResource = StringResource(
  id = "string:account_plan_hint_try", 
  key = "account_plan_hint_try",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5302, 61),
  ),
)

internal val Res.string.account_plans_empty: StringResource
  get() = CommonMainString0.account_plans_empty

/**
 * Bytes 5364 to 5446; account_show follows at 5448.
 */
private fun init_account_plans_empty(): StringResource = StringResource(
  id = "string:account_plans_empty", 
  key = "account_plans_empty",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5364, 83),
  ),
)

internal val Res.string.account_show: StringResource
  get() = CommonMainString0.account_show

private fun init_account_show(): StringResource = StringResource(
  id = "string:account_show", 
  key = "account_show",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5448, 76),
  ),
)

internal val Res.string.account_stop_awaiting: StringResource
  get() = CommonMainString0.account_stop_awaiting

/**
 * 5525 plus 49 ends at 5573; account_subscribe starts at 5575.
 */
private fun init_account_stop_awaiting(): StringResource = StringResource(
  id = "string:account_stop_awaiting", 
  key = "account_stop_awaiting",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5525, 49),
  ),
)

internal val Res.string.account_subscribe: StringResource
  get() = CommonMainString0.account_subscribe

private fun init_account_subscribe(): StringResource = StringResource(
  id = "string:account_subscribe", 
  key = "account_subscribe",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5575, 69),
  ),
)

internal val Res.string.account_subscription_extended: StringResource
  get() = CommonMainString0.account_subscription_extended

/**
 * Reads 81 bytes from 5645, ending at 5725; account_support_hint starts at 5727, before the bare
 * account_support at 5860.
 */
private fun init_account_subscription_extended(): StringResource = StringResource(
  id = "string:account_subscription_extended", 
  key = "account_subscription_extended",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5645, 81),
  ),
)

internal val Res.string.account_support: StringResource
  get() = CommonMainString0.account_support

private fun init_account_support(): StringResource = StringResource(
  id = "string:account_support", 
  key = "account_support",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5860, 55),
  ),
)

internal val Res.string.account_support_hint: StringResource
  get() = CommonMainString0.account_support_hint

/**
 * Range 5727 to 5858, immediately ahead of account_support at 5860.
 */
private fun init_account_support_hint(): StringResource = StringResource(
  id = "string:account_support_hint", 
  key = "account_support_hint",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5727, 132),
  ),
)

internal val Res.string.account_telegram_id: StringResource
  get() = CommonMainString0.account_telegram_id

/**
 * Bytes 5916 to 5958; account_time_left starts at 5960.
 */
private fun init_account_telegram_id(): StringResource = StringResource(
  id = "string:account_telegram_id", 
  key = "account_telegram_id",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5916, 43),
  ),
)

internal val Res.string.account_time_left: StringResource
  get() = CommonMainString0.account_time_left

private fun init_account_time_left(): StringResource = StringResource(
  id = "string:account_time_left", 
  key = "account_time_left",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 5960, 57),
  ),
)

internal val Res.string.account_title: StringResource
  get() = CommonMainString0.account_title

private fun init_account_title(): StringResource = StringResource(
  id = "string:account_title", 
  key = "account_title",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6018, 41),
  ),
)

internal val Res.string.account_trial_activated: StringResource
  get() = CommonMainString0.account_trial_activated

/**
 * 103 bytes from 6060 end at 6162; account_username starts at 6164.
 */
private fun init_account_trial_activated(): StringResource = StringResource(
  id = "string:account_trial_activated", 
  key = "account_trial_activated",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6060, 103),
  ),
)

internal val Res.string.account_username: StringResource
  get() = CommonMainString0.account_username

private fun init_account_username(): StringResource = StringResource(
  id = "string:account_username", 
  key = "account_username",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6164, 40),
  ),
)

internal val Res.string.account_vpn_devices: StringResource
  get() = CommonMainString0.account_vpn_devices

private fun init_account_vpn_devices(): StringResource = StringResource(
  id = "string:account_vpn_devices", 
  key = "account_vpn_devices",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6495, 55),
  ),
)

internal val Res.string.account_vpn_devices_hint: StringResource
  get() = CommonMainString0.account_vpn_devices_hint

/**
 * Middle entry of the vpn devices run: the _ios range ends at 6344, this one covers 6346 to 6493,
 * and the bare key starts at 6495.
 */
private fun init_account_vpn_devices_hint(): StringResource = StringResource(
  id = "string:account_vpn_devices_hint", 
  key = "account_vpn_devices_hint",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6346, 148),
  ),
)

internal val Res.string.account_vpn_devices_hint_ios: StringResource
  get() = CommonMainString0.account_vpn_devices_hint_ios

/**
 * Starts the run of vpn device keys at 6205 and ends at 6344, so the _ios variant is placed first,
 * as with the friends keys.
 */
private fun init_account_vpn_devices_hint_ios(): StringResource = StringResource(
  id = "string:account_vpn_devices_hint_ios", 
  key = "account_vpn_devices_hint_ios",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6205, 140),
  ),
)

internal val Res.string.app_name: StringResource
  get() = CommonMainString0.app_name

/**
 * 28 bytes from 6551 end at 6578; after the one-byte gap the auth entries begin at 6580.
 */
private fun init_app_name(): StringResource = StringResource(
  id = "string:app_name", 
  key = "app_name",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6551, 28),
  ),
)

internal val Res.string.auth_check_blocked_text: StringResource
  get() = CommonMainString0.auth_check_blocked_text

/**
 * The largest range in this file: 543 bytes from 6580, ending at 7122, followed at 7124 by its
 * title.
 */
private fun init_auth_check_blocked_text(): StringResource = StringResource(
  id = "string:auth_check_blocked_text", 
  key = "auth_check_blocked_text",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 6580, 543),
  ),
)

internal val Res.string.auth_check_blocked_title: StringResource
  get() = CommonMainString0.auth_check_blocked_title

private fun init_auth_check_blocked_title(): StringResource = StringResource(
  id = "string:auth_check_blocked_title", 
  key = "auth_check_blocked_title",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7124, 128),
  ),
)

internal val Res.string.auth_check_network: StringResource
  get() = CommonMainString0.auth_check_network

private fun init_auth_check_network(): StringResource = StringResource(
  id = "string:auth_check_network", 
  key = "auth_check_network",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7253, 82),
  ),
)

internal val Res.string.auth_check_ok_text: StringResource
  get() = CommonMainString0.auth_check_ok_text

/**
 * Reads 298 bytes starting at 7336, ending at 7633; the site-down text starts at 7635.
 */
private fun init_auth_check_ok_text(): StringResource = StringResource(
  id = "string:auth_check_ok_text", 
  key = "auth_check_ok_text",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7336, 298),
  ),
)

internal val Res.string.auth_check_site_down_text: StringResource
  get() = CommonMainString0.auth_check_site_down_text

/**
 * 453 bytes from 7635, last byte 8087; the matching title begins at 8089, so text precedes title
 * here, unlike the file's order for the blocked pair.
 */
private fun init_auth_check_site_down_text(): StringResource = StringResource(
  id = "string:auth_check_site_down_text", 
  key = "auth_check_site_down_text",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 7635, 453),
  ),
)

internal val Res.string.auth_check_site_down_title: StringResource
  get() = CommonMainString0.auth_check_site_down_title

private fun init_auth_check_site_down_title(): StringResource = StringResource(
  id = "string:auth_check_site_down_title", 
  key = "auth_check_site_down_title",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8089, 94),
  ),
)

internal val Res.string.auth_check_whitelist_site_open_text: StringResource
  get() = CommonMainString0.auth_check_whitelist_site_open_text

/**
 * Range 8184 to 8534; the first auth error entry, for login length, starts at 8536.
 */
private fun init_auth_check_whitelist_site_open_text(): StringResource = StringResource(
  id = "string:auth_check_whitelist_site_open_text", 
  key = "auth_check_whitelist_site_open_text",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8184, 351),
  ),
)

internal val Res.string.auth_error_login_length: StringResource
  get() = CommonMainString0.auth_error_login_length

private fun init_auth_error_login_length(): StringResource = StringResource(
  id = "string:auth_error_login_length", 
  key = "auth_error_login_length",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8536, 135),
  ),
)

internal val Res.string.auth_error_password_empty: StringResource
  get() = CommonMainString0.auth_error_password_empty

/**
 * Bytes 8672 to 8740; the letter-and-digit password error follows at 8742.
 */
private fun init_auth_error_password_empty(): StringResource = StringResource(
  id = "string:auth_error_password_empty", 
  key = "auth_error_password_empty",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8672, 69),
  ),
)

internal val Res.string.auth_error_password_letter_digit: StringResource
  get() = CommonMainString0.auth_error_password_letter_digit

private fun init_auth_error_password_letter_digit(): StringResource = StringResource(
  id = "string:auth_error_password_letter_digit", 
  key = "auth_error_password_letter_digit",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8742, 176),
  ),
)

internal val Res.string.auth_error_password_long: StringResource
  get() = CommonMainString0.auth_error_password_long

private fun init_auth_error_password_long(): StringResource = StringResource(
  id = "string:auth_error_password_long", 
  key = "auth_error_password_long",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 8919, 128),
  ),
)

internal val Res.string.auth_error_password_short: StringResource
  get() = CommonMainString0.auth_error_password_short

/**
 * Reads 129 bytes from 9048, ending at 9176; the promocode format error starts at 9178.
 */
private fun init_auth_error_password_short(): StringResource = StringResource(
  id = "string:auth_error_password_short", 
  key = "auth_error_password_short",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9048, 129),
  ),
)

internal val Res.string.auth_error_promocode_format: StringResource
  get() = CommonMainString0.auth_error_promocode_format

private fun init_auth_error_promocode_format(): StringResource = StringResource(
  id = "string:auth_error_promocode_format", 
  key = "auth_error_promocode_format",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9178, 135),
  ),
)

internal val Res.string.auth_error_reflink_format: StringResource
  get() = CommonMainString0.auth_error_reflink_format

private fun init_auth_error_reflink_format(): StringResource = StringResource(
  id = "string:auth_error_reflink_format", 
  key = "auth_error_reflink_format",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9314, 133),
  ),
)

internal val Res.string.auth_error_username_format: StringResource
  get() = CommonMainString0.auth_error_username_format

/**
 * 9448 plus 142 ends at 9589; auth_extra_codes starts at 9591.
 */
private fun init_auth_error_username_format(): StringResource = StringResource(
  id = "string:auth_error_username_format", 
  key = "auth_error_username_format",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9448, 142),
  ),
)

internal val Res.string.auth_extra_codes: StringResource
  get() = CommonMainString0.auth_extra_codes

private fun init_auth_extra_codes(): StringResource = StringResource(
  id = "string:auth_extra_codes", 
  key = "auth_extra_codes",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9591, 92),
  ),
)

internal val Res.string.auth_hide_password: StringResource
  get() = CommonMainString0.auth_hide_password

private fun init_auth_hide_password(): StringResource = StringResource(
  id = "string:auth_hide_password", 
  key = "auth_hide_password",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9684, 62),
  ),
)

internal val Res.string.auth_login: StringResource
  get() = CommonMainString0.auth_login

/**
 * Bytes 9812 to 9845, placed after auth_login_field (9747 to 9810) because the longer key comes
 * first.
 */
private fun init_auth_login(): StringResource = StringResource(
  id = "string:auth_login", 
  key = "auth_login",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9812, 34),
  ),
)

internal val Res.string.auth_login_field: StringResource
  get() = CommonMainString0.auth_login_field

/**
 * 64 bytes from 9747 end at 9810; the bare auth_login range follows at 9812.
 */
private fun init_auth_login_field(): StringResource = StringResource(
  id = "string:auth_login_field", 
  key = "auth_login_field",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9747, 64),
  ),
)

internal val Res.string.auth_optional: StringResource
  get() = CommonMainString0.auth_optional

private fun init_auth_optional(): StringResource = StringResource(
  id = "string:auth_optional", 
  key = "auth_optional",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9847, 57),
  ),
)

internal val Res.string.auth_password: StringResource
  get() = CommonMainString0.auth_password

private fun init_auth_password(): StringResource = StringResource(
  id = "string:auth_password", 
  key = "auth_password",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10060, 37),
  ),
)

internal val Res.string.auth_password_hint: StringResource
  get() = CommonMainString0.auth_password_hint

/**
 * Range 9905 to 10058, just before auth_password at 10060.
 */
private fun init_auth_password_hint(): StringResource = StringResource(
  id = "string:auth_password_hint", 
  key = "auth_password_hint",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 9905, 154),
  ),
)

internal val Res.string.auth_promocode: StringResource
  get() = CommonMainString0.auth_promocode

private fun init_auth_promocode(): StringResource = StringResource(
  id = "string:auth_promocode", 
  key = "auth_promocode",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10098, 46),
  ),
)

internal val Res.string.auth_reflink: StringResource
  get() = CommonMainString0.auth_reflink

private fun init_auth_reflink(): StringResource = StringResource(
  id = "string:auth_reflink", 
  key = "auth_reflink",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10145, 60),
  ),
)

internal val Res.string.auth_register: StringResource
  get() = CommonMainString0.auth_register

/**
 * Bytes 10266 to 10334, after auth_register_title, which ends at 10264.
 */
private fun init_auth_register(): StringResource = StringResource(
  id = "string:auth_register", 
  key = "auth_register",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10266, 69),
  ),
)

internal val Res.string.auth_register_title: StringResource
  get() = CommonMainString0.auth_register_title

/**
 * 59 bytes from 10206 end at 10264; auth_register starts at 10266.
 */
private fun init_auth_register_title(): StringResource = StringResource(
  id = "string:auth_register_title", 
  key = "auth_register_title",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10206, 59),
  ),
)

internal val Res.string.auth_show_password: StringResource
  get() = CommonMainString0.auth_show_password

private fun init_auth_show_password(): StringResource = StringResource(
  id = "string:auth_show_password", 
  key = "auth_show_password",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10336, 66),
  ),
)

internal val Res.string.auth_subtitle: StringResource
  get() = CommonMainString0.auth_subtitle

/**
 * Reads 157 bytes from 10403, ending at 10559; auth_tab_login starts at 10561.
 */
private fun init_auth_subtitle(): StringResource = StringResource(
  id = "string:auth_subtitle", 
  key = "auth_subtitle",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10403, 157),
  ),
)

internal val Res.string.auth_tab_login: StringResource
  get() = CommonMainString0.auth_tab_login

private fun init_auth_tab_login(): StringResource = StringResource(
  id = "string:auth_tab_login", 
  key = "auth_tab_login",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10561, 34),
  ),
)

internal val Res.string.auth_tab_register: StringResource
  get() = CommonMainString0.auth_tab_register

private fun init_auth_tab_register(): StringResource = StringResource(
  id = "string:auth_tab_register", 
  key = "auth_tab_register",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10596, 57),
  ),
)

internal val Res.string.auth_title: StringResource
  get() = CommonMainString0.auth_title

/**
 * 30 bytes from 10654 end at 10683; auth_username_field starts at 10685.
 */
private fun init_auth_title(): StringResource = StringResource(
  id = "string:auth_title", 
  key = "auth_title",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10654, 30),
  ),
)

internal val Res.string.auth_username_field: StringResource
  get() = CommonMainString0.auth_username_field

private fun init_auth_username_field(): StringResource = StringResource(
  id = "string:auth_username_field", 
  key = "auth_username_field",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10685, 71),
  ),
)

internal val Res.string.auth_username_hint: StringResource
  get() = CommonMainString0.auth_username_hint

private fun init_auth_username_hint(): StringResource = StringResource(
  id = "string:auth_username_hint", 
  key = "auth_username_hint",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10757, 122),
  ),
)

internal val Res.string.auto_card_badge: StringResource
  get() = CommonMainString0.auto_card_badge

/**
 * First of the auto entries: bytes 10880 to 10914, followed by auto_card_current at 10916.
 */
private fun init_auto_card_badge(): StringResource = StringResource(
  id = "string:auto_card_badge", 
  key = "auto_card_badge",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10880, 35),
  ),
)

internal val Res.string.auto_card_current: StringResource
  get() = CommonMainString0.auto_card_current

private fun init_auto_card_current(): StringResource = StringResource(
  id = "string:auto_card_current", 
  key = "auto_card_current",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10916, 49),
  ),
)

internal val Res.string.auto_card_subtitle: StringResource
  get() = CommonMainString0.auto_card_subtitle

private fun init_auto_card_subtitle(): StringResource = StringResource(
  id = "string:auto_card_subtitle", 
  key = "auto_card_subtitle",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10966, 134),
  ),
)

internal val Res.string.auto_card_title: StringResource
  get() = CommonMainString0.auto_card_title

private fun init_auto_card_title(): StringResource = StringResource(
  id = "string:auto_card_title", 
  key = "auto_card_title",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11101, 47),
  ),
)

internal val Res.string.auto_mode_on: StringResource
  get() = CommonMainString0.auto_mode_on

/**
 * 172 bytes from 11149 end at 11320; auto_select_none starts at 11322, ahead of auto_select.
 */
private fun init_auto_mode_on(): StringResource = StringResource(
  id = "string:auto_mode_on", 
  key = "auto_mode_on",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11149, 172),
  ),
)

internal val Res.string.auto_select: StringResource
  get() = CommonMainString0.auto_select

/**
 * Bytes 11515 to 11569, after auto_select_none (11322 to 11513).
 */
private fun init_auto_select(): StringResource = StringResource(
  id = "string:auto_select", 
  key = "auto_select",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11515, 55),
  ),
)

internal val Res.string.auto_select_none: StringResource
  get() = CommonMainString0.auto_select_none

private fun init_auto_select_none(): StringResource = StringResource(
  id = "string:auto_select_none", 
  key = "auto_select_none",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11322, 192),
  ),
)

internal val Res.string.auto_switch_title: StringResource
  get() = CommonMainString0.auto_switch_title

private fun init_auto_switch_title(): StringResource = StringResource(
  id = "string:auto_switch_title", 
  key = "auto_switch_title",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11571, 93),
  ),
)

internal val Res.string.back: StringResource
  get() = CommonMainString0.back

/**
 * 28 bytes from 11665 end at 11692; the banner entries start at 11694.
 */
private fun init_back(): StringResource = StringResource(
  id = "string:back", 
  key = "back",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11665, 28),
  ),
)

internal val Res.string.banner_cancel_connecting: StringResource
  get() = CommonMainString0.banner_cancel_connecting

private fun init_banner_cancel_connecting(): StringResource = StringResource(
  id = "string:banner_cancel_connecting", 
  key = "banner_cancel_connecting",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11694, 92),
  ),
)

internal val Res.string.banner_connected: StringResource
  get() = CommonMainString0.banner_connected

private fun init_banner_connected(): StringResource = StringResource(
  id = "string:banner_connected", 
  key = "banner_connected",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11787, 56),
  ),
)

internal val Res.string.banner_expiring: StringResource
  get() = CommonMainString0.banner_expiring

/**
 * Reads 87 bytes from 11844, ending at 11930; banner_hours_minutes starts at 11932.
 */
private fun init_banner_expiring(): StringResource = StringResource(
  id = "string:banner_expiring", 
  key = "banner_expiring",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11844, 87),
  ),
)

internal val Res.string.banner_hours_minutes: StringResource
  get() = CommonMainString0.banner_hours_minutes

private fun init_banner_hours_minutes(): StringResource = StringResource(
  id = "string:banner_hours_minutes", 
  key = "banner_hours_minutes",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11932, 56),
  ),
)

internal val Res.string.banner_minutes: StringResource
  get() = CommonMainString0.banner_minutes

private fun init_banner_minutes(): StringResource = StringResource(
  id = "string:banner_minutes", 
  key = "banner_minutes",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 11989, 38),
  ),
)

internal val Res.string.banner_renew: StringResource
  get() = CommonMainString0.banner_renew

/**
 * Bytes 12106 to 12149, following banner_renew_subscription, which ends at 12104.
 */
private fun init_banner_renew(): StringResource = StringResource(
  id = "string:banner_renew", 
  key = "banner_renew",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12106, 44),
  ),
)

internal val Res.string.banner_renew_subscription: StringResource
  get() = CommonMainString0.banner_renew_subscription

/**
 * 77 bytes from 12028 end at 12104, one byte before banner_renew at 12106.
 */
private fun init_banner_renew_subscription(): StringResource = StringResource(
  id = "string:banner_renew_subscription", 
  key = "banner_renew_subscription",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12028, 77),
  ),
)

internal val Res.string.banner_unavailable: StringResource
  get() = CommonMainString0.banner_unavailable

private fun init_banner_unavailable(): StringResource = StringResource(
  id = "string:banner_unavailable", 
  key = "banner_unavailable",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12435, 58),
  ),
)

internal val Res.string.banner_unavailable_hint: StringResource
  get() = CommonMainString0.banner_unavailable_hint

/**
 * Range 12295 to 12433; the _ios variant before it ends at 12293 and banner_unavailable starts at
 * 12435.
 */
private fun init_banner_unavailable_hint(): StringResource = StringResource(
  id = "string:banner_unavailable_hint", 
  key = "banner_unavailable_hint",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12295, 139),
  ),
)

internal val Res.string.banner_unavailable_hint_ios: StringResource
  get() = CommonMainString0.banner_unavailable_hint_ios

/**
 * Opens the unavailable run at 12151 and ends at 12293, again putting the _ios key first.
 */
private fun init_banner_unavailable_hint_ios(): StringResource = StringResource(
  id = "string:banner_unavailable_hint_ios", 
  key = "banner_unavailable_hint_ios",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12151, 143),
  ),
)

internal val Res.string.banner_until: StringResource
  get() = CommonMainString0.banner_until

/**
 * 32 bytes from 12494 end at 12525; bytes_gb starts at 12527.
 */
private fun init_banner_until(): StringResource = StringResource(
  id = "string:banner_until", 
  key = "banner_until",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12494, 32),
  ),
)

internal val Res.string.bytes_gb: StringResource
  get() = CommonMainString0.bytes_gb

/**
 * The final range in the file: 28 bytes from 12527, so the last byte this object ever reads is
 * 12554.
 */
private fun init_bytes_gb(): StringResource = StringResource(
  id = "string:bytes_gb", 
  key = "bytes_gb",
  items = setOf(
    ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 12527, 28),
  ),
)

@InternalResourceApi
internal fun _collectCommonMainString0Resources(map: MutableMap<String, StringResource>) {
  // Each string literal must stay equal to the key field in the matching init function; nothing
  // here ties them together, so a typo would file the resource under a different name.
  map.put("account_activate_trial", CommonMainString0.account_activate_trial)
  map.put("account_awaiting_payment", CommonMainString0.account_awaiting_payment)
  map.put("account_awaiting_payment_hint", CommonMainString0.account_awaiting_payment_hint)
  map.put("account_balance", CommonMainString0.account_balance)
  map.put("account_change_password", CommonMainString0.account_change_password)
  map.put("account_change_password_hint", CommonMainString0.account_change_password_hint)
  map.put("account_connect_links", CommonMainString0.account_connect_links)
  map.put("account_connect_links_hint", CommonMainString0.account_connect_links_hint)
  map.put("account_devices", CommonMainString0.account_devices)
  map.put("account_devices_hint", CommonMainString0.account_devices_hint)
  map.put("account_extend", CommonMainString0.account_extend)
  map.put("account_friends", CommonMainString0.account_friends)
  map.put("account_friends_hint", CommonMainString0.account_friends_hint)
  map.put("account_friends_hint_ios", CommonMainString0.account_friends_hint_ios)
  map.put("account_hide", CommonMainString0.account_hide)
  map.put("account_logout", CommonMainString0.account_logout)
  map.put("account_logout_all", CommonMainString0.account_logout_all)
  map.put("account_logout_all_confirm_text", CommonMainString0.account_logout_all_confirm_text)
  map.put("account_logout_all_confirm_title", CommonMainString0.account_logout_all_confirm_title)
  map.put("account_logout_confirm_text", CommonMainString0.account_logout_confirm_text)
  map.put("account_logout_confirm_title", CommonMainString0.account_logout_confirm_title)
  map.put("account_not_set", CommonMainString0.account_not_set)
  map.put("account_pay_term", CommonMainString0.account_pay_term)
  map.put("account_pay_term_price", CommonMainString0.account_pay_term_price)
  map.put("account_payment_method", CommonMainString0.account_payment_method)
  map.put("account_payment_not_confirmed", CommonMainString0.account_payment_not_confirmed)
  map.put("account_payment_page_failed", CommonMainString0.account_payment_page_failed)
  map.put("account_plan_hint_long", CommonMainString0.account_plan_hint_long)
  map.put("account_plan_hint_popular", CommonMainString0.account_plan_hint_popular)
  map.put("account_plan_hint_try", CommonMainString0.account_plan_hint_try)
  map.put("account_plans_empty", CommonMainString0.account_plans_empty)
  // Keys go in as the properties are declared; for an insertion-ordered map that is the iteration
  // order, which differs from the byte order in the data file.
  map.put("account_show", CommonMainString0.account_show)
  map.put("account_stop_awaiting", CommonMainString0.account_stop_awaiting)
  map.put("account_subscribe", CommonMainString0.account_subscribe)
  map.put("account_subscription_extended", CommonMainString0.account_subscription_extended)
  map.put("account_support", CommonMainString0.account_support)
  map.put("account_support_hint", CommonMainString0.account_support_hint)
  map.put("account_telegram_id", CommonMainString0.account_telegram_id)
  map.put("account_time_left", CommonMainString0.account_time_left)
  map.put("account_title", CommonMainString0.account_title)
  map.put("account_trial_activated", CommonMainString0.account_trial_activated)
  map.put("account_username", CommonMainString0.account_username)
  map.put("account_vpn_devices", CommonMainString0.account_vpn_devices)
  map.put("account_vpn_devices_hint", CommonMainString0.account_vpn_devices_hint)
  map.put("account_vpn_devices_hint_ios", CommonMainString0.account_vpn_devices_hint_ios)
  // Reading the property here triggers its lazy init if no getter has done so yet.
  map.put("app_name", CommonMainString0.app_name)
  map.put("auth_check_blocked_text", CommonMainString0.auth_check_blocked_text)
  map.put("auth_check_blocked_title", CommonMainString0.auth_check_blocked_title)
  map.put("auth_check_network", CommonMainString0.auth_check_network)
  map.put("auth_check_ok_text", CommonMainString0.auth_check_ok_text)
  map.put("auth_check_site_down_text", CommonMainString0.auth_check_site_down_text)
  map.put("auth_check_site_down_title", CommonMainString0.auth_check_site_down_title)
  // The longest key in this object; it is stored exactly as written, with no prefix, while the id
  // inside the resource adds string: in front.
  map.put("auth_check_whitelist_site_open_text", CommonMainString0.auth_check_whitelist_site_open_text)
  map.put("auth_error_login_length", CommonMainString0.auth_error_login_length)
  map.put("auth_error_password_empty", CommonMainString0.auth_error_password_empty)
  map.put("auth_error_password_letter_digit", CommonMainString0.auth_error_password_letter_digit)
  map.put("auth_error_password_long", CommonMainString0.auth_error_password_long)
  map.put("auth_error_password_short", CommonMainString0.auth_error_password_short)
  map.put("auth_error_promocode_format", CommonMainString0.auth_error_promocode_format)
  map.put("auth_error_reflink_format", CommonMainString0.auth_error_reflink_format)
  map.put("auth_error_username_format", CommonMainString0.auth_error_username_format)
  map.put("auth_extra_codes", CommonMainString0.auth_extra_codes)
  map.put("auth_hide_password", CommonMainString0.auth_hide_password)
  map.put("auth_login", CommonMainString0.auth_login)
  map.put("auth_login_field", CommonMainString0.auth_login_field)
  map.put("auth_optional", CommonMainString0.auth_optional)
  map.put("auth_password", CommonMainString0.auth_password)
  map.put("auth_password_hint", CommonMainString0.auth_password_hint)
  map.put("auth_promocode", CommonMainString0.auth_promocode)
  map.put("auth_reflink", CommonMainString0.auth_reflink)
  map.put("auth_register", CommonMainString0.auth_register)
  map.put("auth_register_title", CommonMainString0.auth_register_title)
  map.put("auth_show_password", CommonMainString0.auth_show_password)
  map.put("auth_subtitle", CommonMainString0.auth_subtitle)
  map.put("auth_tab_login", CommonMainString0.auth_tab_login)
  map.put("auth_tab_register", CommonMainString0.auth_tab_register)
  map.put("auth_title", CommonMainString0.auth_title)
  map.put("auth_username_field", CommonMainString0.auth_username_field)
  map.put("auth_username_hint", CommonMainString0.auth_username_hint)
  map.put("auto_card_badge", CommonMainString0.auto_card_badge)
  map.put("auto_card_current", CommonMainString0.auto_card_current)
  map.put("auto_card_subtitle", CommonMainString0.auto_card_subtitle)
  map.put("auto_card_title", CommonMainString0.auto_card_title)
  map.put("auto_mode_on", CommonMainString0.auto_mode_on)
  map.put("auto_select", CommonMainString0.auto_select)
  map.put("auto_select_none", CommonMainString0.auto_select_none)
  map.put("auto_switch_title", CommonMainString0.auto_switch_title)
  // A plain key with no prefix is handled the same way as the prefixed ones; map keys need only be
  // unique, and all 100 here are distinct.
  map.put("back", CommonMainString0.back)
  map.put("banner_cancel_connecting", CommonMainString0.banner_cancel_connecting)
  map.put("banner_connected", CommonMainString0.banner_connected)
  map.put("banner_expiring", CommonMainString0.banner_expiring)
  map.put("banner_hours_minutes", CommonMainString0.banner_hours_minutes)
  map.put("banner_minutes", CommonMainString0.banner_minutes)
  map.put("banner_renew", CommonMainString0.banner_renew)
  map.put("banner_renew_subscription", CommonMainString0.banner_renew_subscription)
  map.put("banner_unavailable", CommonMainString0.banner_unavailable)
  map.put("banner_unavailable_hint", CommonMainString0.banner_unavailable_hint)
  map.put("banner_unavailable_hint_ios", CommonMainString0.banner_unavailable_hint_ios)
  map.put("banner_until", CommonMainString0.banner_until)
  // Last insertion; afterwards the map holds these 100 keys in addition to any entries it already
  // had under other keys.
  map.put("bytes_gb", CommonMainString0.bytes_gb)
}
