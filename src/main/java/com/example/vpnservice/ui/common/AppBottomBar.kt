/*
 * Draws the bottom navigation: four tabs in a NavigationBar that is pushed down by
 * CONNECT_BUTTON_RISE, with a round connect button aligned to the top centre of the enclosing Box
 * so that it overhangs the bar. AppBottomBar records the screen bounds of the Profile tab, its
 * icon and its label as they are placed, and passes them as a TabSpot to onProfileHold when the
 * tab is held. TourConnectButton wraps ConnectButton and registers it with HomeTour each time it
 * is placed, so the tour can redraw it with the newest state. ConnectButton maps each
 * ConnectButtonState to colours, a spoken description, an enabled flag and a busy indicator. It
 * also paints a ring and glow behind itself, driven by an animated strength and, when connected, a
 * pulse. The disableAnimations setting turns its animations into snaps and its spinner into a
 * fixed arc.
 */
package com.example.vpnservice.ui.common

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PowerSettingsNew
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.traversalIndex
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.vpnservice.ui.home.ConnectButtonTourDisposer
import com.example.vpnservice.ui.home.HomeTour
import com.example.vpnservice.ui.home.TourSpot
import com.example.vpnservice.ui.home.TourTarget
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.cancel
import com.example.vpnservice.ui.resources.disconnecting
import com.example.vpnservice.ui.resources.nav_connect
import com.example.vpnservice.ui.resources.nav_disconnect
import com.example.vpnservice.ui.settings.ServerListSettings
import org.jetbrains.compose.resources.stringResource

/** How far the connect button rises above the top edge of the navigation bar. */
val CONNECT_BUTTON_RISE = 18.dp
/**
 * Progress value for the fixed arc that replaces the spinner when animations are off, so 0.3 fills
 * about 30 percent of the circle.
 */
private const val STILL_ARC = 0.3f
// Bright edge + a part-transparent glow band + a transparent fade.
private val RING_GAP = 4.dp
/**
 * The ring's centre line sits RING_GAP plus half this width outside the button edge, so the
 * stroke's inner edge is exactly RING_GAP from the button.
 */
private val RING_WIDTH = 2.dp
/**
 * Extra radius that the glow gradient reaches past the ring's centre line. For the 68dp button
 * that gives radius 34, ring 34 + 4 + 1 = 39dp, and glow out to 49dp.
 */
private val GLOW = 10.dp

/**
 * Bottom navigation with four tabs, split two and two around the connect button that sits above the
 * middle of the bar.
 *
 * The tabs and the connect button get traversal indices so screen readers visit the left tabs, then
 * the connect button, then the right tabs.
 */
@Composable
fun AppBottomBar(
    selected: BottomTab?,
    onSelect: (BottomTab) -> Unit,
    connectState: ConnectButtonState,
    onConnectClick: () -> Unit,
    onProfileHold: ((TabSpot) -> Unit)? = null,
    modifier: Modifier = Modifier,
) {
    // Screen bounds of the Profile tab and its icon and label, handed to onProfileHold once all are known.
    var profileItem by remember { mutableStateOf<Rect?>(null) }
    var profileIcon by remember { mutableStateOf<Rect?>(null) }
    var profileLabel by remember { mutableStateOf<Rect?>(null) }
    // Stays null when no callback is given, and then the Profile tab neither reports its item
    // bounds nor accepts holds. The lambda reads the three states when it is called, so it uses
    // the latest measured bounds.
    val profileHold = onProfileHold?.let { open ->
        {
            val item = profileItem
            val icon = profileIcon
            val label = profileLabel
            // A hold that comes before all three rects have been measured is ignored.
            if (item == null || icon == null || label == null) Unit
            else open(TabSpot(item, icon, label))
        }
    }

    // As a traversal group, the Box sorts the traversalIndex values of its children together: left
    // tabs 0, connect button 1, right tabs 2.
    Box(modifier.semantics { isTraversalGroup = true }, contentAlignment = Alignment.TopCenter) {
        // The top padding moves the bar down so the TopCenter-aligned button rises above it.
        // Turning off grouping here lets the tab indices be ordered against the button's rather
        // than only among the tabs.
        NavigationBar(Modifier.padding(top = CONNECT_BUTTON_RISE).semantics { isTraversalGroup = false }) {
            // The order value becomes the tab's traversalIndex. Tabs sharing a value fall back to
            // the usual reading order, so Home is read before Servers.
            val item: @Composable RowScope.(BottomTab, Float) -> Unit = { tab, order ->
                NavigationBarItem(
                    selected = selected == tab,
                    onClick = { onSelect(tab) },
                    icon = {
                        Icon(
                            imageVector = if (selected == tab) tab.selectedIcon else tab.icon,
                            contentDescription = null,
                            modifier = if (tab == BottomTab.Profile)
                                Modifier.onGloballyPositioned { profileIcon = it.boundsOnScreen() }
                            else Modifier,
                        )
                    },
                    // Only the Profile tab reports its bounds and reacts to a hold.
                    modifier = Modifier.semantics { traversalIndex = order }.then(
                        if (tab == BottomTab.Profile && profileHold != null)
                            Modifier
                                .onGloballyPositioned { profileItem = it.boundsOnScreen() }
                                .holdDragSource(profileHold)
                        else Modifier
                    ),
                    label = {
                        Text(
                            stringResource(tab.label),
                            modifier = if (tab == BottomTab.Profile)
                                Modifier.onGloballyPositioned { profileLabel = it.boundsOnScreen() }
                            else Modifier,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            softWrap = false,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    },
                )
            }
            item(BottomTab.Home, 0f)
            item(BottomTab.Servers, 0f)
            // The weighted Spacer takes the middle slot under the floating button, leaving two
            // tabs on each side.
            Spacer(Modifier.weight(1f))
            // Index 2 makes screen readers reach Profile and Settings after the connect button's
            // 1.
            item(BottomTab.Profile, 2f)
            item(BottomTab.Settings, 2f)
        }

        // This is placed after the NavigationBar in the Box, so it draws on top of the bar.
        TourConnectButton(
            state = connectState,
            onClick = onConnectClick,
            modifier = Modifier.semantics { traversalIndex = 1f },
        )
    }
}

/**
 * The connect button, registered as the guided tour's connect target: the tour redraws it over its
 * dimmed screen, and a tap there also tells the tour that a connect began.
 */
@Composable
internal fun TourConnectButton(
    state: ConnectButtonState,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The redraw lambda handed to the tour may run after later recompositions. Reading through
    // this state makes it show the newest button state, not the one captured at registration.
    val current by rememberUpdatedState(state)
    // Only the tour's copy of the button calls HomeTour.onConnectTapped before the normal click.
    // The on-screen button uses plain onClick.
    val tourClick = { HomeTour.onConnectTapped(); onClick() }
    // Keyed on Unit, the effect runs once when the button enters composition. The result of
    // ConnectButtonTourDisposer() serves as its dispose handler when the button leaves.
    DisposableEffect(Unit) { ConnectButtonTourDisposer() }
    // Registration happens in onGloballyPositioned, so every new placement re-registers the target
    // with fresh screen bounds.
    ConnectButton(
        state = state,
        onClick = onClick,
        modifier = modifier.onGloballyPositioned { coords ->
            HomeTour.register(
                TourTarget.ConnectButton,
                TourSpot(coords.boundsOnScreen(), CircleShape) { ConnectButton(current, tourClick) },
            )
        },
    )
}

/**
 * Round connect button. Colour roles follow the tunnel state: `primary` when connected,
 * `primaryContainer` when idle, `secondaryContainer` while busy or disconnecting, and `surfaceVariant`
 * when unavailable. Colour changes animate unless animations are disabled.
 */
@Composable
fun ConnectButton(
    state: ConnectButtonState,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // When true, the colour and ring animations use snap(), the pulse is skipped and the spinner
    // becomes a fixed arc.
    val still by ServerListSettings.disableAnimations.collectAsStateWithLifecycle()
    val scheme = MaterialTheme.colorScheme
    // Animates toward the new role colour over 300 ms on each state change, or jumps straight to
    // it under snap().
    val container by animateColorAsState(
        targetValue = when (state) {
            ConnectButtonState.Connected -> scheme.primary
            ConnectButtonState.Idle -> scheme.primaryContainer
            ConnectButtonState.Busy, ConnectButtonState.Disconnecting -> scheme.secondaryContainer
            ConnectButtonState.Unavailable -> scheme.surfaceVariant
        },
        animationSpec = if (still) snap() else tween(300),
        label = "connectContainer",
    )
    val contentColor by animateColorAsState(
        targetValue = when (state) {
            ConnectButtonState.Connected -> scheme.onPrimary
            ConnectButtonState.Idle -> scheme.onPrimaryContainer
            ConnectButtonState.Busy, ConnectButtonState.Disconnecting -> scheme.onSecondaryContainer
            ConnectButtonState.Unavailable -> scheme.onSurfaceVariant
        },
        animationSpec = if (still) snap() else tween(300),
        label = "connectContent",
    )
    // Idle and Unavailable both fall through to the connect label.
    val description = stringResource(
        when (state) {
            ConnectButtonState.Connected -> Res.string.nav_disconnect
            ConnectButtonState.Busy -> Res.string.cancel
            ConnectButtonState.Disconnecting -> Res.string.disconnecting
            else -> Res.string.nav_connect
        }
    )
    // Strength of the ring and glow drawn around the button while connected.
    val connected = state == ConnectButtonState.Connected
    // Fades from 0 to 1 over 400 ms on connecting and back to 0 after leaving Connected, so the
    // ring fades out rather than vanishing.
    val lit by animateFloatAsState(
        targetValue = if (connected) 1f else 0f,
        animationSpec = if (still) snap() else tween(400),
        label = "connectLit",
    )
    // The glow only pulses while connected and animations are enabled.
    val breathState = if (connected && !still) connectBreath() else null
    val ring = scheme.primary
    // Taps are ignored in Unavailable and Disconnecting, while Busy stays enabled.
    Surface(
        onClick = onClick,
        modifier = modifier
            .drawBehind {
                // Skips all drawing once not connected and the fade-out has finished.
                if (lit <= 0f) return@drawBehind
                val breath = breathState?.value ?: 1f
                val radius = size.minDimension / 2
                val ringRadius = radius + RING_GAP.toPx() + RING_WIDTH.toPx() / 2
                // The glow is transparent at the centre and peaks at 60 percent of its radius with
                // alpha 0.35 × lit × breath. That is 0.35 at full pulse and 0.21 at the 0.6 trough
                // when fully lit. The Surface drawn on top hides its inner part.
                drawCircle(
                    brush = Brush.radialGradient(
                        0f to ring.copy(alpha = 0f),
                        0.6f to ring.copy(alpha = 0.35f * lit * breath),
                        1f to Color.Transparent,
                        center = center,
                        radius = ringRadius + GLOW.toPx(),
                    ),
                    radius = ringRadius + GLOW.toPx(),
                )
                // The ring's alpha follows lit only, so the ring fades in and out but does not
                // pulse.
                drawCircle(ring.copy(alpha = lit), ringRadius, style = Stroke(RING_WIDTH.toPx()))
            }
            .size(68.dp)
            .semantics {
                // The icons pass a null contentDescription, so this text is the button's only
                // spoken label.
                contentDescription = description
                role = Role.Button
            },
        enabled = state != ConnectButtonState.Unavailable && state != ConnectButtonState.Disconnecting,
        shape = CircleShape,
        color = container,
        contentColor = contentColor,
        shadowElevation = 6.dp,
    ) {
        Box(contentAlignment = Alignment.Center) {
            // The 60dp indicator circles the 32dp icon inside the 68dp button, in the current
            // content colour.
            if (state == ConnectButtonState.Busy || state == ConnectButtonState.Disconnecting) {
                // With animations disabled a fixed arc stands in for the spinning indicator.
                if (still) CircularProgressIndicator(
                    progress = { STILL_ARC },
                    modifier = Modifier.size(60.dp),
                    color = contentColor,
                    strokeWidth = 3.dp,
                    trackColor = Color.Transparent,
                ) else CircularProgressIndicator(
                    modifier = Modifier.size(60.dp),
                    color = contentColor,
                    strokeWidth = 3.dp,
                )
            }
            // The power icon is shown in every state and takes its tint from the Surface's
            // animated contentColor.
            Icon(Icons.Default.PowerSettingsNew, contentDescription = null, modifier = Modifier.size(32.dp))
        }
    }
}

/**
 * Endless pulse for the connected glow, easing back and forth between 0.6 and full strength.
 */
@Composable
private fun connectBreath(): State<Float> = rememberInfiniteTransition(label = "connectGlow")
    .animateFloat(
        0.6f, 1f,
        infiniteRepeatable(tween(1800, easing = FastOutSlowInEasing), RepeatMode.Reverse),
        label = "connectBreath",
    )
