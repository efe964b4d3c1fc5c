/*
 * Returns setRotationEnabled on the given settings as a bound callback taking a Boolean.
 */
package com.example.vpnservice.ui.settings

import com.example.vpnservice.vpn.monitor.AutoSwitchSettings

fun setRotationEnabledAction(settings: AutoSwitchSettings): (Boolean) -> Unit =
    settings::setRotationEnabled
