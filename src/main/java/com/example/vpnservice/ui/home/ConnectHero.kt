/*
 * Draws the home screen's connect card, whose whole look is chosen by the ConnectPhase passed in.
 * ConnectHero picks animated container and content colours for the phase, then lays out a badge, a
 * title, a subtitle, a trailing action icon and a bottom progress bar, each switching on that same
 * phase. Every animation reads the reduced-motion setting from ServerListSettings and uses snaps
 * or NoTransition when it is on. rememberSettledPhase stands apart from the card: it turns a live
 * phase into one that stays on Selecting or Refreshing for a moment after the phase drops to Idle.
 */
package com.example.vpnservice.ui.home

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.ContentTransform
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.animation.togetherWith
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.PowerSettingsNew
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material.icons.filled.TravelExplore
import androidx.compose.material.icons.filled.VerifiedUser
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.inset
import androidx.compose.ui.graphics.drawscope.rotate
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.vpnservice.servers.SelectedServerStore
import com.example.vpnservice.ui.platform.withFlagFont
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.connect
import com.example.vpnservice.ui.resources.disconnect
import com.example.vpnservice.ui.resources.disconnecting
import com.example.vpnservice.ui.resources.hero_auto_pick
import com.example.vpnservice.ui.resources.hero_auto_pick_group
import com.example.vpnservice.ui.resources.hero_cancel
import com.example.vpnservice.ui.resources.hero_connect
import com.example.vpnservice.ui.resources.hero_connected
import com.example.vpnservice.ui.resources.hero_connecting
import com.example.vpnservice.ui.resources.hero_connecting_hint
import com.example.vpnservice.ui.resources.hero_disconnecting
import com.example.vpnservice.ui.resources.hero_leader
import com.example.vpnservice.ui.resources.hero_leader_ms
import com.example.vpnservice.ui.resources.hero_locked
import com.example.vpnservice.ui.resources.hero_no_servers
import com.example.vpnservice.ui.resources.hero_refresh_api
import com.example.vpnservice.ui.resources.hero_refresh_link
import com.example.vpnservice.ui.resources.hero_refresh_recovery
import com.example.vpnservice.ui.resources.hero_refresh_servers
import com.example.vpnservice.ui.resources.hero_refresh_whitelist
import com.example.vpnservice.ui.resources.hero_refreshing
import com.example.vpnservice.ui.resources.hero_selecting
import com.example.vpnservice.ui.resources.hero_stage_latency
import com.example.vpnservice.ui.resources.hero_stage_reachability
import com.example.vpnservice.ui.resources.home_vpn_active
import com.example.vpnservice.ui.resources.subscription_loading
import com.example.vpnservice.ui.resources.subscription_locked_connect_hint
import com.example.vpnservice.ui.resources.testing_start
import com.example.vpnservice.ui.servers.countryGroupTitle
import com.example.vpnservice.ui.settings.ServerListSettings
import com.example.vpnservice.vpn.RefreshStep
import kotlinx.coroutines.delay
import org.jetbrains.compose.resources.stringResource

/**
 * A transition with no enter or exit animation, zero z-index and a null SizeTransform, so
 * AnimatedContent swaps content at once and does not animate its size; it is used wherever reduced
 * motion is on.
 */
val NoTransition =
    ContentTransform(EnterTransition.None, ExitTransition.None, 0f, null)

/**
 * Diameter of the tinted halo circle behind the badge content.
 */
private val BADGE = 56.dp

/**
 * Size of the badge box and of the ring canvases, leaving 4 dp around the 56 dp halo so rings and
 * the pulse draw outside it.
 */
private val BADGE_RING = 64.dp

/**
 * Duration in milliseconds of the container and content colour fades.
 */
private const val COLOR_MS = 400

/**
 * Returns the phase to display, holding the last Selecting or Refreshing phase for IDLE_SETTLE_MS
 * after the phase becomes Idle. Example: Selecting then Idle shows Selecting for 400 ms and then
 * Idle; Connected then Idle shows Idle at once, because lastRun is cleared by any non-idle phase
 * that is not a run.
 */
@Composable
fun rememberSettledPhase(phase: ConnectPhase): SettledPhase {
    val idle = phase is ConnectPhase.Idle
    // A plain array rather than state, so writing it during composition never triggers
    // recomposition; it only remembers the most recent non-idle phase.
    val lastRun = remember { arrayOfNulls<ConnectPhase>(1) }
    // Updated only while not idle, so after the switch to Idle it still holds the phase seen just
    // before.
    if (!idle) lastRun[0] = if (phase.inRun) phase else null
    var settled by remember { mutableStateOf(false) }
    var retain by remember { mutableStateOf(false) }
    // Keyed on idle, so every change between idle and non-idle cancels a pending delay and
    // restarts; leaving Idle within 400 ms means settled never becomes true for that idle spell.
    LaunchedEffect(idle) {
        settled = false
        if (idle) {
            delay(IDLE_SETTLE_MS)
            settled = true
        } else {
            // Clears the flag set by onPersisted, so it only applies to the idle spell in which it
            // was called.
            retain = false
        }
    }
    // Remembered once so callers get a stable lambda; calling it makes the Idle phase show at once
    // instead of waiting out the hold.
    val onPersisted: () -> Unit = remember { { retain = true } }
    // The held phase is shown only while idle, before the delay ends and before onPersisted is
    // called; if there was no run phase, the Idle phase itself is used.
    val step = if (idle && !settled && !retain) lastRun[0] ?: phase else phase
    return SettledPhase(step, onPersisted)
}

private const val IDLE_SETTLE_MS = 400L

/**
 * True for the two phases that rememberSettledPhase keeps on screen after they end.
 */
private val ConnectPhase.inRun: Boolean
    get() = this is ConnectPhase.Selecting || this is ConnectPhase.Refreshing

/**
 * The whole card is one clickable Surface; connectAction maps the tap to one of the three
 * callbacks by phase, and phase.tappable turns the click off.
 */
@Composable
fun ConnectHero(
    phase: ConnectPhase,
    onConnect: () -> Unit,
    onCancelAutoSelect: () -> Unit,
    onDisconnect: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val onClick = connectAction(phase, onConnect, onCancelAutoSelect, onDisconnect)
    // Collected with lifecycle awareness, so the setting is only observed while the screen is at
    // least started.
    val reducedMotion by ServerListSettings.disableAnimations.collectAsStateWithLifecycle()
    val scheme = MaterialTheme.colorScheme
    // Idle uses the primary colours only when ready; every busy phase shares the secondary
    // container, and Locked matches not-ready Idle.
    val (targetContainer, targetContent) = when (phase) {
        is ConnectPhase.Idle ->
            if (phase.ready) scheme.primary to scheme.onPrimary
            else scheme.surfaceVariant to scheme.onSurfaceVariant
        is ConnectPhase.Selecting, is ConnectPhase.Refreshing,
        is ConnectPhase.Connecting, is ConnectPhase.Disconnecting ->
            scheme.secondaryContainer to scheme.onSecondaryContainer
        is ConnectPhase.Connected -> scheme.primaryContainer to scheme.onPrimaryContainer
        ConnectPhase.Locked -> scheme.surfaceVariant to scheme.onSurfaceVariant
    }
    // Both colours fade over the same COLOR_MS so text and icons change together with the
    // background.
    val container by animateColorAsState(
        targetContainer,
        if (reducedMotion) snap() else tween(COLOR_MS),
        label = "heroContainer",
    )
    val content by animateColorAsState(
        targetContent,
        if (reducedMotion) snap() else tween(COLOR_MS),
        label = "heroContent",
    )
    val tappable = phase.tappable
    Surface(
        onClick = onClick,
        modifier = modifier.fillMaxWidth().heightIn(min = 112.dp),
        enabled = tappable,
        shape = MaterialTheme.shapes.large,
        color = container,
        contentColor = content,
    ) {
        // The outer column puts the progress bar under the padded row, so the bar spans the full
        // width without the 20 dp padding.
        Column {
            Row(
                modifier = Modifier.padding(horizontal = 20.dp, vertical = 20.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                HeroBadge(phase, content, reducedMotion)
                Spacer(Modifier.width(16.dp))
                // Takes the remaining width so the trailing icon stays at the end and long titles
                // ellipsize instead of pushing it out.
                Column(modifier = Modifier.weight(1f)) {
                    HeroTitle(phase, reducedMotion)
                    HeroSubtitle(phase, reducedMotion)
                }
                // No icon and no spacer are added when the phase has no action.
                heroActionIcon(phase)?.let { (icon, desc) ->
                    Spacer(Modifier.width(12.dp))
                    Icon(icon, contentDescription = desc)
                }
            }
            HeroProgress(phase, content, reducedMotion)
        }
    }
}

/**
 * Shows the phase title and animates only when the title text changes, since the AnimatedContent
 * target is the string rather than the phase.
 */
@Composable
private fun HeroTitle(
    phase: ConnectPhase,
    reducedMotion: Boolean,
) {
    val title = when (phase) {
        is ConnectPhase.Idle -> stringResource(Res.string.hero_connect)
        is ConnectPhase.Selecting -> stringResource(Res.string.hero_selecting)
        is ConnectPhase.Refreshing -> stringResource(Res.string.hero_refreshing)
        is ConnectPhase.Connecting -> stringResource(Res.string.hero_connecting)
        is ConnectPhase.Connected -> stringResource(Res.string.hero_connected)
        is ConnectPhase.Disconnecting -> stringResource(Res.string.hero_disconnecting)
        ConnectPhase.Locked -> stringResource(Res.string.hero_locked)
    }
    // The new title slides up from half its height below while the old one slides up and out by
    // half its height.
    AnimatedContent(
        targetState = title,
        transitionSpec = {
            if (reducedMotion) NoTransition
            else (slideInVertically { it / 2 } + fadeIn()) togetherWith
                (slideOutVertically { -it / 2 } + fadeOut())
        },
        label = "heroTitle",
    ) { Text(it, style = MaterialTheme.typography.titleLarge) }
}

/**
 * Shows the phase detail line, plus a leader line during auto-select.
 */
@Composable
private fun HeroSubtitle(
    phase: ConnectPhase,
    reducedMotion: Boolean,
) {
    // Derived from the content colour that the Surface provides, so it follows the animated colour
    // at 80% opacity.
    val subtitleColor = LocalContentColor.current.copy(alpha = 0.8f)
    // contentKey decides when to fade: Selecting keys on its stage and Refreshing on its step, so
    // progress counts inside one stage update in place; every other phase keys on its class name,
    // so a new server name within the same phase does not fade.
    AnimatedContent(
        targetState = phase,
        transitionSpec = {
            if (reducedMotion) NoTransition
            else fadeIn(tween(250)) togetherWith fadeOut(tween(150))
        },
        label = "heroSubtitle",
        contentKey = {
            when (it) {
                is ConnectPhase.Selecting -> "selecting-${it.progress.stage}"
                is ConnectPhase.Refreshing -> "refreshing-${it.step}"
                else -> it::class.simpleName
            }
        },
    ) { shown ->
        Column {
            // Idle gets two lines for the longer auto-pick or no-servers text; other phases keep
            // one line.
            Text(
                text = heroSubtitle(shown),
                style = MaterialTheme.typography.bodyMedium,
                color = subtitleColor,
                maxLines = if (shown is ConnectPhase.Idle) 2 else 1,
                overflow = TextOverflow.Ellipsis,
            )
            (shown as? ConnectPhase.Selecting)?.leader?.let { leader ->
                val ms = (shown as ConnectPhase.Selecting).leaderMs
                // Includes the leader's latency when leaderMs is known, otherwise only its name.
                val text =
                    if (ms != null) stringResource(Res.string.hero_leader_ms, leader.name, ms)
                    else stringResource(Res.string.hero_leader, leader.name)
                Text(
                    text = text,
                    style = MaterialTheme.typography.bodySmall,
                    color = subtitleColor,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}

/**
 * Builds the auto-pick label, naming the country group from SelectedServerStore when one is set
 * and falling back to the generic label otherwise.
 */
@Composable
private fun autoPickText(): String {
    val group by SelectedServerStore.country.collectAsStateWithLifecycle()
    return group?.let(::countryGroupTitle)?.let { stringResource(Res.string.hero_auto_pick_group, it) }
        ?: stringResource(Res.string.hero_auto_pick)
}

/**
 * Chooses the subtitle text for a phase; in most phases a known server name comes first, with a
 * phase-specific string as the fallback.
 */
@Composable
fun heroSubtitle(phase: ConnectPhase): String = when (phase) {
    is ConnectPhase.Idle -> when {
        // The loading check comes first, so a not-ready card shows loading rather than no servers
        // while loading is true.
        !phase.ready && phase.loading -> stringResource(Res.string.subscription_loading)
        !phase.ready -> stringResource(Res.string.hero_no_servers)
        else -> phase.server?.name ?: autoPickText()
    }
    is ConnectPhase.Selecting -> {
        val progress = phase.progress
        // Counting stages pass done and total as format arguments; for example done 3 and total 10
        // in Reachability fill the reachability string with 3 and 10.
        when (progress.stage) {
            AutoSelectStage.Preparing -> stringResource(Res.string.testing_start)
            AutoSelectStage.Reachability ->
                stringResource(Res.string.hero_stage_reachability, progress.done, progress.total)
            AutoSelectStage.Latency ->
                stringResource(Res.string.hero_stage_latency, progress.done, progress.total)
        }
    }
    is ConnectPhase.Refreshing -> when (phase.step) {
        RefreshStep.Api -> stringResource(Res.string.hero_refresh_api)
        RefreshStep.Link -> stringResource(Res.string.hero_refresh_link)
        RefreshStep.Servers -> stringResource(Res.string.hero_refresh_servers)
        RefreshStep.Recovery -> stringResource(Res.string.hero_refresh_recovery)
        RefreshStep.Whitelist -> stringResource(Res.string.hero_refresh_whitelist)
    }
    is ConnectPhase.Connecting -> phase.server?.name ?: stringResource(Res.string.hero_connecting_hint)
    is ConnectPhase.Connected -> phase.server?.name ?: stringResource(Res.string.home_vpn_active)
    is ConnectPhase.Disconnecting -> phase.server?.name ?: stringResource(Res.string.disconnecting)
    ConnectPhase.Locked -> stringResource(Res.string.subscription_locked_connect_hint)
}

/**
 * Returns the trailing icon and its content description, or null when the card offers no action.
 */
@Composable
private fun heroActionIcon(phase: ConnectPhase): Pair<ImageVector, String>? = when (phase) {
    is ConnectPhase.Idle ->
        if (phase.ready) Icons.AutoMirrored.Filled.KeyboardArrowRight to stringResource(Res.string.connect) else null
    is ConnectPhase.Selecting, is ConnectPhase.Refreshing ->
        Icons.Default.Close to stringResource(Res.string.hero_cancel)
    is ConnectPhase.Connecting, is ConnectPhase.Connected ->
        Icons.Default.PowerSettingsNew to stringResource(Res.string.disconnect)
    is ConnectPhase.Disconnecting, ConnectPhase.Locked -> null
}

/**
 * Stacks a halo, an optional ring and a centred flag or icon in one box, in that draw order.
 */
@Composable
private fun HeroBadge(
    phase: ConnectPhase,
    color: Color,
    reducedMotion: Boolean,
) {
    Box(modifier = Modifier.size(BADGE_RING), contentAlignment = Alignment.Center) {
        when (phase) {
            is ConnectPhase.Idle ->
                if (phase.ready && !reducedMotion) PulsingHalo(color) else Halo(color)
            is ConnectPhase.Selecting, is ConnectPhase.Refreshing,
            is ConnectPhase.Connecting, is ConnectPhase.Disconnecting -> {
                Halo(color)
                SpinnerRing(color, reducedMotion)
            }
            is ConnectPhase.Connected -> {
                Halo(color)
                // Static ring for Connected, drawn at 60% opacity with no rotation.
                Canvas(modifier = Modifier.size(BADGE_RING)) {
                    val strokePx = 2.dp.toPx()
                    // Insetting by half the stroke keeps the whole stroke inside the canvas;
                    // otherwise its outer half would be clipped at the edge.
                    val inset = strokePx / 2f
                    inset(inset, inset) {
                        drawCircle(
                            color = color.copy(alpha = 0.6f),
                            style = Stroke(width = strokePx),
                        )
                    }
                }
            }
            ConnectPhase.Locked -> Halo(color)
        }
        val flag = phase.server?.flag
        // Keyed on the flag string, so the scale and fade only run when the flag changes or
        // appears or disappears.
        AnimatedContent(
            targetState = flag,
            transitionSpec = {
                if (reducedMotion) NoTransition
                else (scaleIn(initialScale = 0.5f) + fadeIn()) togetherWith
                    (scaleOut(targetScale = 0.5f) + fadeOut())
            },
            label = "heroFlag",
        ) {
            if (it != null) {
                // Font size comes from dp, so the flag stays 30 dp whatever the user's font scale
                // is.
                Text(
                    text = withFlagFont(it),
                    fontSize = with(LocalDensity.current) { 30.dp.toSp() },
                    maxLines = 1,
                )
            } else {
                // Reads the outer phase, so while the key stays null the icon changes with the
                // phase without an animation.
                Icon(imageVector = phase.badgeIcon, contentDescription = null, modifier = Modifier.size(30.dp))
            }
        }
    }
}

/**
 * Idle, Connecting and Disconnecting all fall through to the power icon.
 */
private val ConnectPhase.badgeIcon: ImageVector
    get() = when (this) {
        is ConnectPhase.Selecting -> Icons.Default.TravelExplore
        is ConnectPhase.Refreshing -> Icons.Default.Sync
        is ConnectPhase.Connected -> Icons.Default.VerifiedUser
        ConnectPhase.Locked -> Icons.Default.Lock
        else -> Icons.Default.PowerSettingsNew
    }

@Composable
private fun Halo(
    color: Color,
    modifier: Modifier = Modifier,
) {
    // The circle is clipped before the 16%-alpha fill, so the background is round.
    Box(modifier = modifier.size(BADGE).clip(CircleShape).background(color.copy(alpha = 0.16f)))
}

/**
 * Pulses the halo between 1.0 and 1.14 scale every 1400 ms, reversing each cycle. At most 56 dp ×
 * 1.14 ≈ 63.8 dp, which stays just inside the 64 dp badge box.
 */
@Composable
private fun PulsingHalo(color: Color) {
    val transition = rememberInfiniteTransition(label = "heroPulse")
    val scale by transition.animateFloat(
        initialValue = 1f,
        targetValue = 1.14f,
        animationSpec = infiniteRepeatable(tween(1400, easing = FastOutSlowInEasing), RepeatMode.Reverse),
        label = "heroPulseScale",
    )
    // Scaling in the graphics layer changes only drawing, so layout and the neighbouring text do
    // not move.
    Halo(color, Modifier.graphicsLayer {
        scaleX = scale
        scaleY = scale
    })
}

/**
 * Draws a 110° arc with a round cap that turns around the centre, or stays still when motion is
 * reduced.
 */
@Composable
private fun SpinnerRing(
    color: Color,
    reducedMotion: Boolean,
) {
    // With reduced motion no infinite transition is created at all, so the arc stays at 0°,
    // starting at the three o'clock position.
    val angle = if (reducedMotion) null else spinnerAngle()
    Canvas(modifier = Modifier.size(BADGE_RING)) {
        val strokePx = 3.dp.toPx()
        // The angle is read inside the draw block, so each animation frame only redraws the canvas
        // and does not recompose the card.
        val currentAngle = angle?.value ?: 0f
        rotate(degrees = currentAngle, pivot = center) {
            val inset = strokePx / 2f
            inset(inset, inset) {
                drawArc(
                    color = color,
                    startAngle = 0f,
                    sweepAngle = 110f,
                    useCenter = false,
                    style = Stroke(width = strokePx, cap = StrokeCap.Round),
                )
            }
        }
    }
}

/**
 * Public helper giving a steady 0 to 360 degree turn every 1100 ms with linear easing, restarting
 * each turn.
 */
@Composable
fun spinnerAngle(): State<Float> {
    val transition = rememberInfiniteTransition(label = "spinner")
    return transition.animateFloat(
        initialValue = 0f,
        targetValue = 360f,
        animationSpec = infiniteRepeatable(tween(1100, easing = LinearEasing)),
        label = "spinnerAngle",
    )
}

/**
 * Shows a bar under the card while a busy phase runs: determinate during measured auto-select
 * stages, indeterminate otherwise.
 */
@Composable
private fun HeroProgress(
    phase: ConnectPhase,
    color: Color,
    reducedMotion: Boolean,
) {
    val busy = phase is ConnectPhase.Selecting || phase is ConnectPhase.Refreshing ||
        phase is ConnectPhase.Connecting || phase is ConnectPhase.Disconnecting
    // Keeps the last progress so the bar can still show it while it animates out.
    val retainedProgress = remember { arrayOfNulls<AutoSelectProgress>(1) }
    // Stores null for busy phases other than Selecting, so a Connecting phase does not keep an
    // older auto-select fraction.
    if (busy) retainedProgress[0] = (phase as? ConnectPhase.Selecting)?.progress
    AnimatedVisibility(
        visible = busy,
        enter = if (reducedMotion) EnterTransition.None else expandVertically() + fadeIn(),
        exit = if (reducedMotion) ExitTransition.None else shrinkVertically() + fadeOut(),
    ) {
        val barModifier = Modifier.fillMaxWidth().height(4.dp)
        val track = color.copy(alpha = 0.2f)
        // Once busy turns false the live phase has no progress, so the retained value keeps the
        // bar unchanged during the exit animation.
        val progress = if (busy) (phase as? ConnectPhase.Selecting)?.progress else retainedProgress[0]
        when {
            // Preparing has no meaningful counts, so it falls to the indeterminate or empty bar.
            progress != null && progress.stage != AutoSelectStage.Preparing -> {
                // Animates between reported fractions over 500 ms so steps in the done count move
                // smoothly.
                val fraction by animateFloatAsState(
                    targetValue = progress.fraction,
                    animationSpec = if (reducedMotion) snap() else tween(500),
                    label = "heroProgress",
                )
                // drawStopIndicator is empty so no stop marker is drawn at the end of the track.
                LinearProgressIndicator(
                    progress = { fraction },
                    modifier = barModifier,
                    color = color,
                    trackColor = track,
                    drawStopIndicator = {},
                )
            }
            // With reduced motion an empty determinate bar replaces the indeterminate one, which
            // would animate.
            reducedMotion -> LinearProgressIndicator(
                progress = { 0f },
                modifier = barModifier,
                color = color,
                trackColor = track,
                drawStopIndicator = {},
            )
            else -> LinearProgressIndicator(
                modifier = barModifier,
                color = color,
                trackColor = track,
            )
        }
    }
}
