/*
 * Shared Compose pieces for screens that are still loading: a section title that shows a spinner
 * while its content loads, and skeleton placeholders shown during first load. LoadingTitle and
 * SkeletonBlock both collect ServerListSettings.disableAnimations and recompose when it changes,
 * switching to still drawing. CardsSkeleton turns a list of heights into a column of
 * SkeletonBlocks and gives the whole column one accessibility description.
 */
package com.example.vpnservice.ui.common

import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.vpnservice.ui.home.HOME_CARD_SHAPE
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.loading
import com.example.vpnservice.ui.settings.ServerListSettings
import org.jetbrains.compose.resources.stringResource

// Общие элементы экранов: скелетон‑плейсхолдеры первой загрузки и заголовок
// «имя + крутилка».

/**
 * Заголовок секции: имя + спиннер справа, пока секция грузится.
 */
@Composable
fun LoadingTitle(text: String, loading: Boolean) {
    // При отключённых анимациях вместо вращающегося спиннера рисуется
    // статичная дуга.
    val disableAnimations by ServerListSettings.disableAnimations.collectAsStateWithLifecycle()
    Row(verticalAlignment = Alignment.CenterVertically) {
        Text(text)
        if (loading) {
            // The gap and the spinner appear only together, so a title that is not loading has no
            // trailing space.
            Spacer(Modifier.width(12.dp))
            if (disableAnimations) {
                // Giving a fixed progress makes the indicator determinate, so it draws a
                // motionless three-quarter arc instead of spinning.
                CircularProgressIndicator(
                    progress = { 0.75f },
                    modifier = Modifier.size(20.dp),
                    strokeWidth = 2.dp,
                )
            } else {
                // Without progress the indicator is indeterminate and animates continuously.
                CircularProgressIndicator(
                    modifier = Modifier.size(20.dp),
                    strokeWidth = 2.dp,
                )
            }
        }
    }
}

/**
 * Стопка плейсхолдеров: по одному блоку на каждую высоту из [heights] с
 * отступом [spacing]; для доступности вся стопка описывается строкой «загрузка».
 */
@Composable
fun CardsSkeleton(
    heights: List<Dp>,
    modifier: Modifier = Modifier,
    spacing: Dp = 16.dp,
) {
    // The string is resolved here because stringResource is composable and the semantics block is
    // not a composable scope.
    val loading = stringResource(Res.string.loading)
    Column(
        modifier = modifier.semantics { contentDescription = loading },
        verticalArrangement = Arrangement.spacedBy(spacing),
    ) {
        // Spacing goes only between blocks, so heights 100, 100 and 60 with spacing 16 give 2 gaps
        // and a 292dp column. An empty list gives an empty column that still carries the
        // description.
        heights.forEach { SkeletonBlock(it, Modifier.fillMaxWidth()) }
    }
}

/**
 * Плейсхолдер первой загрузки: плоский фон с едва заметным «дыханием»
 * прозрачности. Форма по умолчанию совпадает с формой карт (HOME_CARD_SHAPE).
 * При отключённых анимациях прозрачность фиксирована на нижней границе.
 */
@Composable
internal fun SkeletonBlock(
    height: Dp,
    modifier: Modifier = Modifier,
    shape: Shape = HOME_CARD_SHAPE,
) {
    val disableAnimations by ServerListSettings.disableAnimations.collectAsStateWithLifecycle()
    val base = MaterialTheme.colorScheme.onSurface
    val alpha: Float
    // The transition exists only in the animated branch. Turning the flag on drops it from
    // composition, and turning it off again starts a new cycle from the low alpha.
    if (disableAnimations) {
        alpha = SKELETON_ALPHA_LOW
    } else {
        val transition = rememberInfiniteTransition(label = "skeleton")
        // Alpha moves from 0.05 to 0.11 in 900ms and back, a full cycle of 1800ms. Reading value
        // here recomposes this block on every animation frame.
        alpha = transition.animateFloat(
            initialValue = SKELETON_ALPHA_LOW,
            targetValue = SKELETON_ALPHA_HIGH,
            animationSpec = infiniteRepeatable(
                animation = tween(durationMillis = 900),
                repeatMode = RepeatMode.Reverse,
            ),
            label = "skeleton",
        ).value
    }
    // The Box has no content. The height comes from the parameter, the width from the caller's
    // modifier, and the tinted background is drawn in the given shape.
    Box(
        modifier = modifier
            .height(height)
            .background(base.copy(alpha = alpha), shape),
    )
}

// Форма скелетона для пузырей чата.
val BUBBLE_SKELETON_SHAPE = RoundedCornerShape(18.dp)

// Границы «дыхания» прозрачности скелетона.
private const val SKELETON_ALPHA_LOW = 0.05f
/**
 * Both bounds are alphas over onSurface, so the block stays a faint tint of the surface.
 */
private const val SKELETON_ALPHA_HIGH = 0.11f
