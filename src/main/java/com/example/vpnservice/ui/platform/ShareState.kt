/*
 * Sharing progress as idle, downloading with byte counts, or failed.
 */
package com.example.vpnservice.ui.platform

sealed interface ShareState {
    data object Idle : ShareState
    data class Downloading(val downloaded: Long, val total: Long) : ShareState {
        /**
         * For example, 50 of 200 gives 0.25, and a total of zero or less gives 0.
         */
        val fraction: Float
            get() = if (total > 0) (downloaded.toFloat() / total).coerceIn(0f, 1f) else 0f
    }
    data object Failed : ShareState
}
