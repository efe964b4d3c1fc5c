package com.example.vpnservice.ui.account

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Удаляет [observer] из жизненного цикла [lifecycleOwner] при dispose.
 *
 * Returned from a DisposableEffect so that leaving composition removes the observer.
 */
class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    /**
     * Removal targets the owner captured at construction, not whichever owner is current later.
     * Removes the same observer instance that was added. A different instance would leave this one
     * registered.
     */
    override fun dispose() {
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
