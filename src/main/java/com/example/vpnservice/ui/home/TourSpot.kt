package com.example.vpnservice.ui.home

import androidx.compose.runtime.Composable
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Shape

// A highlighted tour target: its bounds, the shape of the cut-out and the content shown for it.
class TourSpot(
    val bounds: Rect,
    val shape: Shape,
    val content: @Composable () -> Unit,
)
