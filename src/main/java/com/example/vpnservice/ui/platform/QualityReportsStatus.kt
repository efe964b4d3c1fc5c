package com.example.vpnservice.ui.platform

/** Состояние очереди отчётов. */
data class QualityReportsStatus(
    val waitingTests: Int = 0,
    val lastSentAtMs: Long? = null,
    val sending: Boolean = false,
)
