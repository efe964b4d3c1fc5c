package com.example.vpnservice.ui.auth

import org.jetbrains.compose.resources.StringResource

/**
 * This class is private, so only code in this file can use it.
 */
private class Advice(
    val title: StringResource,
    val text: StringResource,
    val problem: Boolean,
)
