// Routes of the API stand-in's account back end (stubs/): the JSON calls the app makes, each answered by
// AccountStore from the request's own data.
package com.example.vpnservice.stubs.api

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.intOrNull

fun ApiServer.installAccounts(store: AccountStore) {
    // A call that answers nothing (Unit) answers an empty object.
    fun api(method: String, pattern: String, handler: (Call) -> Any) = route(method, pattern) { call ->
        store.throttle()
        ok(handler(call) as? JsonElement ?: JsonObject(emptyMap()))
    }

    api("POST", "/auth/register") {
        store.register(it.string("username"), it.string("password"), it.string("ref_code"), it.string("promocode"), it.caller)
    }
    api("POST", "/auth/login") { store.login(it.string("login"), it.string("password"), it.caller) }
    api("POST", "/auth/token") { store.loginWithToken(it.string("token"), it.caller) }
    api("POST", "/auth/logout") { store.logout(it.token) }
    api("POST", "/auth/logout-all") { store.logoutAll(it.token) }
    api("POST", "/auth/password") {
        store.changePassword(it.token, it.string("current"), it.string("new"), it.flag("sign_out_others"))
    }

    api("GET", "/account") { store.account(it.token) }
    api("POST", "/trial") { store.activateTrial(it.token) }
    api("POST", "/payments") { store.createPayment(it.token, it.number("months"), it.string("method")) }
    api("GET", "/payments/{id}") { store.paymentStatus(it.token, it.params.getValue("id")) }

    api("GET", "/sessions") { store.sessions(it.token) }
    api("DELETE", "/sessions/{id}") { store.revokeSession(it.token, it.params.getValue("id")) }

    api("GET", "/vpn-devices") { store.vpnDevices(it.token) }
    api("POST", "/vpn-devices") { store.reportVpnDevice(it.token, it.json) }
    api("DELETE", "/vpn-devices/{hwid}") { store.deleteVpnDevice(it.token, it.params.getValue("hwid")) }
    api("POST", "/vpn-devices/limit/payment") { store.payDeviceLimit(it.token, it.string("method")) }
    api("POST", "/subscription/key") { store.changeKey(it.token) }
    api("GET", "/connect-links") { store.connectLinks(it.token) }

    api("GET", "/referrals") { store.referrals(it.token) }
    api("POST", "/referrals/exchange") { store.exchangeBonusDays(it.token, it.number("days")) }
    api("POST", "/gifts/payment") { store.payGift(it.token, it.string("method")) }

    api("GET", "/support/messages") { store.supportMessages(it.token) }
    api("POST", "/support/messages") { store.sendSupportMessage(it.token, it.string("text"), it.string("image")) }
    api("GET", "/support/unread") { store.supportUnread(it.token) }
    route("GET", "/support/images/{id}") { call ->
        val bytes = store.supportImage(call.params.getValue("id"))
            ?: throw ApiFailure(404, "not_found", "Нет такого изображения")
        Reply.Bytes(200, "image/jpeg", bytes)
    }

    api("POST", "/quality/reports") {
        store.qualityReports(it.token, it.json["reports"] as? JsonArray ?: JsonArray(emptyList()))
    }
}

private val Call.caller: Caller
    get() = exchange.requestHeaders.let { headers ->
        Caller(
            deviceName = headers.getFirst("X-Device-Name"),
            platform = headers.getFirst("X-Platform"),
            appVersion = headers.getFirst("X-App-Version"),
            ip = exchange.remoteAddress.address.hostAddress,
        )
    }

private fun Call.flag(name: String) = (json[name] as? JsonPrimitive)?.booleanOrNull ?: false

private fun Call.number(name: String) = (json[name] as? JsonPrimitive)?.intOrNull
