package com.example.vpnservice.ui.platform

import androidx.compose.runtime.Composable

/** Платформенные действия UI. */
interface SystemActions {
    fun openWebPage(url: String): Boolean
    /**
     * This is a check to pair with openLink, so the UI can test a link before offering it.
     */
    fun canOpenLink(link: String): Boolean
    fun openLink(link: String): Boolean
    fun shareText(text: String)
    fun copySensitiveText(label: String, text: String)
}

/** The platform's actions, the same instance across recompositions. */
@Composable
expect fun rememberSystemActions(): SystemActions
