package com.example.vpnservice.ui.common

import androidx.compose.ui.geometry.Rect

/**
 * Layout rects of one bottom-bar tab: [item] the whole item, [icon] its icon box,
 * [label] its label.
 */
class TabSpot(val item: Rect, val icon: Rect, val label: Rect)
