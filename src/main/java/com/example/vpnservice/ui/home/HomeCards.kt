/*
 * Builds the home screen cards: the server card, the tile row under it, and a generic clickable
 * row, all drawn inside HomeCard. HomeServerCard turns the current ConnectPhase into a ServerRun
 * through serverRunOf. That run drives the spinner, the subtitle text and colour, and the progress
 * bar, and it is null when no work is in progress. Every animated element reads the same
 * disableAnimations flag and swaps its motion for instant or static forms when the flag is set.
 * HomeTiles places up to two HomeTile instances at equal height, and HomeRow is a single
 * full-width row with an optional progress value passed to progressFill.
 */
package com.example.vpnservice.ui.home

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.outlined.Dns
import androidx.compose.material.icons.outlined.Hub
import androidx.compose.material.icons.outlined.Sync
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.intl.LocaleList
import androidx.compose.ui.text.style.Hyphens
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.vpnservice.servers.SelectedServerStore
import com.example.vpnservice.ui.ServerLabel
import com.example.vpnservice.ui.platform.withFlagFont
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.auto_card_title
import com.example.vpnservice.ui.resources.auto_switch_title
import com.example.vpnservice.ui.resources.hero_auto_pick
import com.example.vpnservice.ui.resources.hero_connected
import com.example.vpnservice.ui.resources.hero_connecting_hint
import com.example.vpnservice.ui.resources.hero_selecting
import com.example.vpnservice.ui.resources.home_auto_country
import com.example.vpnservice.ui.resources.home_auto_switch_hint
import com.example.vpnservice.ui.resources.home_routing_title
import com.example.vpnservice.ui.resources.home_server_label
import com.example.vpnservice.ui.resources.home_server_ms
import com.example.vpnservice.ui.servers.countryGroupTitle
import com.example.vpnservice.ui.settings.ServerListSettings
import org.jetbrains.compose.resources.stringResource

// Доля дуги неподвижного спиннера при отключённых анимациях.
private const val STILL_ARC = 0.3f

/** Размер иконки плитки по умолчанию и высота её верхней строки. */
private val TILE_ICON = 30.dp

/** Карточка сервера — показывает состояние подбора в подзаголовке. */
@Composable
fun HomeServerCard(
    phase: ConnectPhase,
    server: ServerLabel?,
    auto: Boolean,
    onClick: () -> Unit,
    onLongClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    val scheme = MaterialTheme.colorScheme

    // still is collected once here and threaded through every animated element below. When it is
    // true there is no content transition, no expand or shrink, snap replaces tween, and
    // CardSpinner draws a fixed arc instead of spinning.
    val still by ServerListSettings.disableAnimations.collectAsStateWithLifecycle()

    // run is non-null only for the Selecting, Refreshing and Connecting phases. Its null-ness
    // decides whether the spinner replaces the icon, whether the subtitle is tinted primary, and
    // whether the progress bar is visible.
    val run = serverRunOf(phase)
    // Страна, выбранная для авто-режима, — из SelectedServerStore.
    val autoCountry by SelectedServerStore.country.collectAsStateWithLifecycle()

    // Последний непустой прогресс удерживаем: run уже null, а бар ещё играет fade-out.
    val lastRun = remember { arrayOfNulls<ServerRun>(1) }.also { it[0] = run ?: it[0] }

    // connected feeds HomeCard and also picks the subtitle text and colour when no work is
    // running.
    val connected = phase is ConnectPhase.Connected

    // The whole card reacts to onClick. onLongClick stays null unless the caller supplies one.
    HomeCard(modifier.fillMaxWidth(), onClick, connected, onLongClick) {
        Column(Modifier.padding(horizontal = 20.dp, vertical = 16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // A fixed 44dp slot keeps the text column in the same place whether a flag, a
                // spinner or an icon is shown.
                Box(
                    modifier = Modifier.size(44.dp),
                    contentAlignment = Alignment.Center,
                ) {
                    val flag = server?.flag
                    // A flag wins over everything else. When the server has one, no spinner is
                    // drawn even while run is non-null, and only the progress bar below signals
                    // the work.
                    if (flag != null) {
                        // Флаг — эмодзи-шрифтом, размер задан в dp, а не от масштаба шрифта.
                        Text(
                            text = withFlagFont(flag),
                            fontSize = with(LocalDensity.current) { 30.dp.toSp() },
                            maxLines = 1,
                        )
                    } else {
                        // This tinted rounded square is the fallback whenever there is no flag,
                        // including when server is null.
                        Box(
                            modifier = Modifier
                                .size(44.dp)
                                .clip(RoundedCornerShape(12.dp))
                                .background(scheme.primary.copy(alpha = 0.14f)),
                            contentAlignment = Alignment.Center,
                        ) {
                            // The spinner is 22dp inside the 44dp square. It is passed still so it
                            // also freezes when animations are off.
                            if (run != null) {
                                // Пока идёт работа — спиннер вместо иконки.
                                CardSpinner(22.dp, strokeWidth = 2.5.dp, still = still)
                            } else {
                                // AutoAwesome is used for auto mode or a missing server. Dns is
                                // used only for a manually chosen server that has no flag.
                                Icon(
                                    imageVector = if (auto || server == null)
                                        Icons.Filled.AutoAwesome else Icons.Outlined.Dns,
                                    contentDescription = null,
                                    modifier = Modifier.size(24.dp),
                                    tint = scheme.primary,
                                )
                            }
                        }
                    }
                }
                Spacer(Modifier.width(16.dp))
                // weight(1f) gives the texts all the width left over, so the ping badge or arrow
                // stays pinned at the end and long names are ellipsized instead of pushing it out.
                Column(Modifier.weight(1f)) {
                    // Подзаголовок: стадия работы или статус подключения.
                    AnimatedContent(
                        targetState = run?.stage ?: stringResource(
                            if (connected) Res.string.hero_connected else Res.string.home_server_label,
                        ),
                        modifier = Modifier.fillMaxWidth(),
                        transitionSpec = {
                            if (still) NoTransition
                            else fadeIn(tween(250)) togetherWith fadeOut(tween(150))
                        },
                        label = "serverStage",
                        // Анимация только при смене части до « · »; хвост обновляется на месте.
                        contentKey = { it.substringBefore(" · ") },
                    ) { phrase ->
                        Text(
                            text = phrase,
                            color = if (run != null || connected) scheme.primary
                            else scheme.onSurfaceVariant,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = MaterialTheme.typography.bodySmall,
                        )
                    }
                    // The branches are checked in order, so a known server name always wins.
                    // Without one, Selecting shows hero_selecting, auto mode shows the country
                    // text, and anything else shows hero_auto_pick. For example, with auto true,
                    // server null, a non-Selecting phase and autoCountry null, both let calls are
                    // skipped and auto_card_title is used.
                    Text(
                        text = when {
                            server != null -> server.name
                            phase is ConnectPhase.Selecting -> stringResource(Res.string.hero_selecting)
                            auto -> autoCountry?.let(::countryGroupTitle)
                                ?.let { stringResource(Res.string.home_auto_country, it) }
                                ?: stringResource(Res.string.auto_card_title)
                            else -> stringResource(Res.string.hero_auto_pick)
                        },
                        fontWeight = FontWeight.SemiBold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = MaterialTheme.typography.titleMedium,
                    )
                }
                // Пинг лидера подбора — в конце ряда; без него остаётся обычная стрелка.
                val ms = (phase as? ConnectPhase.Selecting)?.leaderMs
                // ms is non-null only in the Selecting phase with a reported leaderMs. In every
                // other phase the arrow icon takes this place.
                if (ms != null) {
                    Spacer(Modifier.width(8.dp))
                    // The badge shares the primary colour at 0.14 alpha with the icon square, so
                    // both read as one accent.
                    Text(
                        text = stringResource(Res.string.home_server_ms, ms),
                        modifier = Modifier
                            .clip(RoundedCornerShape(8.dp))
                            .background(scheme.primary.copy(alpha = 0.14f))
                            .padding(horizontal = 8.dp, vertical = 3.dp),
                        color = scheme.primary,
                        fontWeight = FontWeight.SemiBold,
                        style = MaterialTheme.typography.labelLarge,
                    )
                } else {
                    // The arrow is the default trailing element whenever no ping is available.
                    Icon(
                        Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null,
                        tint = scheme.onSurfaceVariant,
                    )
                }
            }
            // Полоса прогресса выезжает под строкой и уезжает, когда работа закончилась.
            AnimatedVisibility(
                visible = run != null,
                enter = if (still) EnterTransition.None else expandVertically() + fadeIn(),
                exit = if (still) ExitTransition.None else shrinkVertically() + fadeOut(),
            ) {
                // Both indicator branches share one modifier, so switching between the
                // indeterminate and determinate bar keeps the same 4dp rounded shape and 14dp gap.
                val barModifier = Modifier
                    .padding(top = 14.dp)
                    .fillMaxWidth()
                    .height(4.dp)
                    .clip(CircleShape)
                // The track colour is computed once for both branches.
                val track = scheme.primary.copy(alpha = 0.18f)
                // During the exit animation run is already null, so the fraction falls back to
                // lastRun. For example, if the phase goes from Selecting at fraction 0.6 to
                // Connected, the shrinking bar still shows 0.6 instead of jumping to an
                // indeterminate bar. A non-null run always takes priority.
                val fraction = (run ?: lastRun[0])?.fraction
                // An indeterminate bar is used only when no fraction is known and animations are
                // on. With still set, a missing fraction falls into the else branch and shows a
                // static bar at zero.
                if (fraction == null && !still) {
                    LinearProgressIndicator(
                        modifier = barModifier,
                        trackColor = track,
                        gapSize = 0.dp,
                    )
                } else {
                    // Без доли (при отключённых анимациях) бар стоит на нуле.
                    val shown by animateFloatAsState(
                        targetValue = fraction ?: 0f,
                        // При отключённых анимациях — сразу к значению.
                        animationSpec = if (still) snap() else tween(500),
                        label = "serverProgress",
                    )
                    // progress is read through a lambda, so the animated shown value is picked up
                    // at draw time while it tweens over 500ms, or jumps at once under snap.
                    LinearProgressIndicator(
                        progress = { shown },
                        modifier = barModifier,
                        trackColor = track,
                        gapSize = 0.dp,
                        // Без точки-стопа на конце трека.
                        drawStopIndicator = {},
                    )
                }
            }
        }
    }
}

/**
 * Стадия работы для карточки сервера: подпись и доля прогресса.
 * null — когда фаза ничем не занята.
 */
@Composable
private fun serverRunOf(phase: ConnectPhase): ServerRun? = when (phase) {
    is ConnectPhase.Selecting -> ServerRun(
        stage = heroSubtitle(phase).removeSuffix("…"), // работу и так показывает спиннер
        fraction = phase.progress.fraction.takeIf { phase.progress.stage != AutoSelectStage.Preparing },
    )
    is ConnectPhase.Refreshing -> ServerRun(
        stage = heroSubtitle(phase).removeSuffix("…"),
        fraction = null,
    )
    is ConnectPhase.Connecting -> ServerRun(
        stage = stringResource(Res.string.hero_connecting_hint),
        fraction = null,
    )
    else -> null
}

/**
 * Спиннер карточки. На «Отключить анимации» — неподвижная дуга [STILL_ARC] вместо
 * вечного кручения бесфазного [CircularProgressIndicator].
 */
@Composable
private fun CardSpinner(size: Dp, strokeWidth: Dp, still: Boolean) {
    // With animations off, a determinate indicator is fixed at STILL_ARC on a transparent track.
    // Only that arc is drawn, and nothing moves.
    if (still) {
        CircularProgressIndicator(
            progress = { STILL_ARC },
            modifier = Modifier.size(size),
            strokeWidth = strokeWidth,
            trackColor = Color.Transparent,
        )
    } else {
        // This is the plain indeterminate indicator, which spins for as long as it is composed.
        CircularProgressIndicator(modifier = Modifier.size(size), strokeWidth = strokeWidth)
    }
}

/** Плитки под карточкой сервера: роутинг (если есть сводка) и автопереключение. */
@Composable
fun HomeTiles(
    routingSummary: String?,
    onOpenRouting: () -> Unit,
    autoSwitchEnabled: Boolean,
    onAutoSwitchChange: (Boolean) -> Unit,
) {
    // The Row's intrinsic minimum height pairs with fillMaxHeight inside HomeTile. Each tile
    // stretches to the tallest one.
    Row(
        Modifier
            .fillMaxWidth()
            // Высота по самому высокому ребёнку: плитки одинаковые, даже если тексты
            // занимают разное число строк
            .height(IntrinsicSize.Min),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        // When routingSummary is null the routing tile is left out. The auto-switch tile, with
        // weight(1f), then fills the whole row.
        if (routingSummary != null) {
            HomeTile(
                icon = Icons.Outlined.Hub,
                title = stringResource(Res.string.home_routing_title),
                text = routingSummary,
                onClick = onOpenRouting,
                modifier = Modifier.weight(1f),
                iconSize = 27.dp,
            )
        }
        // This tile passes onClick as null. Its tap handling comes entirely from toggleable in its
        // modifier, which HomeTile hands on to HomeCard, and the toggle state comes from
        // autoSwitchEnabled.
        HomeTile(
            icon = Icons.Outlined.Sync,
            title = stringResource(Res.string.auto_switch_title),
            text = stringResource(Res.string.home_auto_switch_hint),
            onClick = null, // тап обрабатывает toggleable на всей плитке
            modifier = Modifier
                .weight(1f)
                // Отклик toggleable — в границах формы карточки
                .clip(HOME_CARD_SHAPE)
                .toggleable(autoSwitchEnabled, role = Role.Switch, onValueChange = onAutoSwitchChange),
            trailing = {
                // Только индикатор: переключает вся плитка
                Switch(checked = autoSwitchEnabled, onCheckedChange = null)
            },
        )
    }
}

/**
 * Draws one tile card: a TILE_ICON-high top row with the icon at the start and an optional
 * trailing element at the end, then a bold title and a secondary hint. iconSize changes only the
 * drawn icon, not the row height, so tiles with different icon sizes keep their titles aligned.
 */
@Composable
private fun HomeTile(
    icon: ImageVector,
    title: String,
    text: String,
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
    iconSize: Dp = TILE_ICON,
    trailing: (@Composable () -> Unit)? = null,
) {
    val scheme = MaterialTheme.colorScheme

    // fillMaxHeight works together with IntrinsicSize.Min in HomeTiles to give sibling tiles equal
    // height. It is applied after the caller's modifier, so weight and toggleable from HomeTiles
    // are kept.
    HomeCard(modifier.fillMaxHeight(), onClick) {
        Column(Modifier.padding(18.dp)) {
            // Строка высотой TILE_ICON: иконка слева, trailing по центру справа
            Box(Modifier.fillMaxWidth().height(TILE_ICON)) {
                Icon(
                    icon,
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.CenterStart).size(iconSize),
                    tint = scheme.primary,
                )
                if (trailing != null) {
                    // With an unbounded height, a trailing element taller than TILE_ICON is
                    // measured at its own height and centred on the row. It is not forced into the
                    // row's 30dp.
                    Box(Modifier.align(Alignment.CenterEnd).wrapContentHeight(unbounded = true)) {
                        trailing()
                    }
                }
            }
            // The fixed gaps of 22dp and 8dp keep titles on the same baseline in every tile,
            // because the top row always has the same height.
            Spacer(Modifier.height(22.dp))
            Text(
                title,
                fontWeight = FontWeight.SemiBold,
                // При нехватке места заголовок переносится по слогам
                style = MaterialTheme.typography.titleSmall.copy(
                    localeList = LocaleList("ru"),
                    hyphens = Hyphens.Auto,
                ),
            )
            Spacer(Modifier.height(8.dp))
            // The hint has no maxLines, so long text grows the tile. The equal-height Row then
            // stretches the neighbouring tile to match.
            Text(
                text,
                color = scheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
    }
}

/**
 * Draws a full-width clickable card row: an icon, up to two lines of text, and a trailing arrow.
 * progress defaults to null and is handed unchanged to progressFill.
 */
@Composable
fun HomeRow(icon: ImageVector, text: String, onClick: () -> Unit, progress: Float? = null) {
    val scheme = MaterialTheme.colorScheme

    HomeCard(Modifier.fillMaxWidth(), onClick) {
        // progressFill comes before padding in the chain, so it acts on the row's full bounds
        // rather than the padded inner area.
        Row(
            modifier = Modifier.progressFill(progress).padding(horizontal = 20.dp, vertical = 16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(icon, contentDescription = null, modifier = Modifier.size(24.dp), tint = scheme.onSurfaceVariant)
            Spacer(Modifier.width(16.dp))
            // weight(1f) keeps the arrow at the end. Text longer than two lines is cut off with an
            // ellipsis.
            Text(
                text,
                modifier = Modifier.weight(1f),
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = MaterialTheme.typography.bodyLarge,
            )
            Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = scheme.onSurfaceVariant)
        }
    }
}
