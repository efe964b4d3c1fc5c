package com.example.vpnservice.data.mobile

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** The signed-in account as the API reports it. */
@Serializable
data class Account(
    val username: String? = null,
    val telegramId: Long? = null,
    val balance: Double? = null,
    val supportUnread: Int = 0,
)

/** The account's subscription: [expiresAt] in epoch ms, [url] the link a VPN client loads the servers from. */
@Serializable
data class SubscriptionInfo(
    val active: Boolean,
    val isTrial: Boolean = false,
    val expiresAt: Long? = null,
    val url: String? = null,
)

/** A subscription term on sale; [hint] is `try`, `popular` or `long`. */
@Serializable
data class Plan(
    val months: Int,
    val price: Double,
    val currency: String,
    val hint: String? = null,
)

/** Everything the profile shows, in one answer. */
@Serializable
data class AccountInfo(
    val account: Account,
    val subscription: SubscriptionInfo,
    val plans: List<Plan> = emptyList(),
    val trialAvailable: Boolean = false,
)

@Serializable
enum class PaymentMethod {
    @SerialName("sbp")
    Sbp,

    @SerialName("card")
    Card,
}

/** A payment waiting on its page at [url]. */
@Serializable
data class Payment(val id: String, val url: String)

/** Links that add the subscription to other VPN apps, and the subscription link itself. */
@Serializable
data class ConnectLinks(
    val subscriptionUrl: String,
    val apps: List<ConnectApp> = emptyList(),
)

@Serializable
data class ConnectApp(val name: String, val platform: String? = null, val link: String)
