package com.example.vpnservice.ui.platform

import kotlinx.coroutines.flow.StateFlow

interface AppFileShare {
    /**
     * Observable share state; read its value or collect it for changes.
     */
    val state: StateFlow<ShareState>

    /** Shares the given text. */
    fun share(message: String)

    /** Clears a previous share failure. */
    fun resetFailure()
}
