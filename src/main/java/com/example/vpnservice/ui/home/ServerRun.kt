package com.example.vpnservice.ui.home

// A running stage label with an optional progress fraction.
internal data class ServerRun(
    val stage: String,
    val fraction: Float?,
)
