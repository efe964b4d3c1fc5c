/*
 * Lets a Compose disposable effect hand back an object that detaches a lifecycle observer when the
 * effect is disposed.
 */
package com.example.vpnservice.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/** Removes the lifecycle observer when the effect leaves composition. */
class LifecycleObserverDisposable(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleEventObserver,
) : DisposableEffectResult {
    override fun dispose() {
        // Removal uses the owner given at construction, so it must be the owner whose lifecycle
        // the observer was added to.
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
