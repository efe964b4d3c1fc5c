package com.example.vpnservice.ui.home

import com.example.vpnservice.ui.platform.AppSettings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The tips hidden for good, and when tips were first seen; both kept in the app's settings.
 */
object HomeTipsStore {
    private val prefs by lazy { AppSettings.named(PREFS) }

    /** First time the tips were built on this install; the Support and Friends tips count from it. */
    val firstSeenMs: Long by lazy {
        prefs.getLongOrNull(KEY_FIRST_SEEN) ?: System.currentTimeMillis().also { prefs.putLong(KEY_FIRST_SEEN, it) }
    }

    private val hiddenNames = MutableStateFlow(
        prefs.getString(KEY_HIDDEN, "").split(',').filter { it.isNotEmpty() },
    )

    /** Names of the hidden [TipId]s. */
    val hidden: StateFlow<List<String>> = hiddenNames.asStateFlow()

    fun hide(id: TipId) {
        if (id.name in hiddenNames.value) return
        hiddenNames.value = hiddenNames.value + id.name
        prefs.putString(KEY_HIDDEN, hiddenNames.value.joinToString(","))
    }

    /** Brings every hidden tip back (Settings). */
    fun restoreAll() {
        hiddenNames.value = emptyList()
        prefs.remove(KEY_HIDDEN)
    }

    private const val PREFS = "home_tips"
    private const val KEY_HIDDEN = "hidden"
    private const val KEY_FIRST_SEEN = "first_seen_ms"
}
