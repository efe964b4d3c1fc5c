package com.example.vpnservice.ui.common

/**
 * A snapshot of one scroll source's geometry.
 */
class ScrollMetrics(
    val offset: Float,
    val max: Float,
    val viewport: Float,
)
