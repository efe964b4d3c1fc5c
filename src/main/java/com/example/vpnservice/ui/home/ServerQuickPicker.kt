/*
 * Shows a full-window popup that dims the screen, redraws the anchor card at its own place with a
 * slight scale-up, and opens a menu under it with an auto row, one row per server and a row
 * leading to all servers. One Animatable, progress, running from 0 to 1, drives the scrim alpha,
 * the card scale, the menu scale and alpha, and the upward slide, so they all move together. Every
 * action goes through close, which sets a closing flag once and launches closeServerQuickPicker
 * with the chosen follow-up action. The popup's screen position, its height and the menu's
 * measured height are kept in state and decide how far card and menu are lifted so the menu stays
 * above the bottom margin.
 */
package com.example.vpnservice.ui.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.outlined.Dns
import androidx.compose.material.icons.outlined.History
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionOnScreen
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.example.vpnservice.ui.common.FullWindow
import com.example.vpnservice.ui.common.HoldDrag
import com.example.vpnservice.ui.common.holdDragTarget
import com.example.vpnservice.ui.platform.withFlagFont
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.auto_card_title
import com.example.vpnservice.ui.resources.home_server_ms
import com.example.vpnservice.ui.resources.quick_auto_hint
import com.example.vpnservice.ui.resources.quick_servers_all
import com.example.vpnservice.ui.resources.quick_servers_failed
import com.example.vpnservice.ui.resources.quick_servers_recent
import com.example.vpnservice.ui.resources.quick_servers_title
import com.example.vpnservice.ui.resources.quick_servers_title_connect
import com.example.vpnservice.ui.settings.ServerListSettings

import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.stringResource

import kotlin.math.roundToInt

/** Видимых серверов в меню, остальные — прокрутка. */
private const val VISIBLE_SERVERS = 5

/** Минимальные отступы от краёв окна при подъёме карточки с меню. */
private val SCREEN_TOP_MARGIN = 56.dp
/**
 * The bottom margin is taken off the window height to get the usable height. The top margin caps
 * how far the card may be lifted.
 */
private val SCREEN_BOTTOM_MARGIN = 40.dp

/**
 * Быстрый выбор сервера: полноэкранный [Popup] с затемнением. Карточка-якорь
 * рисуется поверх затемнения на своём месте и слегка увеличивается, под ней
 * раскрывается меню с автовыбором, списком серверов и переходом ко всем серверам.
 * Если меню не помещается снизу, карточка вместе с меню поднимается.
 */
@Composable
fun ServerQuickPicker(
    /** Карточка-якорь: её границы, содержимое и действие по нажатию. */
    anchor: QuickAnchor,
    servers: List<QuickServer>,
    auto: Boolean,
    connected: Boolean,
    onAuto: () -> Unit,
    onPick: (Int) -> Unit,
    onOpenAll: () -> Unit,
    onDismiss: () -> Unit,
) {
    // The State object is kept as well as its delegated value because it is handed to
    // closeServerQuickPicker, which can then read the setting's current value when closing rather
    // than a value captured here.
    val reduceMotionState = ServerListSettings.disableAnimations.collectAsStateWithLifecycle()
    val reduceMotion by reduceMotionState
    // The start value is fixed once by remember. With reduced motion it starts at 1, so scrim,
    // card and menu are fully shown on the first frame. A later change of the setting does not
    // reset it.
    val progress = remember { Animatable(if (reduceMotion) 1f else 0f) }
    val scope = rememberCoroutineScope()
    // Защита от повторного закрытия, пока идёт анимация закрытия.
    val closing = remember { mutableStateOf(false) }

    // Runs once when the picker enters composition. With damping 0.72 the spring can overshoot
    // past 1, which is why alpha values are clamped with coerceIn below while the scales and the
    // slide are not.
    LaunchedEffect(Unit) {
        if (!reduceMotion) progress.animateTo(1f, spring(dampingRatio = 0.72f, stiffness = 400f))
    }

    val hovered = HoldDrag.hovered
    val haptics = LocalHapticFeedback.current
    // Restarts on every change of the hovered row and fires a haptic tick only for a non-null row,
    // so moving off all rows makes no tick.
    LaunchedEffect(hovered) { if (hovered != null) haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove) }

    // Строка меню — цель выбора удержанием с перетаскиванием.
    fun Modifier.rowModifier(row: QuickRow, navigate: () -> Unit): Modifier =
        holdDragTarget(row, navigate)

    // The first call wins. Later taps, scrim clicks or dismiss requests arriving while closing are
    // ignored, so only one follow-up action is ever passed on.
    fun close(then: () -> Unit) {
        if (closing.value) return
        closing.value = true
        scope.launch { closeServerQuickPicker(progress, onDismiss, then, reduceMotionState) }
    }

    // System dismiss requests go through close with an empty action, so they share the guard and
    // the closing path with taps on the scrim.
    Popup(
        popupPositionProvider = FullWindow,
        onDismissRequest = { close {} },
        properties = PopupProperties(focusable = true),
    ) {
        val density = LocalDensity.current
        // Stays null until the first layout, and nothing inside is drawn before then, because the
        // anchor's bounds can only be placed once the popup's own screen position is known.
        val globalPos = remember { mutableStateOf<Offset?>(null) }
        val windowHeightPx = remember { mutableStateOf(0) }
        // Stays 0 until the menu has been measured once. The lift calculation treats 0 as not yet
        // measured and does not move the card.
        val menuHeightPx = remember { mutableStateOf(0) }
        val scrimInteraction = remember { MutableInteractionSource() }

        // The alpha layer comes before the background so the dark scrim fades in with progress.
        // The clickable without indication closes the picker on taps outside the card and menu.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned { globalPos.value = it.positionOnScreen() }
                .onSizeChanged { windowHeightPx.value = it.height }
                .graphicsLayer { alpha = progress.value.coerceIn(0f, 1f) }
                .background(Color.Black.copy(alpha = 0.55f))
                .clickable(interactionSource = scrimInteraction, indication = null) { close {} },
            contentAlignment = Alignment.TopStart,
        ) {
            globalPos.value?.let { pos ->
                val b = anchor.bounds
                // Anchor bounds and positionOnScreen share screen space, so subtracting the
                // popup's origin gives popup-local pixels. For example, a left edge of 48 px with
                // the popup at x 0 stays 48.
                val localLeft = (b.left - pos.x).roundToInt()
                val localTop = (b.top - pos.y).roundToInt()
                val gapPx = with(density) { 12.dp.roundToPx() }
                val topMarginPx = with(density) { SCREEN_TOP_MARGIN.roundToPx() }
                val bottomMarginPx = with(density) { SCREEN_BOTTOM_MARGIN.roundToPx() }
                val cardHeight = b.height.roundToInt()
                val measuredMenuHeightPx = menuHeightPx.value
                val availableHeight = windowHeightPx.value - bottomMarginPx
                val desiredMenuTop = localTop + cardHeight + gapPx
                // Worked example at density 2.5: window 2000 px, bottom margin 100 px, so usable
                // height 1900. A card at top 1400 with height 200 and a 30 px gap wants the menu
                // at 1630. A 600 px menu then overflows by 1630 + 600 - 1900 = 330 px.
                val overflowPx = desiredMenuTop + measuredMenuHeightPx - availableHeight
                val offsetPx = if (measuredMenuHeightPx == 0) {
                    0
                } else {
                    // The lift may not push the card above the top margin. With a 140 px margin
                    // and a card top of 1400, up to 1260 px is allowed. A card already above the
                    // margin gets 0, so it never moves. A negative overflow is clamped to 0.
                    val maxOffsetPx = (localTop - topMarginPx).coerceAtLeast(0)
                    overflowPx.coerceIn(0, maxOffsetPx)
                }
                // The lift grows with progress, so the card slides up as the picker opens. While
                // the spring overshoots past 1 it briefly rises slightly further than offsetPx.
                val slideUp = (offsetPx * progress.value).roundToInt()
                val cardTop = localTop - slideUp
                // The menu top is taken from the lifted card top, so the gap between card and menu
                // stays the same while they slide.
                val menuTop = cardTop + cardHeight + gapPx
                // Card and menu share the anchor's width, converted from pixels to dp for the
                // width modifier.
                val widthDp = with(density) { (b.right - b.left).toDp() }
                val menuInteraction = remember { MutableInteractionSource() }
                // Карточка-якорь поверх затемнения, при открытии слегка увеличивается.
                Box(
                    modifier = Modifier
                        .offset { IntOffset(localLeft, cardTop) }
                        .width(widthDp)
                        .graphicsLayer {
                            // Grows to 1.035 at full progress around the layer's default centre
                            // origin, so it spreads evenly on all sides without changing its
                            // layout size.
                            val scale = 1f + 0.035f * progress.value
                            scaleX = scale
                            scaleY = scale
                            this.alpha = 1f
                        },
                    contentAlignment = Alignment.TopStart,
                ) {
                    // Hands the card's content a tap handler that closes the picker and passes
                    // anchor.onTap on as the follow-up action.
                    anchor.content { close(anchor.onTap) }
                }

                // The empty clickable swallows taps on the menu's background so they do not reach
                // the scrim, which would close the picker.
                Surface(
                    modifier = Modifier
                        .offset { IntOffset(localLeft, menuTop) }
                        .width(widthDp)
                        .onSizeChanged { menuHeightPx.value = it.height }
                        .graphicsLayer {
                            val p = progress.value
                            // Scales from the top centre, from 0.82 up to full size, so the menu
                            // unfolds downward out of the gap under the card.
                            transformOrigin = TransformOrigin(0.5f, 0f)
                            scaleX = 0.82f + 0.18f * p
                            scaleY = 0.82f + 0.18f * p
                            this.alpha = p.coerceIn(0f, 1f)
                        }
                        .clickable(interactionSource = menuInteraction, indication = null) {},
                    shape = RoundedCornerShape(24.dp),
                    color = MaterialTheme.colorScheme.surfaceContainerHigh,
                    shadowElevation = 12.dp,
                ) {
                    Column(modifier = Modifier.padding(vertical = 6.dp)) {
                        // The title text depends on whether a connection is already up.
                        Text(
                            text = stringResource(
                                if (connected) Res.string.quick_servers_title else Res.string.quick_servers_title_connect,
                            ),
                            modifier = Modifier.padding(start = 20.dp, end = 20.dp, top = 8.dp, bottom = 4.dp),
                            style = MaterialTheme.typography.labelLarge,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                        // Caps the auto row and server rows at the height of the auto row plus
                        // VISIBLE_SERVERS server rows. Longer lists scroll, while the title and
                        // the all-servers row stay fixed outside the scroll area.
                        Column(
                            modifier = Modifier
                                .heightIn(max = visibleListHeight())
                                .verticalScroll(rememberScrollState()),
                        ) {
                            // The same lambda serves the tap and the hold-drag target, so both
                            // ways of choosing go through close.
                            val autoClick = { close(onAuto) }
                            AutoRow(checked = auto, highlighted = hovered == QuickRow.Auto, onClick = autoClick, modifier = Modifier.rowModifier(QuickRow.Auto, autoClick))
                            servers.forEach { server ->
                                val row = QuickRow.Server(server.index)
                                val pickClick = { close { onPick(server.index) } }
                                ServerRow(
                                    server = server,
                                    highlighted = hovered == row,
                                    onClick = pickClick,
                                    modifier = Modifier.rowModifier(row, pickClick),
                                )
                            }
                        }
                        HorizontalDivider(
                            modifier = Modifier.padding(horizontal = 16.dp, vertical = 4.dp),
                            color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.6f),
                        )
                        val allClick = { close(onOpenAll) }
                        // Hold-drag, highlight and click come before the padding, so the highlight
                        // and the tap area cover the whole row, padding included.
                        Row(
                            modifier = Modifier
                                .rowModifier(QuickRow.All, allClick)
                                .fillMaxWidth()
                                .background(hoverColor(hovered == QuickRow.All))
                                .clickable(onClick = allClick)
                                .padding(horizontal = 20.dp, vertical = 14.dp),
                            verticalAlignment = Alignment.CenterVertically,
                        ) {
                            Icon(
                                imageVector = Icons.Outlined.Dns,
                                contentDescription = null,
                                modifier = Modifier.size(22.dp),
                                tint = MaterialTheme.colorScheme.primary,
                            )
                            Spacer(Modifier.width(14.dp))
                            // The weight takes up the free width, which pushes the arrow to the
                            // row's end.
                            Text(stringResource(Res.string.quick_servers_all), modifier = Modifier.weight(1f), style = MaterialTheme.typography.bodyLarge, fontWeight = FontWeight.Medium)
                            Icon(imageVector = Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
                        }
                    }
                }
            }
        }
    }
}

/**
 * The auto row: highlighted while hovered during hold-drag, and it shows a check mark when auto is
 * on.
 */
@Composable
private fun AutoRow(checked: Boolean, highlighted: Boolean, onClick: () -> Unit, modifier: Modifier) {
    val colors = MaterialTheme.colorScheme
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(hoverColor(highlighted))
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Иконка автовыбора на тональной подложке основного цвета
        Box(
            modifier = Modifier
                .size(28.dp)
                .background(colors.primary.copy(alpha = 0.14f), RoundedCornerShape(8.dp)),
            contentAlignment = Alignment.Center,
        ) {
            Icon(imageVector = Icons.Default.AutoAwesome, contentDescription = null, tint = colors.primary, modifier = Modifier.size(18.dp))
        }
        Spacer(Modifier.width(14.dp))
        // The weight keeps the check mark at the row's end. The hint is held to one line and
        // ellipsized so the row height matches the one used in visibleListHeight.
        Column(modifier = Modifier.weight(1f)) {
            Text(stringResource(Res.string.auto_card_title), fontWeight = FontWeight.SemiBold, style = MaterialTheme.typography.bodyLarge)
            Text(stringResource(Res.string.quick_auto_hint), style = MaterialTheme.typography.bodySmall, color = colors.onSurfaceVariant, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
        if (checked) {
            Spacer(Modifier.width(10.dp))
            Icon(imageVector = Icons.Default.Check, contentDescription = null, tint = colors.primary, modifier = Modifier.size(20.dp))
        }
    }
}

/**
 * A server row: flag, name, an optional recent icon, then either a latency badge or a failure
 * label. When latencyMs is set, the badge is shown and the failure label is not, even if failed is
 * true.
 */
@Composable
private fun ServerRow(server: QuickServer, highlighted: Boolean, onClick: () -> Unit, modifier: Modifier) {
    val colors = MaterialTheme.colorScheme
    Row(
        modifier = modifier
            .fillMaxWidth()
            .background(hoverColor(highlighted))
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(modifier = Modifier.size(28.dp), contentAlignment = Alignment.Center) {
            // Labels without a flag fall back to a globe emoji so the icon slot is never empty.
            val flagEmoji = server.label.flag ?: "🌐"
            // dp is converted to sp through the density, which divides out the user's font scale,
            // so the flag keeps a fixed 22 dp size at any font scale.
            Text(text = withFlagFont(flagEmoji), fontSize = with(LocalDensity.current) { 22.dp.toSp() }, maxLines = 1)
        }
        Spacer(Modifier.width(14.dp))
        Text(
            text = server.label.name,
            modifier = Modifier.weight(1f),
            style = MaterialTheme.typography.bodyLarge,
            color = if (server.failed) colors.onSurfaceVariant else colors.onSurface,
            fontWeight = FontWeight.Normal,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        if (server.recent) {
            Spacer(Modifier.width(8.dp))
            Icon(
                imageVector = Icons.Outlined.History,
                contentDescription = stringResource(Res.string.quick_servers_recent),
                tint = colors.onSurfaceVariant,
                modifier = Modifier.size(18.dp),
            )
        }
        Spacer(Modifier.width(10.dp))
        val ms = server.latencyMs
        if (ms != null) {
            // Плашка задержки с тональной заливкой
            Text(
                text = stringResource(Res.string.home_server_ms, ms.toInt()),
                style = MaterialTheme.typography.labelMedium,
                color = latencyColor(ms),
                modifier = Modifier
                    .background(latencyColor(ms).copy(alpha = 0.14f), RoundedCornerShape(8.dp))
                    .padding(horizontal = 8.dp, vertical = 2.dp),
            )
        } else if (server.failed) {
            Text(stringResource(Res.string.quick_servers_failed), style = MaterialTheme.typography.labelMedium, color = colors.error)
        }
    }
}

/**
 * Максимальная высота списка: строка автовыбора плюс [VISIBLE_SERVERS] строк
 * серверов, рассчитанные по высоте строк текущей типографики.
 */
@Composable
private fun visibleListHeight(): Dp {
    // Each server row is the larger of the 28 dp icon box and one bodyLarge line, plus 2 × 11 dp
    // of padding. The auto row takes two text lines plus 2 × 10 dp. With line heights of 24 sp and
    // 16 sp at font scale 1, a server row is 50 dp, the auto row 60 dp, and the cap 60 + 5 × 50 =
    // 310 dp.
    val density = LocalDensity.current
    val typography = MaterialTheme.typography
    val serverLineHeight = with(density) { typography.bodyLarge.lineHeight.toDp() }
    val subtitleLineHeight = with(density) { typography.bodySmall.lineHeight.toDp() }
    val serverRowHeight = maxOf(28.dp, serverLineHeight) + 22.dp
    val autoRowHeight = maxOf(28.dp, serverLineHeight + subtitleLineHeight) + 20.dp
    return autoRowHeight + serverRowHeight * VISIBLE_SERVERS
}

/**
 * A 10 % onSurface tint marks the row under the hold-drag finger. Otherwise the row has no
 * background.
 */
@Composable
private fun hoverColor(on: Boolean): Color =
    if (on) MaterialTheme.colorScheme.onSurface.copy(alpha = 0.1f) else Color.Transparent

/**
 * Цвет задержки: зелёный до 200 мс, жёлтый до 500 мс, иначе цвет ошибки темы.
 */
@Composable
private fun latencyColor(ms: Long): Color = when {
    // The bounds are strict: 199 ms uses the first colour, 200 ms the second, and 500 ms or more
    // the theme's error colour.
    ms < 200 -> Color(0xFF4CAF50)
    ms < 500 -> Color(0xFFFFB300)
    else -> MaterialTheme.colorScheme.error
}
