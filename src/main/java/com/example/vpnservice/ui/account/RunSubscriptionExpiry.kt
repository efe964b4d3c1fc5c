/*
 * Suspends until the epoch-millisecond end time, then calls whatever callback onExpired holds at
 * that moment.
 */
package com.example.vpnservice.ui.account

import androidx.compose.runtime.State

import kotlin.time.Clock

import kotlinx.coroutines.delay

internal suspend fun runSubscriptionExpiry(
    end: Long,
    onExpired: State<() -> Unit>,
) {
    val delayMs = end - Clock.System.now().toEpochMilliseconds()
    // If end has already passed, it returns without calling it.
    if (delayMs <= 0) return
    delay(delayMs)
    onExpired.value.invoke()
}
