package com.example.vpnservice.ui.settings

import com.example.vpnservice.ui.platform.AppSettings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** Display options of the server list and the screens around it, kept in the `server_list` settings. */
object ServerListSettings {
    private val store = AppSettings.named("server_list")

    /** Screens skip their animations. */
    val disableAnimations: StateFlow<Boolean> = MutableStateFlow(store.getBoolean("disable_animations", false))
}
