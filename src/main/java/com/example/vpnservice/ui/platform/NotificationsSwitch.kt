/*
 * Exposes two notification toggles as read-only StateFlow values, each changed through its own
 * setter.
 */
package com.example.vpnservice.ui.platform

import kotlinx.coroutines.flow.StateFlow

/** Переключатели уведомлений платформы. */
interface NotificationsSwitch {
    val off: StateFlow<Boolean>

    val switchAlerts: StateFlow<Boolean>

    fun setOff(off: Boolean)

    fun setSwitchAlerts(on: Boolean)
}
