package com.example.vpnservice.ui.update

import com.example.vpnservice.update.WindowsUpdater

/**
 * Function object: each invocation calls WindowsUpdater.download() once.
 */
internal class DesktopUpdateBannerDownload2 : () -> Unit {
    override fun invoke() {
        WindowsUpdater.download()
    }
}
