package com.example.vpnservice.update

import com.example.vpnservice.ui.platform.AppInfo
import com.example.vpnservice.ui.platform.AppSettings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * "What's new": due once after the installed version changes, judged at the app's start
 * ([WindowsUpdater.checkAtStart]) against the last version the user saw it for. A first install has nothing new to
 * tell and only records its version.
 */
object WhatsNew {
    private const val KEY_SEEN = "whats_new_seen"
    private val prefs = AppSettings.named("app")

    private val _due = MutableStateFlow(false)
    val due: StateFlow<Boolean> = _due.asStateFlow()

    internal fun judge() {
        val seen = prefs.getStringOrNull(KEY_SEEN)
        if (seen == null) prefs.putString(KEY_SEEN, AppInfo.versionName)
        _due.value = seen != null && seen != AppInfo.versionName
    }

    fun shown() {
        prefs.putString(KEY_SEEN, AppInfo.versionName)
        _due.value = false
    }
}
