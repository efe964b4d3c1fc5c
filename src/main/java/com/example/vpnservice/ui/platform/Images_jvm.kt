/*
 * Handles images on the desktop JVM: it picks a file through a modal AWT dialog, downscales image
 * bytes so the longer side fits a limit, re-encodes them as JPEG, and downloads bytes over HTTP.
 * The picked file is read on the IO dispatcher and delivered through a coroutine. Failures in
 * reading, decoding or downloading become null instead of exceptions.
 */
package com.example.vpnservice.ui.platform

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.toComposeImageBitmap
import java.awt.Color
import java.awt.FileDialog
import java.awt.Frame
import java.awt.RenderingHints
import java.awt.image.BufferedImage
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.HttpURLConnection
import java.net.URI
import javax.imageio.IIOImage
import javax.imageio.ImageIO
import javax.imageio.ImageWriteParam
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun rememberImagePicker(onDismissed: () -> Unit, onPicked: (ByteArray?) -> Unit): ImagePicker {
    val scope = rememberCoroutineScope()
    // The picker is remembered once, so these updated states make it call the latest lambdas
    // rather than the ones from the first composition.
    val callback by rememberUpdatedState(onPicked)
    val dismissed by rememberUpdatedState(onDismissed)
    return remember {
        ImagePicker {
            // Системный диалог выбора файла через AWT.
            val dlg = FileDialog(null as Frame?, "Выберите изображение", FileDialog.LOAD).apply {
                file = "*.jpg;*.jpeg;*.png;*.gif;*.bmp"
                isMultipleMode = false
            }
            // For a modal dialog this call blocks until the user closes it, so the file name can
            // be read right after.
            dlg.isVisible = true
            val name = dlg.file
            if (name == null) {
                // Диалог закрыт без выбора.
                dismissed()
                return@ImagePicker
            }
            val file = File(dlg.directory, name)
            scope.launch {
                // A failed read passes null to onPicked instead of throwing.
                callback(withContext(Dispatchers.IO) { runCatching { file.readBytes() }.getOrNull() })
            }
        }
    }
}

fun decodeScaledImage(bytes: ByteArray, maxSide: Int): ImageBitmap? =
    scaled(bytes, maxSide)?.toComposeImageBitmap()

/**
 * Масштабирование в BufferedImage (общий шаг для decodeScaledImage и scaledJpeg).
 * `null` — битый формат/не изображение.
 */
private fun scaled(bytes: ByteArray, maxSide: Int): BufferedImage? {
    // ImageIO.read gives null for unrecognised formats, and runCatching turns read errors into
    // null too.
    val src = runCatching { ImageIO.read(ByteArrayInputStream(bytes)) }.getOrNull() ?: return null
    val longSide = maxOf(src.width, src.height)
    // Images are never upscaled; a small source is returned unchanged.
    if (longSide <= maxSide) return src
    val scale = maxSide.toDouble() / longSide
    // Example: 4000x3000 with maxSide 1000 gives scale 0.25 and a 1000x750 result; 5000x2 would
    // round its height to 0, so the height is raised to 1.
    val w = (src.width * scale).toInt().coerceAtLeast(1)
    val h = (src.height * scale).toInt().coerceAtLeast(1)
    return BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB).apply {
        createGraphics().run {
            setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR)
            setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY)
            drawImage(src, 0, 0, w, h, null)
            dispose()
        }
    }
}

/**
 * JPEG через ImageIO с явным quality. Перед кодированием изображение сводится
 * на белый фон в TYPE_INT_RGB.
 */
fun scaledJpeg(bytes: ByteArray, maxSide: Int, quality: Int): Pair<ByteArray, ImageBitmap>? {
    val scaledArgb = scaled(bytes, maxSide) ?: return null
    // JPEG has no alpha, so the image is drawn over a white fill and transparent pixels become
    // white.
    val rgb = BufferedImage(scaledArgb.width, scaledArgb.height, BufferedImage.TYPE_INT_RGB)
    rgb.createGraphics().run {
        color = Color.WHITE
        fillRect(0, 0, scaledArgb.width, scaledArgb.height)
        drawImage(scaledArgb, 0, 0, null)
        dispose()
    }
    val writer = ImageIO.getImageWritersByFormatName("jpg").next()
    val out = ByteArrayOutputStream()
    ImageIO.createImageOutputStream(out).use { ios ->
        writer.output = ios
        val param = writer.defaultWriteParam
        param.compressionMode = ImageWriteParam.MODE_EXPLICIT
        // The 0–100 quality maps to 0.0–1.0, so 85 becomes 0.85 and 150 is clamped to 1.0.
        param.compressionQuality = (quality.coerceIn(0, 100).toFloat() / 100f)
        writer.write(null, IIOImage(rgb, null, null), param)
        writer.dispose()
    }
    // The bitmap is built from the flattened RGB image, so the preview matches the encoded content
    // apart from JPEG loss.
    return out.toByteArray() to rgb.toComposeImageBitmap()
}

suspend fun downloadBytes(url: String): ByteArray? = withContext(Dispatchers.IO) {
    runCatching {
        // A non-HTTP URL fails this cast, and runCatching turns that into null.
        val conn = URI(url).toURL().openConnection() as HttpURLConnection
        conn.connectTimeout = 20_000
        conn.readTimeout = 20_000
        try {
            // Any status other than 200 yields null.
            if (conn.responseCode == 200) conn.inputStream.use { it.readBytes() } else null
        } finally {
            conn.disconnect()
        }
    }.getOrNull()
}
