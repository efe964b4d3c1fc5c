package com.example.vpnservice.ui.account

import com.example.vpnservice.data.mobile.ApiException
import com.example.vpnservice.di.AppContainer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** How many of the support operator's messages are not read yet; the home top bar shows it as a badge. */
object SupportUnread {
    private val _count = MutableStateFlow(0)
    val count: StateFlow<Int> = _count.asStateFlow()

    fun set(count: Int) {
        _count.value = count
    }

    /** Asks the server; a failed call leaves the last count. */
    suspend fun refresh() {
        try {
            set(AppContainer.api.supportUnread())
        } catch (e: ApiException) {
            // Shown again on the next refresh.
        }
    }
}
