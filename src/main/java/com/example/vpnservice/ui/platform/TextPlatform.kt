package com.example.vpnservice.ui.platform

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.unit.TextUnit

/**
 * Флаги (пары региональных индикаторов) кладутся в SpanStyle со шрифтом из
 * [flagTextStyle]; если шрифта нет, текст возвращается без разметки.
 */
expect fun flagTextStyle(fontSize: TextUnit): TextStyle

fun withFlagFont(text: String): AnnotatedString {
    // Only the font family is used, so the size does not matter here. If there is no family, the
    // text is returned plain.
    val flagFamily = flagTextStyle(TextUnit.Unspecified).fontFamily ?: return AnnotatedString(text)
    return buildAnnotatedString {
        var i = 0
        while (i < text.length) {
            // Флаг — две суррогатные пары подряд, то есть четыре char.
            if (isRegionalIndicator(text, i) && isRegionalIndicator(text, i + 2)) {
                pushStyle(SpanStyle(fontFamily = flagFamily))
                append(text, i, i + 4)
                pop()
                i += 4
                continue
            }
            // A lone indicator, or any other char, is copied without styling, one char at a time.
            append(text[i])
            i++
        }
    }
}

/**
 * U+1F1E6..U+1F1FF are stored as D83C followed by DDE6..DDFF. The length check makes an index past
 * the end return false.
 */
private fun isRegionalIndicator(text: String, index: Int): Boolean =
    index + 1 < text.length && text[index] == '\uD83C' && text[index + 1] in '\uDDE6'..'\uDDFF'
