package com.example.vpnservice.data.mobile

import kotlinx.serialization.Serializable

/** The referral program: invite links, how invited friends do, bonus days and bought gifts. */
@Serializable
data class Referrals(
    val botLink: String? = null,
    val siteLink: String? = null,
    val stats: ReferralStats = ReferralStats(),
    val balanceDays: Int = 0,
    val exchangeMaxDays: Int = 0,
    val gifts: List<Gift> = emptyList(),
    val giftPrice: Double? = null,
    val currency: String? = null,
)

@Serializable
data class ReferralStats(
    val total: Int = 0,
    val active: Int = 0,
    val inactive: Int = 0,
    val percent: Int = 0,
)

/** A gift subscription: its activation [code] and whether a friend has used it. */
@Serializable
data class Gift(val code: String, val activated: Boolean)

/** Bonus days turned into subscription time; [expiresAt] is the new end in epoch ms. */
@Serializable
data class BonusExchange(val days: Int, val expiresAt: Long? = null)
