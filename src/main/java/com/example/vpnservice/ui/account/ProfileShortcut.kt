/*
 * Lists the profile menu shortcuts, each pairing a label string resource with an icon.
 */
package com.example.vpnservice.ui.account

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Logout
import androidx.compose.material.icons.outlined.Devices
import androidx.compose.material.icons.outlined.Group
import androidx.compose.material.icons.outlined.SupportAgent
import androidx.compose.ui.graphics.vector.ImageVector
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.account_friends
import com.example.vpnservice.ui.resources.account_logout
import com.example.vpnservice.ui.resources.account_support
import com.example.vpnservice.ui.resources.account_vpn_devices
import org.jetbrains.compose.resources.StringResource

/**
 * Declaration order fixes each entry's ordinal and the order of entries, so reordering changes any
 * menu built from them.
 */
enum class ProfileShortcut(
    val label: StringResource,
    val icon: ImageVector,
) {
    Support(Res.string.account_support, Icons.Outlined.SupportAgent),
    Friends(Res.string.account_friends, Icons.Outlined.Group),
    Devices(Res.string.account_vpn_devices, Icons.Outlined.Devices),
    /**
     * An auto-mirrored icon flips horizontally in right-to-left layouts.
     */
    Logout(Res.string.account_logout, Icons.AutoMirrored.Outlined.Logout),
}
