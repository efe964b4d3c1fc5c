package com.example.vpnservice.ui.home

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.delay

/**
 * Produces a flag that turns true only after [listLoading] has been set
 * for five seconds; otherwise it stays false.
 */
suspend fun ProduceStateScope<Boolean>.slowListLoading(listLoading: Boolean): Unit {
    // Start from false on every run of the producer.
    value = false
    if (listLoading) {
        // If this coroutine is cancelled within the five seconds, value never becomes true.
        delay(5000L)
        value = true
    }
}
