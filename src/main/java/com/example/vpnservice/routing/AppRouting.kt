package com.example.vpnservice.routing

/** Which apps go through the VPN. */
enum class AppRoutingMode { ALL, ALLOW_LIST, DISALLOW_LIST }

/** Per-app routing: the mode and the apps it lists (on the desktop, program names such as "firefox"). */
data class AppRoutingConfig(
    val mode: AppRoutingMode = AppRoutingMode.ALL,
    val packageNames: Set<String> = emptySet(),
)
