package com.example.vpnservice.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

/**
 * Owns its own [ViewModelStore] so signed-in screen VMs can be cleared by
 * [reset].
 */
class SignedInScope : ViewModel(), ViewModelStoreOwner {
    override val viewModelStore = ViewModelStore()

    fun reset() {
        // Clears every view model in this store. Later lookups build fresh instances.
        viewModelStore.clear()
    }

    /**
     * The store's view models must not outlive this scope.
     */
    override fun onCleared() {
        viewModelStore.clear()
    }
}
