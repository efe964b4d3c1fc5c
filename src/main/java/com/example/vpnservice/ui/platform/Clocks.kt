package com.example.vpnservice.ui.platform

import java.math.BigDecimal
import java.math.RoundingMode

/** Monotonic milliseconds, for intervals; not a wall-clock time. */
fun elapsedRealtimeMs(): Long = System.nanoTime() / 1_000_000

/** [value] with [digits] decimals (half-up), without trailing zeros when [trimZeros] is set. */
fun formatFixed(value: Double, digits: Int, trimZeros: Boolean): String {
    val fixed = BigDecimal.valueOf(value).setScale(digits, RoundingMode.HALF_UP)
    return (if (trimZeros) fixed.stripTrailingZeros() else fixed).toPlainString()
}
