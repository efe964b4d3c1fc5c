/*
 * Binds setSwitchAlerts on the given switch into a callback taking one Boolean.
 */
package com.example.vpnservice.ui.settings

import com.example.vpnservice.ui.platform.NotificationsSwitch

fun setSwitchAlertsAction(notificationsSwitch: NotificationsSwitch): (Boolean) -> Unit =
    notificationsSwitch::setSwitchAlerts
