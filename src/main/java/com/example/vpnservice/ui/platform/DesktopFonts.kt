package com.example.vpnservice.ui.platform

/**
 * Private and memberless, so it is visible only within this file.
 */
private object DesktopFonts
