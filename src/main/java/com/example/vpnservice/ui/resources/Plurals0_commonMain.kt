/*
 * Declares nine plural string resources as lazily created extension properties on Res.plurals.
 * Each is backed by one item with no qualifiers, and all of them point into the same values file,
 * each at its own byte range. The collector puts every resource into the caller's map under its
 * bare name, which is how the plural map in the aggregate file gets filled. Reading a property
 * builds its resource once and then reuses it.
 */
@file:OptIn(InternalResourceApi::class)

package com.example.vpnservice.ui.resources

import org.jetbrains.compose.resources.InternalResourceApi
import org.jetbrains.compose.resources.PluralStringResource
import org.jetbrains.compose.resources.ResourceItem

/**
 * This prefix must match the one Res uses in readBytes and getUri, so that paths built here
 * resolve to the same files.
 */
private const val MD: String = "composeResources/com.example.vpnservice.ui.resources/"

/**
 * The two numbers are the byte offset and size inside the shared file. This entry covers bytes 10
 * to 123, and the next entry starts at 125, so the entries sit in key order with one byte between
 * them.
 */
internal val Res.plurals.banner_days: PluralStringResource by 
    lazy { PluralStringResource("plurals:banner_days", "banner_days", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 10, 114),
    )) }

internal val Res.plurals.country_servers: PluralStringResource by 
    lazy { PluralStringResource("plurals:country_servers", "country_servers", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 125, 154),
    )) }

/**
 * For example, this entry spans 280 plus 107, ending at byte 386, just before friends_balance_days
 * at 388.
 */
internal val Res.plurals.days: PluralStringResource by 
    lazy { PluralStringResource("plurals:days", "days", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 280, 107),
    )) }

internal val Res.plurals.friends_balance_days: PluralStringResource by 
    lazy { PluralStringResource("plurals:friends_balance_days", "friends_balance_days", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 388, 459),
    )) }

internal val Res.plurals.friends_exchange_max: PluralStringResource by 
    lazy { PluralStringResource("plurals:friends_exchange_max", "friends_exchange_max", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 848, 307),
    )) }

internal val Res.plurals.monitor_switches_count: PluralStringResource by 
    lazy { PluralStringResource("plurals:monitor_switches_count", "monitor_switches_count", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1156, 181),
    )) }

internal val Res.plurals.plan_months: PluralStringResource by 
    lazy { PluralStringResource("plurals:plan_months", "plan_months", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1338, 138),
    )) }

internal val Res.plurals.routing_set_picked: PluralStringResource by 
    lazy { PluralStringResource("plurals:routing_set_picked", "routing_set_picked", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1477, 273),
    )) }

/**
 * As the last entry, it runs from byte 1751 to 2055.
 */
internal val Res.plurals.support_unread: PluralStringResource by 
    lazy { PluralStringResource("plurals:support_unread", "support_unread", setOf(
      ResourceItem(setOf(), "${MD}values/strings.commonMain.cvr", 1751, 305),
    )) }

/**
 * Each key is distinct, so the order of these put calls does not change the resulting map.
 */
@InternalResourceApi
internal fun _collectCommonMainPlurals0Resources(map: MutableMap<String, PluralStringResource>) {
  map.put("banner_days", Res.plurals.banner_days)
  map.put("country_servers", Res.plurals.country_servers)
  map.put("days", Res.plurals.days)
  map.put("friends_balance_days", Res.plurals.friends_balance_days)
  map.put("friends_exchange_max", Res.plurals.friends_exchange_max)
  map.put("monitor_switches_count", Res.plurals.monitor_switches_count)
  map.put("plan_months", Res.plurals.plan_months)
  map.put("routing_set_picked", Res.plurals.routing_set_picked)
  map.put("support_unread", Res.plurals.support_unread)
}
