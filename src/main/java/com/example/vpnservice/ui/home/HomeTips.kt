/*
 * Shows the home screen's tips as a horizontal strip of cards, one card per page. Above the strip
 * is a header with a title, a page counter and, in the wide layout, arrows. Below it is a row of
 * dots. HomeTipsCarousel owns one LazyListState and works out the current page from its layout.
 * Arrows, dots and a released mouse drag all call goTo, which launches scrollToTip; that function
 * either jumps or animates, depending on the disable-animations setting. TipCard draws one card.
 * For a toggle action it shows a "done" overlay first and calls the action's onEnable only after
 * DONE_MS. TipTone.color picks each card's accent colour and checks whether the theme surface is
 * light or dark.
 */
package com.example.vpnservice.ui.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.draggable
import androidx.compose.foundation.gestures.rememberDraggableState
import androidx.compose.foundation.gestures.snapping.SnapPosition
import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowForward
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowLeft
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.AccountBalance
import androidx.compose.material.icons.filled.Apps
import androidx.compose.material.icons.filled.Block
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Devices
import androidx.compose.material.icons.filled.HealthAndSafety
import androidx.compose.material.icons.filled.Redeem
import androidx.compose.material.icons.filled.SettingsEthernet
import androidx.compose.material.icons.filled.SupportAgent
import androidx.compose.material.icons.filled.SwapHoriz
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material.icons.filled.ToggleOn
import androidx.compose.material.icons.filled.Troubleshoot
import androidx.compose.material.icons.filled.ViewAgenda
import androidx.compose.material.icons.filled.Widgets
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.pointer.PointerIcon
import androidx.compose.ui.input.pointer.pointerHoverIcon
import androidx.compose.ui.layout.layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.vpnservice.ui.common.LocalWideLayout
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.tips_counter
import com.example.vpnservice.ui.resources.tips_done
import com.example.vpnservice.ui.resources.tips_hide
import com.example.vpnservice.ui.resources.tips_title
import com.example.vpnservice.ui.settings.ServerListSettings
import kotlin.math.abs
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

/** Предел числа подсказок. */
const val MAX_TIPS = 6

/** Сколько держится сцена «готово», прежде чем опция включится. */
private const val DONE_MS = 1100L

/** Fixed carousel card height. */
private val CARD_HEIGHT = 184.dp

/** Боковой отступ родителя; лента выходит за него от края до края. */
private val SIDE_PADDING = 16.dp

/** Gap between cards equals the side padding. */
private val CARD_GAP = SIDE_PADDING

/** Скорость свайпа (px/s), после которой карусель переходит на соседнюю карточку. */
private const val FLING_VELOCITY = 600f

/** Пиктограмма подсказки. */
val TipId.icon: ImageVector
    get() = when (this) {
        // The when has no else branch, so each TipId value needs an icon here for the code to
        // compile. TipCard shows this icon in the card's badge.
        TipId.ConnectFailed -> Icons.Filled.Troubleshoot
        TipId.RuDirect -> Icons.Filled.AccountBalance
        TipId.AutoSwitch -> Icons.Filled.Sync
        TipId.AppRouting -> Icons.Filled.Apps
        TipId.TunEngine -> Icons.Filled.SettingsEthernet
        TipId.BlockAds -> Icons.Filled.Block
        TipId.CompactList -> Icons.Filled.ViewAgenda
        TipId.QuickTile -> Icons.Filled.ToggleOn
        TipId.SwitchNext -> Icons.Filled.SwapHoriz
        TipId.HomeWidget -> Icons.Filled.Widgets
        TipId.Diagnostics -> Icons.Filled.HealthAndSafety
        TipId.OtherDevices -> Icons.Filled.Devices
        TipId.Support -> Icons.Filled.SupportAgent
        TipId.Friends -> Icons.Filled.Redeem
        TipId.Gift -> Icons.Filled.CardGiftcard
    }

/**
 * Lays out the header, the edge-to-edge card strip and the dots for the given tips. The counter,
 * the arrows and the dots are only shown when there are at least two tips. onHide receives the id
 * of the tip whose close button was pressed.
 */
@Composable
fun HomeTipsCarousel(
    tips: List<HomeTip>,
    onHide: (TipId) -> Unit,
    modifier: Modifier = Modifier,
    // Точки: по центру (по умолчанию) или у левого края.
    dotsAtStart: Boolean = false,
) {
    // The State object is kept, not just its value, and scrollToTip receives it. That way each
    // scroll reads the setting as it is when the scroll runs, not as it was when goTo was created.
    val stillState = ServerListSettings.disableAnimations.collectAsStateWithLifecycle()
    val still by stillState
    // One list state is shared by the LazyRow, the page calculation, goTo and the mouse drag
    // handler. All of them see the same scroll position.
    val listState = rememberLazyListState()
    // The page is the card whose left edge is nearest the viewport start; when the
    // row can't scroll further, the last card is the page.
    val currentState = remember {
        // Recomputed only when the list's layout info or its canScrollForward value changes.
        // Example: visible offsets of -300, 20 and 350 px pick the card at offset 20. If nothing
        // is visible, the page is 0.
        derivedStateOf {
            val info = listState.layoutInfo
            // The totalItemsCount > 0 check keeps an empty list from reporting page -1.
            if (info.totalItemsCount > 0 && !listState.canScrollForward) info.totalItemsCount - 1
            else info.visibleItemsInfo.minByOrNull { abs(it.offset) }?.index ?: 0
        }
    }
    val current by currentState
    // mouse: широкая раскладка – стрелки в шапке и кликабельные точки.
    val mouse = LocalWideLayout.current != null
    // goTo is rebuilt when tips, still, scope or listState change, so it never captures an old
    // list. Each call starts its own coroutine. Indices out of range are clamped later, in
    // scrollToTip.
    val scope = rememberCoroutineScope()
    val goTo: (Int) -> Unit = remember(scope, tips, still, listState) {
        { page ->
            scope.launch { scrollToTip(page, tips, listState, stillState) }
        }
    }

    // Шапка: подпись, счётчик и на ПК стрелки.
    Column(modifier.fillMaxWidth()) {
        // The title takes all free width through weight(1f), which pushes the counter and the
        // arrows to the end of the row.
        Row(Modifier.fillMaxWidth().padding(horizontal = 4.dp), verticalAlignment = Alignment.CenterVertically) {
            Text(
                stringResource(Res.string.tips_title),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.titleSmall,
                modifier = Modifier.weight(1f),
            )
            // With zero or one tip there is nothing to page through, so the counter and the arrows
            // are left out.
            if (tips.size > 1) {
                if (mouse) {
                    // Disabled on the first page. Otherwise it asks goTo for the page before the
                    // current one.
                    PageArrow(Icons.AutoMirrored.Filled.KeyboardArrowLeft, enabled = current > 0) { goTo(current - 1) }
                }
                // current comes from the list's layout and may be larger than the last index of
                // tips, so it is capped first. +1 makes the counter start at 1. Example: current 2
                // with three tips passes 3 and 3 to the string.
                Text(
                    stringResource(Res.string.tips_counter, current.coerceAtMost(tips.lastIndex) + 1, tips.size),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelMedium,
                    modifier = if (mouse) Modifier.padding(horizontal = 4.dp) else Modifier,
                )
                if (mouse) {
                    // Disabled on the last page. Otherwise it steps forward one page.
                    PageArrow(Icons.AutoMirrored.Filled.KeyboardArrowRight, enabled = current < tips.lastIndex) { goTo(current + 1) }
                }
            }
        }

        // The same 10dp gap is used under the strip, above the dots.
        Spacer(Modifier.height(10.dp))
        // The strip is measured 2 × SIDE_PADDING wider than the parent and placed SIDE_PADDING to
        // the left. It still reports the parent's width, so the layout around it stays the same.
        // Inside, maxWidth is the wider width. Example: a 360dp parent gives maxWidth 392dp, and
        // cardWidth = 392 − 32 = 360dp.
        BoxWithConstraints(
            Modifier
                .fillMaxWidth()
                // Выход за поля на SIDE_PADDING с обеих сторон – лента от края до края.
                .layout { measurable, constraints ->
                    val side = SIDE_PADDING.roundToPx()
                    // Width is fixed at the wider value, while the parent's height limits are
                    // passed on unchanged.
                    val placeable = measurable.measure(
                        Constraints.fixedWidth(constraints.maxWidth + 2 * side)
                            .copy(minHeight = constraints.minHeight, maxHeight = constraints.maxHeight),
                    )
                    // Placing at -side moves the wider child back so that its middle lines up with
                    // the parent.
                    layout(constraints.maxWidth, placeable.height) { placeable.place(-side, 0) }
                },
        ) {
            // Ширина карточки – вся лента без боковых отступов.
            val cardWidth = maxWidth - SIDE_PADDING * 2

            // ПК: страницы можно тащить мышью; после отпускания лента встаёт на страницу.
            val dragStart = remember { mutableStateOf(0) }
            // dragged adds up the pixels moved since the drag began, and dragStart holds the page
            // at that moment. onDragEnd reads both when the drag is released.
            val dragged = remember { mutableStateOf(0f) }
            // Needed to turn cardWidth into pixels for the drag threshold.
            val density = LocalDensity.current
            // Drag handling is only added in the wide layout with two or more tips. Otherwise the
            // LazyRow scrolls by its own gestures and snap fling.
            val dragModifier = if (!mouse || tips.size <= 1) Modifier else {
                // Each drag delta is recorded and then applied straight to the list, so the cards
                // follow the pointer while it moves.
                val scrollState = rememberDraggableState { delta ->
                    dragged.value += delta
                    // The delta is negated: moving the pointer right (positive delta) scrolls the
                    // list back toward earlier cards.
                    listState.dispatchRawDelta(-delta)
                }
                // When the drag stops, the list is not left where it is. onDragEnd chooses a page
                // and goTo moves to it, by jump or animation according to the setting.
                Modifier.draggable(
                    state = scrollState,
                    orientation = Orientation.Horizontal,
                    onDragStarted = { onDragStart(currentState, dragStart, dragged) },
                    onDragStopped = { velocity ->
                        onDragEnd(density, cardWidth, velocity, goTo, dragged, dragStart)
                    },
                )
            }

            // key – id подсказки: страницы остаются привязаны к своим карточкам.
            val flingBehavior =
                rememberSnapFlingBehavior(listState, SnapPosition.Start)
            // Sizes work out so that exactly one card shows at rest. With a 392dp viewport, the
            // card fills 16–376dp, and after the 16dp gap the next card starts at 392dp, right at
            // the edge. Snapping to SnapPosition.Start lines up each card's start with the 16dp
            // padding.
            LazyRow(
                modifier = dragModifier,
                state = listState,
                horizontalArrangement = Arrangement.spacedBy(CARD_GAP),
                contentPadding = PaddingValues(horizontal = SIDE_PADDING),
                flingBehavior = flingBehavior,
            ) {
                // Built once for each run of the list content and then called for every index,
                // together with the item scope.
                val itemContent = HomeTipItemContent(tips, onHide, cardWidth, stillState)
                // The count equals tips.size, so item indices match the indices used by the
                // counter, the dots and goTo.
                items(
                    count = tips.size,
                    key = HomeTipKeyAt({ it.id }, tips),
                    contentType = HomeTipContentTypeAt(HomeTipNoContentType, tips),
                ) { index -> itemContent(this, index) }
            }
        }

        // Точки под лентой; на ПК по ним можно кликнуть.
        if (tips.size > 1) {
            // The dot row is aligned to the start with a 4dp inset when dotsAtStart is true;
            // otherwise it is centred.
            Spacer(Modifier.height(10.dp))
            Row(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = if (dotsAtStart) 4.dp else 0.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp, if (dotsAtStart) Alignment.Start else Alignment.CenterHorizontally),
                verticalAlignment = Alignment.Top,
            ) {
                // One dot per tip. The dot for current is 18dp wide and uses the primary colour;
                // the others are 6dp wide and use outlineVariant.
                repeat(tips.size) { i ->
                    val active = i == current
                    // The width change takes 200ms. When animations are disabled, a zero-length
                    // tween makes it immediate.
                    val width by animateDpAsState(
                        if (active) 18.dp else 6.dp,
                        animationSpec = if (still) tween(0) else tween(200),
                        label = "tipDot",
                    )
                    // In the wide layout each dot can be clicked to jump to its tip. Clipping
                    // comes before clickable, so the click ripple keeps the dot's rounded shape.
                    val mouseMod = if (!mouse) Modifier else Modifier
                        .clip(RoundedCornerShape(3.dp))
                        .clickable { goTo(i) }
                        .pointerHoverIcon(PointerIcon.Hand)
                    // size is set before background, so the rounded fill covers exactly the
                    // animated width and the 6dp height.
                    Box(
                        Modifier
                            .size(width, 6.dp)
                            .background(
                                if (active) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.outlineVariant,
                                RoundedCornerShape(3.dp),
                            )
                            .then(mouseMod),
                    )
                }
            }
        }
    }
}

/**
 * A 28dp header button with a 20dp icon and no content description. When enabled is false, the
 * button ignores clicks.
 */
@Composable
private fun PageArrow(icon: ImageVector, enabled: Boolean, onClick: () -> Unit) {
    IconButton(onClick = onClick, enabled = enabled, modifier = Modifier.size(28.dp)) {
        Icon(icon, null, Modifier.size(20.dp))
    }
}

/** Карточка подсказки. */
@Composable
internal fun TipCard(tip: HomeTip, onHide: () -> Unit, modifier: Modifier = Modifier) {
    val scheme = MaterialTheme.colorScheme
    // The accent colour is used for the border, the gradient, the icon badge and the Open action
    // button.
    val accent = tip.tone.color()
    // Toggle сначала показывает сцену «готово», а через DONE_MS включает опцию.
    // remember по id: при смене карточки «готово» не переносится.
    val id = tip.id
    // done starts again at false when the card shows a different tip id. In the code shown it is
    // only ever set to true.
    var done by remember(id) { mutableStateOf(false) }
    // The effect only exists while done is true. If the card leaves composition during the delay,
    // the effect is cancelled and onEnable is not called.
    if (done) {
        // If the action is not a Toggle, the safe cast gives null and nothing is called.
        LaunchedEffect(id) {
            delay(DONE_MS)
            (tip.action as? TipAction.Toggle)?.onEnable?.invoke()
        }
    }
    // The height is fixed, so the text limits below and the weighted spacer decide how the
    // contents fit into 184dp.
    Surface(
        modifier = modifier.height(CARD_HEIGHT),
        shape = RoundedCornerShape(24.dp),
        color = scheme.surfaceContainerLow,
        border = BorderStroke(1.dp, accent.copy(alpha = 0.28f)),
    ) {
        // The default linearGradient runs from the top-left corner to the bottom-right. The accent
        // tint fades to transparent at 62% of that distance.
        Box(
            Modifier.background(
                Brush.linearGradient(0f to accent.copy(alpha = 0.16f), 0.62f to Color.Transparent),
            ),
            contentAlignment = Alignment.TopStart,
        ) {
            // Top to bottom: the header row, the body text, a flexible spacer, then the action.
            Column(Modifier.fillMaxSize().padding(start = 16.dp, top = 12.dp, end = 8.dp, bottom = 12.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The badge is 40dp, tinted with the accent at 20% alpha, with a 22dp icon in
                    // the accent colour.
                    Box(
                        Modifier.size(40.dp).background(accent.copy(alpha = 0.2f), RoundedCornerShape(12.dp)),
                        contentAlignment = Alignment.Center,
                    ) { Icon(tip.id.icon, null, Modifier.size(22.dp), tint = accent) }
                    Spacer(Modifier.width(12.dp))
                    Text(
                        stringResource(tip.titleRes),
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.titleSmall,
                        maxLines = 2,
                        // Длинное название обрезается многоточием.
                        overflow = TextOverflow.Ellipsis,
                        modifier = Modifier.weight(1f),
                    )
                    // Закреплённую подсказку не закрыть – крестик только у остальных.
                    if (!tip.id.pinned) IconButton(onClick = onHide, modifier = Modifier.size(40.dp)) {
                        // This is the only icon in the card with a content description, the
                        // tips_hide string, so screen readers can name the close button.
                        Icon(
                            Icons.Filled.Close,
                            stringResource(Res.string.tips_hide),
                            Modifier.size(20.dp),
                            tint = scheme.onSurfaceVariant,
                        )
                    }
                }
                // Three lines at most, cut off with an ellipsis, so long text cannot push the
                // action out of the fixed height.
                Text(
                    stringResource(tip.textRes),
                    modifier = Modifier.padding(top = 8.dp, end = 8.dp),
                    color = scheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                    maxLines = 3,
                    overflow = TextOverflow.Ellipsis,
                )
                // Takes up whatever height is left, which keeps the action row at the bottom of
                // the card.
                Spacer(Modifier.weight(1f))
                when (val action = tip.action) {
                    is TipAction.Toggle -> {
                        Row(Modifier.fillMaxWidth().padding(end = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                            Text(
                                stringResource(action.label),
                                color = scheme.onSurfaceVariant,
                                style = MaterialTheme.typography.labelLarge,
                                modifier = Modifier.weight(1f),
                            )
                            // Only switching on is handled; a switch-off event is ignored. Once
                            // done is true, the switch stays on and the overlay covers the card.
                            Switch(checked = done, onCheckedChange = { if (it) done = true })
                        }
                    }
                    is TipAction.Open -> Surface(
                        onClick = action.onClick,
                        shape = CircleShape,
                        color = accent.copy(alpha = 0.22f),
                        contentColor = accent,
                        // Высота кнопки не меньше 36dp.
                        modifier = Modifier.heightIn(min = 36.dp),
                    ) {
                        // Label followed by a forward arrow. A tap calls the action's onClick at
                        // once, with no overlay or delay.
                        Row(Modifier.padding(horizontal = 16.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                            Text(stringResource(action.label), style = MaterialTheme.typography.labelLarge)
                            Spacer(Modifier.width(6.dp))
                            Icon(Icons.AutoMirrored.Filled.ArrowForward, null, Modifier.size(18.dp))
                        }
                    }
                }
            }
            // Сцена подтверждения поверх карточки: зелёная галочка и «готово»
            // на полупрозрачном фоне.
            AnimatedVisibility(
                visible = done,
                modifier = Modifier.matchParentSize(),
                enter = fadeIn(),
                exit = fadeOut(),
            ) {
                // Taken from the Benefit tone, so the tick follows the same light and dark rule as
                // the other accents.
                val green = TipTone.Benefit.color()
                // A surface colour at 92% opacity, clipped to the card's 24dp corners, almost
                // hides the card beneath.
                Box(
                    Modifier
                        .fillMaxSize()
                        .clip(RoundedCornerShape(24.dp))
                        .background(scheme.surfaceContainerLow.copy(alpha = 0.92f)),
                    contentAlignment = Alignment.Center,
                ) {
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Icon(Icons.Filled.CheckCircle, null, Modifier.size(36.dp), tint = green)
                        Spacer(Modifier.height(6.dp))
                        Text(
                            stringResource(Res.string.tips_done),
                            color = green,
                            style = MaterialTheme.typography.titleSmall,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Setup and Devices use colours from the theme's scheme. Benefit, Situation and Friends use fixed
 * pairs and pick one side based on the surface colour.
 */
@Composable
private fun TipTone.color(): Color {
    // На светлой теме – насыщенные оттенки, на тёмной – светлые.
    val scheme = MaterialTheme.colorScheme
    // Darkness is judged from the surface colour that is actually in use, not from a system
    // setting. Example: a surface luminance of 0.05 counts as dark.
    val dark = scheme.surface.luminance() < 0.5f
    return when (this) {
        TipTone.Setup -> scheme.primary
        TipTone.Devices -> scheme.tertiary
        TipTone.Benefit -> if (dark) Color(0xFF81C995) else Color(0xFF1E8E3E)
        TipTone.Situation -> if (dark) Color(0xFFFDD663) else Color(0xFFB06000)
        TipTone.Friends -> if (dark) Color(0xFFF2B8D4) else Color(0xFFA0306A)
    }
}

// Snaps when still, otherwise animates. The index is clamped to the current
// tip set.
private suspend fun scrollToTip(index: Int, tips: List<HomeTip>, listState: LazyListState, still: State<Boolean>) {
    // The coerceAtLeast(0) keeps the range valid for an empty list; without it, coerceIn(0, -1)
    // would throw. Example: with three tips, 5 becomes 2, -1 becomes 0, and an empty list gives 0.
    val target = index.coerceIn(0, (tips.size - 1).coerceAtLeast(0))
    // still is read when the scroll begins, so a settings change applies to the next navigation.
    if (still.value) listState.scrollToItem(target) else listState.animateScrollToItem(target)
}

// Drag began: remember the current tip and reset the dragged distance.
private fun onDragStart(current: State<Int>, dragStart: MutableState<Int>, dragged: MutableState<Float>) {
    // The step chosen later is added to this page, not to whatever page the list passes during the
    // drag.
    dragStart.value = current.value
    dragged.value = 0f
}

// Drag ended: move to the neighbour when flung or dragged past a fifth of
// the card, else go back to the tip the drag started on.
private fun onDragEnd(
    density: Density,
    cardWidth: Dp,
    velocity: Float,
    goTo: (Int) -> Unit,
    dragged: MutableState<Float>,
    dragStart: MutableState<Int>,
) {
    // Example: a 360dp card at density 2 is 720px, which gives a 144px threshold.
    val threshold = with(density) { cardWidth.toPx() } / 5
    val step = when {
        // Negative values mean the pointer moved left, which goes forward. The velocity test comes
        // first, so a fast leftward fling goes to the next page even if the total drag was to the
        // right.
        velocity < -FLING_VELOCITY || dragged.value < -threshold -> 1  // next
        velocity > FLING_VELOCITY || dragged.value > threshold -> -1   // previous
        else -> 0
    }
    // Going past either end is clamped in scrollToTip. Example: dragging forward from the last of
    // three tips gives 3, which is clamped back to 2.
    goTo(dragStart.value + step)
}
