package com.example.vpnservice.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Rect

// Where the anchor's tap lands, what the tap does, and the anchor's own visuals.
class QuickAnchor(
    val bounds: Rect,
    val onTap: () -> Unit,
    val content: @Composable (onTap: () -> Unit) -> Unit,
)
