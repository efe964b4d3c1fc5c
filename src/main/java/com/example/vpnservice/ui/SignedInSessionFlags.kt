package com.example.vpnservice.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.vpnservice.presentation.SubscriptionViewModel
import com.example.vpnservice.vpn.ConnectOutcome
import com.example.vpnservice.vpn.VpnPlatform
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

/** Session flags (lifecycle / connect preparation) for the signed-in UI. */
class SignedInSessionFlags : ViewModel() {
    /** Set once the initial load has a first result. */
    var initialLoadDone = false

    /** True once the app has been in the background. */
    var wasInBackground = false

    /**
     * Runs in viewModelScope, so it is also cancelled when these flags are cleared.
     */
    private var connectRefresh: Job? = null

    /** Outcome of the last connect preparation. */
    val connectOutcome = MutableStateFlow<ConnectOutcome?>(null)

    /** Connect preparation is still running. */
    val isPreparingConnect: Boolean get() = connectRefresh?.isActive == true

    fun prepareConnect(viewModel: SubscriptionViewModel, preferredKey: String?) {
        // Repeat calls while running are dropped, and the running job keeps its first arguments.
        if (isPreparingConnect) return
        connectRefresh = viewModelScope.launch {
            // Set only if the job completes. Cancelling leaves the previous outcome in place.
            connectOutcome.value = VpnPlatform.current.prepareConnect(viewModel, preferredKey)
        }
    }

    fun cancelConnectPreparation() {
        connectRefresh?.cancel()
    }
}
