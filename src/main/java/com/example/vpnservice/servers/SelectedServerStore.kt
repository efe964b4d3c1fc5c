package com.example.vpnservice.servers

import com.example.vpnservice.ui.platform.AppSettings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The user's choice of server, kept across starts: auto mode and its country group, the chosen server's key,
 * recent picks and pinned servers. The store also holds the cached server list (SubscriptionViewModel), so
 * [clear] at logout drops everything tied to the account.
 */
class SelectedServerStore {
    private val settings = AppSettings.named(NAME)

    fun loadAuto(): Boolean = settings.getBoolean(AUTO, true)

    fun saveAuto(auto: Boolean) = settings.putBoolean(AUTO, auto)

    fun loadKey(): String? = settings.getStringOrNull(KEY)

    fun saveKey(key: String) = settings.putString(KEY, key)

    /** The country group auto mode picks within; null for all servers. */
    fun saveCountry(group: String?) {
        if (group == null) settings.remove(COUNTRY) else settings.putString(COUNTRY, group)
        countryState.value = group
    }

    /** Remembers a server picked by hand, for the recent ones. */
    fun rememberPick(key: String) = putList(RECENT, (listOf(key) + recentKeys()).distinct().take(RECENT_COUNT))

    /** Servers picked by hand, the latest first. */
    fun recentKeys(): List<String> = list(RECENT)

    fun pinnedKeys(): List<String> = list(PINNED)

    fun savePinned(keys: List<String>) = putList(PINNED, keys)

    fun clear() {
        settings.clear()
        countryState.value = null
    }

    private fun list(name: String): List<String> = settings.getString(name, "").split('\n').filter { it.isNotEmpty() }

    private fun putList(name: String, keys: List<String>) = settings.putString(name, keys.joinToString("\n"))

    companion object {
        internal const val NAME = "servers"
        private const val AUTO = "auto"
        private const val KEY = "key"
        private const val COUNTRY = "country"
        private const val RECENT = "recent"
        private const val PINNED = "pinned"
        private const val RECENT_COUNT = 5

        private val countryState = MutableStateFlow(AppSettings.named(NAME).getStringOrNull(COUNTRY))

        /** The country group of auto mode, as [saveCountry] last set it. */
        val country: StateFlow<String?> = countryState.asStateFlow()
    }
}
