/*
 * Exposes WindowsUpdater.download as a no-argument function object usable as a callback.
 */
package com.example.vpnservice.ui.update

import com.example.vpnservice.update.WindowsUpdater

internal class DownloadDesktopUpdate : () -> Unit {
    override fun invoke() {
        WindowsUpdater.download()
    }
}
