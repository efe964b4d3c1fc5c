package com.example.vpnservice.ui.account

import com.example.vpnservice.data.mobile.ApiException
import com.example.vpnservice.di.AppContainer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Unread support replies, for the badges that show them: set from the account, refreshed from the API. */
object SupportUnread {
    private val unread = MutableStateFlow(0)
    val count: StateFlow<Int> = unread.asStateFlow()

    fun set(n: Int) {
        unread.value = n
    }

    /** Asks the API for the count; a failed request keeps the last one. */
    suspend fun refresh() {
        try {
            set(AppContainer.api.supportUnread())
        } catch (e: ApiException) {
            // Shown again on the next refresh.
        }
    }
}
