package com.example.vpnservice.ui

import com.example.vpnservice.presentation.SubscriptionState
import com.example.vpnservice.presentation.SubscriptionStatus
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * Projects a [Flow] of [SubscriptionState] down to a flow of just its [SubscriptionStatus].
 */
fun Flow<SubscriptionState>.statusFlow(): Flow<SubscriptionStatus> =
    map { state: SubscriptionState -> state.status }
