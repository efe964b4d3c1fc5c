/*
 * Defines the four bottom navigation tabs. Each tab pairs a label string resource with an outlined
 * icon and a filled icon for its selected state. Entry order sets the ordinals and the order of
 * entries.
 */
package com.example.vpnservice.ui.common

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.Dns
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material.icons.outlined.AccountCircle
import androidx.compose.material.icons.outlined.Dns
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Settings
import androidx.compose.ui.graphics.vector.ImageVector

import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.nav_home
import com.example.vpnservice.ui.resources.nav_profile
import com.example.vpnservice.ui.resources.nav_servers
import com.example.vpnservice.ui.resources.nav_settings

import org.jetbrains.compose.resources.StringResource

/**
 * Each entry passes its outlined icon as icon and its filled counterpart as selectedIcon.
 */
enum class BottomTab(
    val label: StringResource,
    val icon: ImageVector,
    val selectedIcon: ImageVector,
) {
    /**
     * Home, Servers, Profile and Settings are declared in this order, so this is their ordinal
     * order.
     */
    Home(Res.string.nav_home, Icons.Outlined.Home, Icons.Filled.Home),
    Servers(Res.string.nav_servers, Icons.Outlined.Dns, Icons.Filled.Dns),
    Profile(Res.string.nav_profile, Icons.Outlined.AccountCircle, Icons.Filled.AccountCircle),
    Settings(Res.string.nav_settings, Icons.Outlined.Settings, Icons.Filled.Settings),
}
