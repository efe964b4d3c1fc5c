/*
 * Formats byte counts and byte rates as localized text in decimal (1000-based) units, showing
 * fewer decimals as the magnitude grows.
 */
package com.example.vpnservice.ui

import androidx.compose.runtime.Composable
import org.jetbrains.compose.resources.stringResource

import com.example.vpnservice.ui.platform.formatFixed
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.bytes_gb
import com.example.vpnservice.ui.resources.bytes_kb
import com.example.vpnservice.ui.resources.bytes_mb
import com.example.vpnservice.ui.resources.speed_kbps
import com.example.vpnservice.ui.resources.speed_mbps

@Composable
fun formatBytes(bytes: Long): String {
    // Negative counts are clamped to zero, so they display in the kilobyte form.
    val b = bytes.coerceAtLeast(0L).toDouble()
    return when {
        // Below a million bytes the value is truncated to whole kilobytes, so 999_999 gives "999".
        b < 1_000_000 ->
            stringResource(Res.string.bytes_kb, (b / 1_000.0).toLong().toString())
        // Megabytes get one decimal below 10 MB and none above. For example, 2_500_000 bytes gives
        // 2.5 and 25_000_000 gives 25.
        b < 1_000_000_000 ->
            stringResource(
                Res.string.bytes_mb,
                (b / 1_000_000.0).byteDecimals(if (b < 10_000_000) 1 else 0),
            )
        else ->
            stringResource(
                Res.string.bytes_gb,
                (b / 1_000_000_000.0).byteDecimals(
                    when {
                        // Gigabytes keep two decimals below 10 GB, one below 100 GB and none
                        // beyond.
                        b < 10_000_000_000 -> 2
                        b < 100_000_000_000 -> 1
                        else -> 0
                    },
                ),
            )
    }
}

private fun Double.byteDecimals(digits: Int): String =
    if (digits == 0) {
        // Zero digits truncate rather than round, so 25.9 gives "25".
        toLong().toString()
    } else {
        formatFixed(this, digits, true)
    }

@Composable
fun formatBitRate(bytesPerSecond: Long): String {
    // Multiplying by 8.0 makes the product a Double, so large rates do not overflow a Long.
    // Negative rates are clamped to zero first.
    val bitsPerSecond = bytesPerSecond.coerceAtLeast(0L) * 8.0
    return if (bitsPerSecond < 1_000_000) {
        // For example, 100_000 bytes per second is 800_000 bits, which shows as "800" kilobits.
        stringResource(Res.string.speed_kbps, (bitsPerSecond / 1_000.0).toLong().toString())
    } else {
        val mbps = bitsPerSecond / 1_000_000.0
        stringResource(Res.string.speed_mbps, formatMbps(mbps))
    }
}

/** One decimal below 10 Mbit/s ("2.5"), whole numbers from there on ("25"), as for megabytes. */
private fun formatMbps(mbps: Double): String = mbps.byteDecimals(if (mbps < 10) 1 else 0)
