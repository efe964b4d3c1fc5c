/*
 * Wraps WindowsUpdater.install as a suspending call for the update UI.
 */
package com.example.vpnservice.ui.update

import com.example.vpnservice.update.WindowsUpdater

internal suspend fun installDesktopUpdate() {
    WindowsUpdater.install()
}
