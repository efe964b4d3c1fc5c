/*
 * Keeps at most maxSize images keyed by URL in least-recently-used order. Both get and put move
 * the key to the end of the insertion-ordered map.
 */
package com.example.vpnservice.ui.account

import androidx.compose.ui.graphics.ImageBitmap

internal class ImageCache(private val maxSize: Int) {
    private val entries = LinkedHashMap<String, ImageBitmap>()

    fun get(url: String): ImageBitmap? {
        val value = entries.remove(url) ?: return null
        entries[url] = value
        return value
    }

    fun put(url: String, image: ImageBitmap) {
        entries.remove(url)
        entries[url] = image
        while (entries.size > maxSize) {
            // The first key is the least recently used, so it is evicted first.
            entries.remove(entries.keys.first())
        }
    }
}
