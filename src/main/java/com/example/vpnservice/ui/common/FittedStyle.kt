/*
 * Picks a text style under which every given string fits a width on one line, and also answers
 * whether strings fit as they are. Both functions convert the width to pixels with the current
 * density and cache their result with remember, keyed on texts, style and pixel width. The actual
 * measuring is done by allFit.
 */
package com.example.vpnservice.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.isSpecified

/** Возвращает стиль, в котором все тексты помещаются в [width] на одной строке,
 *  уменьшая размер шрифта не ниже доли [minScale] от исходного. */
@Composable
internal fun rememberFittedStyle(
    texts: List<String>,
    width: Dp,
    style: TextStyle,
    minScale: Float = 0.7f,
): TextStyle {
    val measurer = rememberTextMeasurer()
    val density = LocalDensity.current
    val widthPx = with(density) { width.roundToPx() }
    return remember(texts, style, widthPx) {
        // An unspecified font size cannot be scaled, and a non-positive width cannot be fitted, so
        // either case returns the style unchanged.
        if (!style.fontSize.isSpecified || widthPx <= 0) return@remember style

        var current = style
        // Each pass shrinks the size by 6% while it is still above the floor and some text
        // overflows. The result may therefore still not fit, or may end just under the floor. For
        // example, 20sp with minScale 0.7 goes 20, 18.8, 17.67, 16.61, 15.61, 14.68, 13.80 and
        // then stops, because 13.80 is not above 14.
        while (
            current.fontSize.value > style.fontSize.value * minScale &&
            !allFit(measurer, texts, current, widthPx)
        ) {
            current = current.copy(
                fontSize = current.fontSize * 0.94f,
                lineHeight = if (current.lineHeight.isSpecified) {
                    // Line height shrinks with the font to keep the same ratio. An unspecified
                    // line height is left unspecified.
                    current.lineHeight * 0.94f
                } else {
                    current.lineHeight
                },
            )
        }
        current
    }
}

/** Возвращает, помещаются ли все тексты в [width] при переданном стиле на одной строке. */
@Composable
internal fun rememberAllFit(
    texts: List<String>,
    width: Dp,
    style: TextStyle,
): Boolean {
    val measurer = rememberTextMeasurer()
    val density = LocalDensity.current
    val widthPx = with(density) { width.roundToPx() }
    return remember(texts, style, widthPx) {
        // A non-positive width is reported as not fitting.
        widthPx > 0 && allFit(measurer, texts, style, widthPx)
    }
}

/**
 * With maxLines 1 and no soft wrap, the measured width is each text's full single-line width. An
 * empty list counts as fitting.
 */
private fun allFit(
    measurer: TextMeasurer,
    texts: List<String>,
    style: TextStyle,
    widthPx: Int,
): Boolean =
    texts.all { text ->
        measurer.measure(text, style = style, maxLines = 1, softWrap = false)
            .size.width <= widthPx
    }
