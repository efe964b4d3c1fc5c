package com.example.vpnservice.ui.update

import com.example.vpnservice.update.DesktopCheckResult
import com.example.vpnservice.update.WindowsUpdater

/**
 * Result is reported before checking clears; checking clears even if the check fails or is cancelled, so no
 * spinner is left behind.
 */
internal suspend fun checkForUpdates(result: (DesktopCheckResult) -> Unit, checking: (Boolean) -> Unit) {
    try {
        result(WindowsUpdater.checkNow())
    } finally {
        checking(false)
    }
}
