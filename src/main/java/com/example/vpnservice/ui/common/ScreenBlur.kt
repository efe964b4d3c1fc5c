package com.example.vpnservice.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue

/**
 * Screen blur flag, kept as a holder count rather than a boolean so that one
 * holder leaving doesn't clear the blur while another is still holding it.
 */
object ScreenBlur {
    private var holders by mutableIntStateOf(0)

    /** True while at least one holder is present. */
    val active: Boolean get() = holders > 0

    /** Counts as a holder for as long as this call stays in the composition. */
    @Composable
    fun Hold() {
        DisposableEffect(Unit) {
            // Each Hold adds one on entering and removes one on disposal, so the count is back to
            // zero only once every holder has left.
            holders++
            onDispose { holders-- }
        }
    }
}
