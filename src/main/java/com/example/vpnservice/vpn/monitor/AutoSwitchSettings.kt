/*
 * Holds the auto-switch flag, the rotation flag and the rotation interval in the "auto_switch"
 * AppSettings store, and mirrors each in a StateFlow for observers. The flows start from the
 * stored values, or from off, off and 300 seconds, when the object is first touched. Each setter
 * writes the store before the flow, so a restart reads what observers last saw.
 */
package com.example.vpnservice.vpn.monitor

import com.example.vpnservice.ui.platform.AppSettings
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The monitor's switch settings: auto-switch away from a server that went down, and rotation with its interval. */
object AutoSwitchSettings {
    const val MIN_ROTATION_SECONDS = 30
    const val MAX_ROTATION_SECONDS = 3_600

    private val settings = AppSettings.named("auto_switch")
    private val _enabled = MutableStateFlow(settings.getBoolean("enabled", false))
    private val _rotationEnabled = MutableStateFlow(settings.getBoolean("rotation", false))
    private val _rotationSeconds = MutableStateFlow(settings.getInt("rotation_seconds", 300))

    val enabled: StateFlow<Boolean> = _enabled.asStateFlow()
    val rotationEnabled: StateFlow<Boolean> = _rotationEnabled.asStateFlow()

    /** Seconds between rotation hops, within [MIN_ROTATION_SECONDS]..[MAX_ROTATION_SECONDS]. */
    val rotationSeconds: StateFlow<Int> = _rotationSeconds.asStateFlow()

    fun setAutoSwitchEnabled(on: Boolean) {
        settings.putBoolean("enabled", on)
        _enabled.value = on
    }

    fun setRotationEnabled(on: Boolean) {
        settings.putBoolean("rotation", on)
        _rotationEnabled.value = on
    }

    fun setRotationSeconds(seconds: Int) {
        // Out-of-range input is clamped, not refused: 10 becomes 30 and 7200 becomes 3600, and
        // only the clamped value is stored and emitted.
        val value = seconds.coerceIn(MIN_ROTATION_SECONDS, MAX_ROTATION_SECONDS)
        settings.putInt("rotation_seconds", value)
        _rotationSeconds.value = value
    }
}
