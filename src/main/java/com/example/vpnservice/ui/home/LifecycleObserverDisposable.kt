/*
 * Lets a disposable effect detach its lifecycle observer: dispose runs when the effect leaves
 * composition or restarts, and removes the observer from the owner's lifecycle.
 */
package com.example.vpnservice.ui.home

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
