package com.example.vpnservice.ui.home

import androidx.compose.runtime.DisposableEffectResult

/**
 * Forgets the [TourTarget.ConnectButton] registration on dispose.
 */
class ConnectButtonTourDisposer : DisposableEffectResult {
    override fun dispose() {
        // Runs when the effect leaves composition or restarts, so the registration is dropped.
        HomeTour.forget(TourTarget.ConnectButton)
    }
}
