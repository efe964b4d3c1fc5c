package com.example.vpnservice.ui.platform

import java.util.Properties

/** The installed app: its version and when it was first installed and last updated on this machine. */
object AppInfo {
    val versionName: String by lazy {
        val props = Properties()
        AppInfo::class.java.getResourceAsStream("/version.properties")?.use { props.load(it) }
        props.getProperty("version") ?: "0.0.0"
    }

    class InstallTimes(val firstInstallMs: Long, val lastUpdateMs: Long)

    /** The first start on this machine counts as the install; a start on a new version as an update. */
    fun installTimes(): InstallTimes? {
        val prefs = AppSettings.named("app")
        val now = System.currentTimeMillis()
        val first = prefs.getLongOrNull(KEY_FIRST) ?: now.also { prefs.putLong(KEY_FIRST, it) }
        if (prefs.getStringOrNull(KEY_VERSION) != versionName) {
            if (prefs.hasKey(KEY_VERSION)) prefs.putLong(KEY_UPDATED, now)
            prefs.putString(KEY_VERSION, versionName)
        }
        return InstallTimes(first, prefs.getLong(KEY_UPDATED, first))
    }

    private const val KEY_FIRST = "first_install_ms"
    private const val KEY_UPDATED = "last_update_ms"
    private const val KEY_VERSION = "installed_version"
}
