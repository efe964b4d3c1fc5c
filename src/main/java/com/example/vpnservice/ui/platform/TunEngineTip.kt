/*
 * Composable checks for showing the TUN engine tip, plus a plain switch action.
 */
package com.example.vpnservice.ui.platform

import androidx.compose.runtime.Composable

/** Подсказка переключения TUN-движка. */
interface TunEngineTip {
    @Composable fun applies(): Boolean
    @Composable fun toSingBox(): Boolean
    fun switchEngine()
}
