/*
 * When its effect is disposed, tells HomeTour to forget the SwitchTile tour target.
 */
package com.example.vpnservice.ui.home

import androidx.compose.runtime.DisposableEffectResult

class SwitchTileDisposer : DisposableEffectResult {
    override fun dispose() {
        HomeTour.forget(TourTarget.SwitchTile)
    }
}
