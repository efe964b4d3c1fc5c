package com.example.vpnservice.ui.update

import androidx.compose.runtime.MutableState

import com.example.vpnservice.update.DesktopCheckResult
import com.example.vpnservice.update.WindowsUpdater

/**
 * Result is set before checking clears; if checkNow throws, neither changes.
 */
private suspend fun checkDesktopUpdates(result: MutableState<DesktopCheckResult>, checking: MutableState<Boolean>) {
    result.value = WindowsUpdater.checkNow()
    checking.value = false
}
