package com.example.vpnservice.ui.platform

import java.awt.Desktop
import java.awt.Toolkit
import java.awt.datatransfer.StringSelection
import java.util.Locale

internal object DesktopSystemActions : SystemActions {
    // Only http and https links are opened as web pages.
    override fun openWebPage(url: String): Boolean {
        // A URL without a colon yields an empty scheme, so it is rejected.
        val scheme = url.substringBefore(':', "").lowercase(Locale.ROOT)
        if (scheme != "https" && scheme != "http") return false
        return openLink(url)
    }

    /**
     * Checks only Desktop availability, not whether browsing is supported.
     */
    override fun canOpenLink(link: String): Boolean = Desktop.isDesktopSupported()

    override fun openLink(link: String): Boolean = DesktopLinks.open(link)

    // Desktop shares text by copying it to the clipboard.
    override fun shareText(text: String) = copy(text)

    // The label is unused; the text goes to the clipboard.
    override fun copySensitiveText(label: String, text: String) = copy(text)

    private fun copy(text: String) {
        // Null owner: no callback when the clipboard is later replaced.
        Toolkit.getDefaultToolkit().systemClipboard.setContents(StringSelection(text), null)
    }
}
