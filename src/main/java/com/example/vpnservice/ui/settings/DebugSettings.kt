package com.example.vpnservice.ui.settings

import com.example.vpnservice.ui.platform.AppSettings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** Knobs of the settings screen's debug section, kept in [AppSettings]. */
object DebugSettings {
    private const val KEY_AVATAR = "avatar_brightness"
    private val prefs = AppSettings.named("debug")

    private val _avatarBrightness = MutableStateFlow(prefs.getFloat(KEY_AVATAR, 1f))
    /** Multiplier of the profile avatar's colour channels: 1 leaves it as drawn, 0 makes it black. */
    val avatarBrightness: StateFlow<Float> = _avatarBrightness.asStateFlow()

    fun setAvatarBrightness(value: Float) {
        val brightness = value.coerceIn(0f, 1f)
        prefs.putFloat(KEY_AVATAR, brightness)
        _avatarBrightness.value = brightness
    }

    /** Back to the defaults. */
    fun reset() = setAvatarBrightness(1f)
}
