/*
 * Builds the rounded card surface, the round avatar with an optional verified badge, and a
 * modifier that draws a progress bar behind content for the home screen. Both the card tint and
 * the progress fill read the shared disable-animations flag and switch between an instant snap and
 * a timed tween. The avatar's tint follows a brightness value collected from the debug settings.
 * ProfileAvatar places its badge by scaling fixed fractions by the avatar size.
 */
package com.example.vpnservice.ui.home

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.BlendMode
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.compositeOver
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.avatar_catgirl
import com.example.vpnservice.ui.settings.DebugSettings
import com.example.vpnservice.ui.settings.ServerListSettings

import org.jetbrains.compose.resources.painterResource

private const val HIGHLIGHT_MS = 400

/**
 * Public so other home-screen pieces can match the card's corners.
 */
val HOME_CARD_SHAPE = RoundedCornerShape(24.dp)

// Verified badge position and size, as fractions of the avatar size
private const val BADGE_X = 0.6171875f
/**
 * With a 64dp avatar, the badge sits at x 39.5dp and y 42dp and is 24dp across.
 */
private const val BADGE_Y = 0.65625f
private const val BADGE_SIZE = 0.375f

private const val PROGRESS_FILL_MS = 500

/**
 * Shared card surface.
 *
 * @param onLongClick if set together with [onClick], long-press is wired too
 * @param highlighted when true the border + background are tinted with the primary color.
 * @param content content placed inside a [Column].
 */
@Composable
fun HomeCard(
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    highlighted: Boolean = false,
    onLongClick: (() -> Unit)? = null,
    content: @Composable ColumnScope.() -> Unit,
) {
    val cs = MaterialTheme.colorScheme
    val shape = HOME_CARD_SHAPE
    // Collected with the lifecycle, so a settings change recomposes the card and picks the snap or
    // tween spec below.
    val disableAnims by ServerListSettings.disableAnimations.collectAsStateWithLifecycle()
    // Highlighting tints the card border + background with the primary colour;
    // the colours animate back when it is cleared.
    val borderColor by animateColorAsState(
        targetValue = if (highlighted) cs.primary.copy(alpha = 0.7f) else cs.outlineVariant.copy(alpha = 0.5f),
        animationSpec = if (disableAnims) snap() else tween(HIGHLIGHT_MS),
        label = "cardBorder",
    )
    // The highlight colour is a 10% primary layer composited over the normal container colour, so
    // it stays opaque.
    val containerColor by animateColorAsState(
        targetValue = if (highlighted) cs.primary.copy(alpha = 0.1f).compositeOver(cs.surfaceContainerLow) else cs.surfaceContainerLow,
        animationSpec = if (disableAnims) snap() else tween(HIGHLIGHT_MS),
        label = "cardColor",
    )
    // The width changes at once, while the border colour animates.
    val borderWidth = if (highlighted) 1.5.dp else 1.dp
    val border = BorderStroke(borderWidth, borderColor)
    // combinedClickable is the only way long-press gets wired, and it needs onClick too. An
    // onLongClick without onClick falls through to the plain, non-clickable surface.
    if (onClick != null && onLongClick != null) {
        // The modifier is clipped to the card shape so the click ripple stays inside the rounded
        // corners.
        Surface(
            modifier = modifier.clip(shape).combinedClickable(onClick = onClick, onLongClick = onLongClick),
            shape = shape,
            color = containerColor,
            border = border,
        ) { Column { content() } }
    } else if (onClick != null) {
        Surface(
            onClick = onClick,
            modifier = modifier,
            shape = shape,
            color = containerColor,
            border = border,
        ) { Column { content() } }
    } else {
        Surface(
            modifier = modifier,
            shape = shape,
            color = containerColor,
            border = border,
        ) { Column { content() } }
    }
}

/** Round "catgirl" profile avatar, tinted by the brightness knob [DebugSettings.avatarBrightness]. */
@Composable
fun CatgirlAvatar(modifier: Modifier = Modifier) {
    val brightness by DebugSettings.avatarBrightness.collectAsStateWithLifecycle()
    // Keyed on brightness, so the filter is rebuilt only when the value changes. Modulate
    // multiplies each pixel by the grey: 1 leaves the image unchanged and 0.5 halves each channel.
    val filter = remember(brightness) { ColorFilter.tint(Color(brightness, brightness, brightness), BlendMode.Modulate) }
    // The primary-colour background shows through any transparent parts of the image, inside the
    // circle clip.
    Image(
        painter = painterResource(Res.drawable.avatar_catgirl),
        contentDescription = null,
        modifier = modifier.clip(CircleShape).background(MaterialTheme.colorScheme.primary),
        colorFilter = filter,
    )
}

/** Avatar with an optional verified badge in its lower-right area. */
@Composable
fun ProfileAvatar(size: Dp, verified: Boolean, badgeColor: Color = MaterialTheme.colorScheme.surfaceContainerLow) {
    val cs = MaterialTheme.colorScheme
    Box(modifier = Modifier.size(size)) {
        CatgirlAvatar(Modifier.size(size))
        // The badge Box is drawn after the avatar, so it paints on top.
        if (verified) {
            Box(
                modifier = Modifier
                    .offset(size * BADGE_X, size * BADGE_Y)
                    .size(size * BADGE_SIZE)
                    .clip(CircleShape).background(badgeColor),
                contentAlignment = Alignment.Center,
            ) {
                // The icon fills the whole badge circle, and the circle's background shows around
                // the icon's shape.
                Icon(Icons.Default.Verified, contentDescription = null, modifier = Modifier.size(size * BADGE_SIZE), tint = cs.onPrimaryContainer)
            }
        }
    }
}

/** Progress fill: translucent-primary rectangle drawn behind the content whose width is
 *  [progress]*100% from the left edge, animated over [PROGRESS_FILL_MS]. [progress] = null
 *  removes the fill. */
@Composable
fun Modifier.progressFill(progress: Float?): Modifier {
    val disableAnims by ServerListSettings.disableAnimations.collectAsStateWithLifecycle()
    // A null progress animates toward 0.
    val animated by animateFloatAsState(
        targetValue = progress ?: 0f,
        animationSpec = if (disableAnims) snap() else tween(PROGRESS_FILL_MS),
        label = "progressFill",
    )
    val fillColor = MaterialTheme.colorScheme.primary.copy(alpha = 0.22f)
    // The animation is still set up before this early return, so it keeps running while no fill is
    // drawn. A later non-null progress then animates from wherever the value has reached.
    if (progress == null) return this
    return drawBehind {
        // With a 300px-wide node and an animated value of 0.4, the rectangle is 120px wide, spans
        // the full height and starts at the left edge.
        drawRect(
            color = fillColor,
            size = size.copy(width = size.width * animated),
        )
    }
}
