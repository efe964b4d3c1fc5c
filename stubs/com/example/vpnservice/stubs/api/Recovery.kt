// Stand-in of the service's recovery server (stubs/): one more VPN server on this machine (VpnServers.kt), apart from
// the subscription's list, that the API names to a signed-in account with an active subscription, for the times its
// list can't be loaded.
package com.example.vpnservice.stubs.api

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

fun ApiServer.installRecovery(store: AccountStore, book: SubscriptionBook) {
    route("GET", "/recovery") { call ->
        val key = store.session(call.token).account.key
        if (book.isActive(key) != true) throw ApiFailure(403, "subscription_inactive", "Подписка не активна")
        ok(buildJsonObject {
            put("name", book.recovery.name)
            put("link", book.recovery.link(key))
        })
    }
}
