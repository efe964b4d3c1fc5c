/*
 * Measures an emoji string with the flag text style, draws that layout onto a new bitmap, and
 * caches up to 64 results under the string plus its rounded pixel size, e.g. 12.sp at density 2.5
 * keys as @30.
 */
package com.example.vpnservice.ui.servers

import androidx.compose.ui.graphics.Canvas
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.CanvasDrawScope
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.drawText
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.TextUnit
import com.example.vpnservice.ui.platform.flagTextStyle
import kotlin.math.roundToInt

/** A small LRU of rasterized emoji glyphs. */
object FlagBitmaps {
    private val cache = LinkedHashMap<String, ImageBitmap>()
    private const val MAX_FLAGS = 64

    fun get(flag: String, size: TextUnit, density: Density, measurer: TextMeasurer): ImageBitmap {
        val px = with(density) { size.toPx() }
        // Keyed on the flag and its rendered pixel size.
        val key = "$flag@${px.roundToInt()}"
        // Re-inserting a hit moves it to the end, so the first key is always the least recently
        // used.
        cache.remove(key)?.let {
            cache[key] = it
            return it
        }
        val layout = measurer.measure(flag, flagTextStyle(size), softWrap = false, density = density)
        // Clamped to 1 so an empty layout still gives a valid bitmap.
        val width = layout.size.width.coerceAtLeast(1)
        val height = layout.size.height.coerceAtLeast(1)
        val bitmap = ImageBitmap(width, height)
        val drawScope = CanvasDrawScope()
        val canvas = Canvas(bitmap)
        drawScope.draw(
            density,
            LayoutDirection.Ltr,
            canvas,
            Size(width.toFloat(), height.toFloat()),
        ) { drawText(layout) }
        cache[key] = bitmap
        // One entry is added per miss, so dropping the oldest keeps at most 64.
        if (cache.size > MAX_FLAGS) {
            cache.remove(cache.keys.first())
        }
        return bitmap
    }
}
