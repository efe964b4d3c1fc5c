package com.example.vpnservice.ui.platform

/**
 * Memberless: the class whose loader reads the bundled fonts (TextPlatform_jvm.kt).
 */
internal object DesktopFonts
