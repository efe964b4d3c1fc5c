/*
 * Dispose result that runs a stored save callback when its effect leaves composition.
 */
package com.example.vpnservice.ui.settings

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.State

class RotationCardDisposeResult(
    private val saveDelegate: State<() -> Unit>,
) : DisposableEffectResult {
    override fun dispose() {
        // Reading value here runs the newest callback, not an earlier one.
        saveDelegate.value.invoke()
    }
}
