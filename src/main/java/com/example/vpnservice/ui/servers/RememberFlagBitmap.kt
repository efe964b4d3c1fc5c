/*
 * Fetches a flag bitmap from the shared cache, asking again only when the flag, size or screen
 * density changes.
 */
package com.example.vpnservice.ui.servers

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.TextUnit

/**
 * A flag emoji for Canvas-drawn cards. Rasterized once and cached; see [FlagBitmaps].
 */
@Composable
fun rememberFlagBitmap(flag: String, size: TextUnit): ImageBitmap {
    val density = LocalDensity.current
    val measurer = rememberTextMeasurer(0)
    // Density is a key because both the cache key and the raster depend on pixel size.
    return remember(flag, size, density) {
        FlagBitmaps.get(flag, size, density, measurer)
    }
}
