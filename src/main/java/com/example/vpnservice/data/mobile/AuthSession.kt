package com.example.vpnservice.data.mobile

import com.russhwolf.settings.Settings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Whether the app holds a session with the API server. */
sealed class AuthState {
    object LoggedIn : AuthState()

    /** [reasonCode] is the server's code when it ended the session; null when the user signed out. */
    data class LoggedOut(val reasonCode: String?) : AuthState()
}

/**
 * The signed-in session: its token, kept in [settings] so it survives a restart, and the [state] the app
 * follows to show sign-in or the signed-in shell.
 */
class AuthSession(private val settings: Settings) {
    private val _state = MutableStateFlow<AuthState>(
        if (settings.getStringOrNull(KEY_TOKEN) != null) AuthState.LoggedIn else AuthState.LoggedOut(null),
    )
    val state: StateFlow<AuthState> = _state.asStateFlow()

    val token: String? get() = settings.getStringOrNull(KEY_TOKEN)

    /** The subscription link last reported for this session; null until the account is loaded. */
    @Volatile
    var subscriptionUrl: String? = null

    fun start(token: String) {
        settings.putString(KEY_TOKEN, token)
        subscriptionUrl = null
        _state.value = AuthState.LoggedIn
    }

    /** Drops the token; [reasonCode] tells why the server ended the session, null for a sign-out. */
    fun end(reasonCode: String?) {
        settings.remove(KEY_TOKEN)
        subscriptionUrl = null
        _state.value = AuthState.LoggedOut(reasonCode)
    }

    private companion object {
        const val KEY_TOKEN = "session_token"
    }
}
