package com.example.vpnservice.ui.auth

/**
 * This enum is private, so it is visible only in this file.
 */
private enum class AuthMode { LOGIN, REGISTER }
