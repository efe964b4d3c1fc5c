package com.example.vpnservice.auth

import com.example.vpnservice.ui.platform.elapsedRealtimeMs
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The sign-in link waiting for the user: the sign-in screen asks before using it, and a signed-in app asks
 * to switch accounts first. A newer link replaces an older one; each step acts only on the link it saw.
 */
object PendingAuthLink {
    /** [offeredAtMs] is on the [elapsedRealtimeMs] clock. */
    class Pending(val link: AuthDeepLink, val switchConfirmed: Boolean, val offeredAtMs: Long)

    private val _pending = MutableStateFlow<Pending?>(null)
    val pending: StateFlow<Pending?> = _pending.asStateFlow()

    /** Whether the app's window is started; the shell keeps it up to date. */
    @Volatile
    var isStarted: Boolean = false

    fun offer(link: AuthDeepLink) {
        _pending.value = Pending(link, switchConfirmed = false, offeredAtMs = elapsedRealtimeMs())
    }

    /** Claims [pending] for use; false when it was dropped or replaced. */
    fun takeIfCurrent(pending: Pending): Boolean = _pending.compareAndSet(pending, null)

    fun drop(pending: Pending) {
        _pending.compareAndSet(pending, null)
    }

    /** The user agreed to leave the current account for [pending]; false when it is no longer current. */
    fun confirmSwitchIfCurrent(pending: Pending): Boolean = _pending.compareAndSet(
        pending,
        Pending(pending.link, switchConfirmed = true, offeredAtMs = pending.offeredAtMs),
    )

    fun confirmSwitch(pending: Pending) {
        confirmSwitchIfCurrent(pending)
    }
}
