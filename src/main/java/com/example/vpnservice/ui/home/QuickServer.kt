package com.example.vpnservice.ui.home

import com.example.vpnservice.ui.ServerLabel

// A server row in the quick picker.
data class QuickServer(
    val index: Int,
    val label: ServerLabel,
    val latencyMs: Long?,
    /** Was picked before. */
    val recent: Boolean,
    /** Measured and found down. */
    val failed: Boolean,
)
