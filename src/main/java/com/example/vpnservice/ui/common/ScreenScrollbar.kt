package com.example.vpnservice.ui.common

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.drag
import androidx.compose.foundation.gestures.animateScrollBy
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.layout.boundsInRoot
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.runtime.rememberCoroutineScope
import kotlinx.coroutines.launch
import kotlin.math.min
import kotlin.math.roundToInt

/** Scrollbars of the enclosing [ScreenScrollbarHost], or null when no host is in composition. */
val LocalScreenScrollbars: ProvidableCompositionLocal<ScreenScrollbars?> = staticCompositionLocalOf { null }

/**
 * Registers a scrollable pane with the enclosing [ScreenScrollbarHost], which
 * draws an in-app scrollbar for it. Without a host in composition this is a
 * no-op.
 *
 * [state] is read only while drawing/dragging.
 */
@Composable
fun Modifier.screenScrollbar(state: ScrollState): Modifier =
    register(this, state) {
        ScrollMetrics(
            offset = state.value.toFloat(),
            max = state.maxValue.toFloat(),
            viewport = state.viewportSize.toFloat(),
        )
    }

/**
 * [LazyListState] counterpart of the [ScrollState] overload for vertical lists.
 * The offset/extent is a position *estimate* (Compose exposes no total list
 * height), derived from the mean size of the currently composed items.
 */
@Composable
fun Modifier.screenScrollbar(state: LazyListState): Modifier =
    register(this, state) {
        val info = state.layoutInfo
        val visible = info.visibleItemsInfo
        val viewport = (info.viewportEndOffset - info.viewportStartOffset).toFloat()
        // Max 0 makes thumb() return null, which hides the bar for an empty list.
        if (visible.isEmpty() || info.totalItemsCount == 0) {
            ScrollMetrics(0f, 0f, viewport)
        } else {
            // mainAxisItemSpacing is reported separately from item.size, so fold it in.
            val gap = info.mainAxisItemSpacing.toFloat()
            // Mean item size plus one gap, since each item but the last is followed by a gap.
            // Sizes 100, 120 and 80 with an 8 px gap give 100 + 8 = 108.
            val averageItem = visible.sumOf { it.size }.toFloat() / visible.size + gap
            // n items have n - 1 gaps, so one gap is taken back off. With 50 items of 108: 5400 -
            // 8 = 5392, plus content padding.
            val contentHeight = averageItem * info.totalItemsCount - gap +
                info.beforeContentPadding + info.afterContentPadding
            val max = maxOf(0f, contentHeight - viewport)
            // Pinning to 0 or max at the ends keeps the thumb flush with the track ends even when
            // the size estimate is off.
            val offset = when {
                !state.canScrollBackward -> 0f
                !state.canScrollForward -> max
                else -> min(max, state.firstVisibleItemIndex * averageItem + state.firstVisibleItemScrollOffset)
            }
            // Hide the thumb when the list cannot scroll either way.
            ScrollMetrics(offset, if (state.canScrollForward || state.canScrollBackward) max else 0f, viewport)
        }
    }

@Composable
private fun register(modifier: Modifier, state: ScrollableState, read: () -> ScrollMetrics): Modifier {
    // Without a host, the modifier is returned unchanged and nothing is registered.
    val bars = LocalScreenScrollbars.current ?: return modifier
    // One source per scroll state.
    val source = remember(state) { ScrollbarSource(state, read) }
    // Keying on bars and source re-registers when either changes. The old source is removed on
    // dispose.
    DisposableEffect(bars, source) {
        bars.sources.add(source)
        onDispose { bars.sources.remove(source) }
    }
    // Track the pane's vertical extent in root coordinates.
    return modifier.onGloballyPositioned { layoutCoordinates ->
        val bounds = layoutCoordinates.boundsInRoot()
        source.top = bounds.top
        source.bottom = bounds.bottom
    }
}

/**
 * Hosts a screen's in-app scrollbars when running wide: publishes
 * [LocalScreenScrollbars] to [content] and paints a scrollbar for the most
 * recently registered pane at the right edge of [modifier], level with that
 * pane. When not wide it just places [content] in a plain top-start [Box].
 */
@Composable
fun ScreenScrollbarHost(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    // When not wide, no host is provided, so every screenScrollbar call below is a no-op.
    if (LocalWideLayout.current == null) {
        Box(modifier, contentAlignment = Alignment.TopStart) { content() }
        return
    }
    val bars = remember { ScreenScrollbars() }
    var hostTop by remember { mutableFloatStateOf(0f) }
    Box(
        modifier.onGloballyPositioned { hostTop = it.boundsInRoot().top },
        contentAlignment = Alignment.TopStart,
    ) {
        CompositionLocalProvider(LocalScreenScrollbars provides bars) { content() }
        // Only the most recently registered pane shows a bar.
        val latest = bars.sources.lastOrNull()
        if (latest != null) {
            ScrollbarTrack(latest, hostTop, Modifier.align(Alignment.TopEnd))
        }
    }
}

/**
 * Thumb geometry for a track of [track] px given [metrics], or null if there is
 * nothing to scroll. The proportional length is kept between [minThumb] (or the
 * track, if shorter) and the whole track.
 */
private fun thumb(metrics: ScrollMetrics, track: Float, minThumb: Float): Thumb? {
    // Null means no thumb, so drawing and gesture handling both skip.
    if (metrics.max <= 0f || track <= 0f) return null
    // Length is the viewport's share of the whole content. Track 400, viewport 800 and max 1200
    // give 400 * 800 / 2000 = 160.
    val raw = track * metrics.viewport / (metrics.viewport + metrics.max)
    // The lower bound is capped at the track, because coerceIn throws when its minimum exceeds its
    // maximum. This happens on tracks shorter than minThumb.
    val length = raw.coerceIn(min(minThumb, track), track)
    // The free travel is scaled by the scroll fraction. With offset 600 of 1200: (400 - 160) * 0.5
    // = 120.
    val top = (track - length) * (metrics.offset / metrics.max).coerceIn(0f, 1f)
    return Thumb(top, length)
}

/**
 * The pane's thumb, docked to the right and level with the pane, with
 * hover/drag animations and the drag and track-click gesture handling.
 */
@Composable
private fun ScrollbarTrack(source: ScrollbarSource, hostTop: Float, modifier: Modifier) {
    val heightPx = source.bottom - source.top
    // No bar is shown for a pane with zero or negative height.
    if (heightPx <= 0f) return
    val density = LocalDensity.current
    val scope = rememberCoroutineScope()
    var hovered by remember { mutableStateOf(false) }
    var dragging by remember { mutableStateOf(false) }
    val active = hovered || dragging
    // Thin at rest, thicker and brighter on hover/drag.
    val width by animateDpAsState(if (active) 8.dp else 4.dp, animationSpec = tween(150), label = "scrollbarWidth")
    val thumbAlpha by animateFloatAsState(
        when {
            dragging -> 0.55f
            active -> 0.42f
            else -> 0.24f
        },
        animationSpec = tween(150),
        label = "scrollbarAlpha",
    )
    val trackAlpha by animateFloatAsState(
        if (active) 0.06f else 0f,
        animationSpec = tween(150),
        label = "scrollbarTrack",
    )
    val color = MaterialTheme.colorScheme.onSurface
    val minThumbPx = with(density) { 32.dp.toPx() }
    val padPx = with(density) { 4.dp.toPx() }
    val heightDp = with(density) { heightPx.toDp() }

    Box(
        modifier
            .offset { IntOffset(0, (source.top - hostTop).roundToInt()) }
            .width(16.dp)
            .height(heightDp)
            .pointerInput(source) {
                awaitPointerEventScope {
                    while (true) {
                        val event = awaitPointerEvent()
                        when (event.type) {
                            PointerEventType.Enter -> hovered = true
                            PointerEventType.Exit -> hovered = false
                            else -> Unit
                        }
                    }
                }
            }
            .pointerInput(source) {
                awaitEachGesture {
                    val down = awaitFirstDown()
                    val metrics = source.metrics()
                    // The track is inset by padPx at both ends. Thumb tops are measured from that
                    // inset, as in drawBehind.
                    val track = size.height - 2 * padPx
                    // When there is nothing to scroll, the press is left unconsumed for other
                    // handlers.
                    val currentThumb = thumb(metrics, track, minThumbPx) ?: return@awaitEachGesture
                    down.consume()
                    val localY = down.position.y - padPx
                    val onThumb = localY in currentThumb.top..(currentThumb.top + currentThumb.height)
                    if (!onThumb) {
                        // Track click: page toward the click.
                        val page = metrics.viewport * 0.9f
                        scope.launch {
                            source.state.animateScrollBy(if (localY < currentThumb.top) -page else page)
                        }
                        return@awaitEachGesture
                    }
                    // Content px per thumb px.
                    val ratio = metrics.max / (track - currentThumb.height).coerceAtLeast(1f)
                    dragging = true
                    // The finally block clears dragging even when the gesture is cancelled
                    // mid-drag.
                    try {
                        drag(down.id) { change ->
                            source.state.dispatchRawDelta(change.positionChange().y * ratio)
                            change.consume()
                        }
                    } finally {
                        dragging = false
                    }
                }
            }
            .drawBehind {
                val track = size.height - 2 * padPx
                val currentThumb = thumb(source.metrics(), track, minThumbPx) ?: return@drawBehind
                val barWidth = width.toPx()
                // The bar is right-aligned with a 4 dp margin inside the 16 dp hit area.
                val x = size.width - barWidth - with(density) { 4.dp.toPx() }
                val cornerRadius = CornerRadius(barWidth / 2, barWidth / 2)
                if (trackAlpha > 0f) {
                    drawRoundRect(
                        color = color.copy(alpha = trackAlpha),
                        topLeft = Offset(x, padPx),
                        size = Size(barWidth, track),
                        cornerRadius = cornerRadius,
                    )
                }
                drawRoundRect(
                    color = color.copy(alpha = thumbAlpha),
                    topLeft = Offset(x, padPx + currentThumb.top),
                    size = Size(barWidth, currentThumb.height),
                    cornerRadius = cornerRadius,
                )
            },
    )
}

/**
 * `verticalScroll` that also registers the pane's scrollbar (see [screenScrollbar]).
 */
@Composable
fun Modifier.verticalScrollWithBar(state: ScrollState = rememberScrollState()): Modifier =
    screenScrollbar(state).verticalScroll(state)
