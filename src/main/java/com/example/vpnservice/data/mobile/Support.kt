package com.example.vpnservice.data.mobile

import kotlinx.serialization.Serializable

/** A support chat message; [from] is `user` or `operator`, [createdAt] ISO-8601. */
@Serializable
data class SupportMessage(
    val id: Long,
    val from: String,
    val text: String? = null,
    val imageUrl: String? = null,
    val createdAt: String? = null,
)
