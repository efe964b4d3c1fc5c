package com.example.vpnservice.ui.auth

/** Which form the sign-in screen shows. */
internal enum class AuthMode { LOGIN, REGISTER }
