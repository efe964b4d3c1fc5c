/*
 * Pause-or-dispose result for a resume/pause lifecycle effect whose callback does nothing, so
 * pausing or leaving composition changes nothing.
 */
package com.example.vpnservice.ui.settings

import androidx.lifecycle.compose.LifecyclePauseOrDisposeEffectResult
import androidx.lifecycle.compose.LifecycleResumePauseEffectScope

class QuickAccessPauseOrDisposeResult(
    private val scope: LifecycleResumePauseEffectScope,
) : LifecyclePauseOrDisposeEffectResult {
    override fun runPauseOrOnDisposeEffect() {
        // Nothing to undo on pause or dispose
    }
}
