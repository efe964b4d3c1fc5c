package com.example.vpnservice.data.mobile

import kotlinx.serialization.Serializable

/** A place where the account is signed in; [current] is this app's own session. */
@Serializable
data class DeviceSession(
    val id: String,
    val deviceName: String? = null,
    val platform: String? = null,
    val appVersion: String? = null,
    val ipAddress: String? = null,
    val lastSeenAt: String? = null,
    val current: Boolean = false,
)

/** A device that uses the subscription, known by its hardware id. */
@Serializable
data class VpnDevice(
    val hwid: String,
    val model: String? = null,
    val platform: String? = null,
    val osVersion: String? = null,
    val app: String? = null,
    val lastSeenAt: String? = null,
)

/**
 * The device limit: [current] devices allowed now, up to [max] for [price] until the subscription ends in
 * [daysLeft] days. When not [available], [reason] is `already_max`, `no_subscription` or `expired`.
 */
@Serializable
data class DeviceLimitOffer(
    val current: Int,
    val max: Int,
    val available: Boolean,
    val price: Double? = null,
    val currency: String? = null,
    val daysLeft: Int = 0,
    val reason: String? = null,
)

@Serializable
data class VpnDevices(val devices: List<VpnDevice>, val limit: DeviceLimitOffer)
