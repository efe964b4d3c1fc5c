package com.example.vpnservice.ui.platform

import com.russhwolf.settings.PreferencesSettings
import com.russhwolf.settings.PropertiesSettings
import com.russhwolf.settings.Settings
import java.io.File
import java.nio.file.Files
import java.util.Properties
import java.util.prefs.Preferences

/**
 * The app's persisted settings, one named store per area, kept in the user's Java preferences.
 * `-Dvpnservice.settings=memory` keeps them in memory for the run (tests); `-Dvpnservice.api.url`
 * points the app at another API server than the one on this machine.
 */
object AppSettings {
    private val stores = HashMap<String, Settings>()

    fun named(name: String): Settings = synchronized(stores) {
        stores.getOrPut(name) {
            if (System.getProperty("vpnservice.settings") == "memory") {
                PropertiesSettings(Properties())
            } else {
                PreferencesSettings(Preferences.userRoot().node("com/example/vpnservice/$name"))
            }
        }
    }

    /** Base URL of the service's API server; by default the stand-in on this machine (stubs/). */
    val apiUrl: String
        get() = System.getProperty("vpnservice.api.url")
            ?: named("app").getStringOrNull("api_url")
            ?: "http://127.0.0.1:8780"

    /** Where the app keeps its files (site lists, downloaded updates); a new temporary folder when settings are in memory. */
    val dataDir: File by lazy {
        if (System.getProperty("vpnservice.settings") == "memory") {
            Files.createTempDirectory("vpnservice").toFile()
        } else {
            File(System.getProperty("user.home"), ".vpnservice").apply { mkdirs() }
        }
    }
}
