/*
 * Desktop flag style uses a Twemoji font lazily loaded from resources, with a null family when
 * loading fails.
 */
package com.example.vpnservice.ui.platform

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.platform.Font
import androidx.compose.ui.unit.TextUnit

actual fun flagTextStyle(fontSize: TextUnit): TextStyle =
    TextStyle(fontSize = fontSize, fontFamily = flagFamily)

/** Шрифт Twemoji Mozilla из ресурсов; null, если загрузить его не удалось. */
private val flagFamily: FontFamily? by lazy {
    // Any failure, including a missing resource tripping the !! check, yields null, so
    // withFlagFont returns unstyled text.
    runCatching {
        val bytes = DesktopFonts::class.java
            .getResourceAsStream("/fonts/TwemojiMozilla.ttf")!!
            .use { it.readBytes() }
        FontFamily(Font("TwemojiMozilla", bytes))
    }.getOrNull()
}
