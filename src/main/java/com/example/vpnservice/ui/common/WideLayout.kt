package com.example.vpnservice.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Layout hints for screens shown in a wide window.
 */
class WideLayout(
    /** Max width of the scrolling content column. */
    val contentMaxWidth: Dp = 760.dp,
    /** Optional block pinned at the bottom of the side rail. */
    val sideBarFooter: (@Composable () -> Unit)? = null,
)

/**
 * Параметры широкой раскладки; по умолчанию не заданы (null).
 */
val LocalWideLayout = compositionLocalOf<WideLayout?> { null }
