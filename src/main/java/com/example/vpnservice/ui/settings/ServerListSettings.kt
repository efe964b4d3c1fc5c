package com.example.vpnservice.ui.settings

import com.example.vpnservice.ui.platform.AppSettings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Server-list and appearance switches of the settings screen, kept in [AppSettings]; all off by default. */
object ServerListSettings {
    private val prefs = AppSettings.named("server_list")

    private fun flag(key: String) = MutableStateFlow(prefs.getBoolean(key, false))

    private fun save(flow: MutableStateFlow<Boolean>, key: String, on: Boolean) {
        prefs.putBoolean(key, on)
        flow.value = on
    }

    private val _disableAnimations = flag("disable_animations")
    private val _ignoreRecommended = flag("ignore_recommended")
    private val _compactList = flag("compact_list")
    private val _flatList = flag("flat_list")
    private val _extraTools = flag("extra_tools")
    private val _preciseServerTest = flag("precise_server_test")

    /** Reduced motion: transitions, loaders and other animations are drawn still. */
    val disableAnimations: StateFlow<Boolean> = _disableAnimations.asStateFlow()
    /** Auto-select looks for the fastest server without preferring the recommended ones. */
    val ignoreRecommended: StateFlow<Boolean> = _ignoreRecommended.asStateFlow()
    val compactList: StateFlow<Boolean> = _compactList.asStateFlow()
    /** All servers in one list, not grouped by country. */
    val flatList: StateFlow<Boolean> = _flatList.asStateFlow()
    val extraTools: StateFlow<Boolean> = _extraTools.asStateFlow()
    /** Servers are tested through a real proxy connection rather than by ping. */
    val preciseServerTest: StateFlow<Boolean> = _preciseServerTest.asStateFlow()

    fun setDisableAnimations(on: Boolean) = save(_disableAnimations, "disable_animations", on)
    fun setIgnoreRecommended(on: Boolean) = save(_ignoreRecommended, "ignore_recommended", on)
    fun setCompactList(on: Boolean) = save(_compactList, "compact_list", on)
    fun setFlatList(on: Boolean) = save(_flatList, "flat_list", on)
    fun setExtraTools(on: Boolean) = save(_extraTools, "extra_tools", on)
    fun setPreciseServerTest(on: Boolean) = save(_preciseServerTest, "precise_server_test", on)
}
