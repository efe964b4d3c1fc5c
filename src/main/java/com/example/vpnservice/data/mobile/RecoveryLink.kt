package com.example.vpnservice.data.mobile

import kotlinx.serialization.Serializable

/** The server a client falls back on when the subscription's list can't be loaded: its name and link. */
@Serializable
data class RecoveryLink(val name: String, val link: String)
