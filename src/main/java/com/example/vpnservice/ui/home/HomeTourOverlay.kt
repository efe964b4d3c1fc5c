/*
 * Draws the current TourStep as a focusable popup over the whole window and sends its buttons to
 * HomeTour.go or HomeTour.finish. The order of steps depends on the platform and the tunnel.
 * Notifications appears only when the permission is still to be asked, Shortcuts only when quick
 * access exists, and Switch only when the tunnel is up. For Connect and Switch, the target
 * registered in HomeTour.spots is redrawn at its screen bounds, shifted by the popup origin that
 * onGloballyPositioned measures. The overlay fades in through an Animatable unless animations are
 * disabled in ServerListSettings.
 */
package com.example.vpnservice.ui.home

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionOnScreen
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.vpnservice.ui.common.FullWindow
import com.example.vpnservice.ui.platform.PlatformFeatures
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.tour_add_tile
import com.example.vpnservice.ui.resources.tour_add_widget
import com.example.vpnservice.ui.resources.tour_close
import com.example.vpnservice.ui.resources.tour_connect_text
import com.example.vpnservice.ui.resources.tour_connect_title
import com.example.vpnservice.ui.resources.tour_done
import com.example.vpnservice.ui.resources.tour_hold_text
import com.example.vpnservice.ui.resources.tour_hold_title
import com.example.vpnservice.ui.resources.tour_next
import com.example.vpnservice.ui.resources.tour_notifications_text
import com.example.vpnservice.ui.resources.tour_notifications_title
import com.example.vpnservice.ui.resources.tour_shortcuts_text
import com.example.vpnservice.ui.resources.tour_shortcuts_title
import com.example.vpnservice.ui.resources.tour_skip
import com.example.vpnservice.ui.resources.tour_start
import com.example.vpnservice.ui.resources.tour_switch_text
import com.example.vpnservice.ui.resources.tour_switch_title
import com.example.vpnservice.ui.resources.tour_vpn_ask_text
import com.example.vpnservice.ui.resources.tour_vpn_ask_title
import com.example.vpnservice.ui.resources.tour_welcome_text
import com.example.vpnservice.ui.resources.tour_welcome_title
import com.example.vpnservice.ui.settings.ServerListSettings
import kotlin.math.roundToInt
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * The guided tour over the whole window: the screen dimmed, the step's target (if it registered
 * one) redrawn on top where it stands, and a card with the step's title, text and buttons.
 * The target stays usable: tapping the redrawn connect button connects, which moves the tour on
 * once the tunnel is up ([tunnelUp]).
 */
@Composable
fun HomeTourOverlay(step: TourStep, tunnelUp: Boolean) {
    val features = PlatformFeatures.current
    val still by ServerListSettings.disableAnimations.collectAsStateWithLifecycle()
    // The starting value comes from still on first composition only. Neither remember nor
    // LaunchedEffect(Unit) reruns when the setting changes later. With still true the overlay
    // starts fully shown and no animation runs.
    val shown = remember { Animatable(if (still) 1f else 0f) }
    LaunchedEffect(Unit) { if (!still) animateTourIn(shown) }
    val quickAccess = features.quickAccess
    // The permission is kept only while toAsk() says it should be asked. A null here takes the
    // Notifications step out of the order.
    val permission = features.notificationPermission?.takeIf { it.toAsk() }
    // The lambda given to the request marks the permission as asked and moves the tour to Connect.
    val request = permission?.rememberRequest {
        permission.markAsked()
        HomeTour.go(TourStep.Connect)
    }
    // Steps the platform has nothing for are passed over.
    val afterWelcome = if (permission != null) TourStep.Notifications else TourStep.Connect
    // A null value makes Hold the last step, and its button then reads done and ends the tour.
    val afterHold = if (quickAccess != null) TourStep.Shortcuts else null
    // Only Connect and Switch look up a target. A target that has not registered in spots gives
    // null, and then nothing is redrawn and the card stays at the bottom.
    val spot = when (step) {
        TourStep.Connect -> HomeTour.spots[TourTarget.ConnectButton]
        TourStep.Switch -> HomeTour.spots[TourTarget.SwitchTile]
        else -> null
    }
    val (title, text) = when (step) {
        TourStep.Welcome -> Res.string.tour_welcome_title to Res.string.tour_welcome_text
        TourStep.Notifications -> Res.string.tour_notifications_title to Res.string.tour_notifications_text
        // While HomeTour.askingVpn is set, the Connect step shows the VPN-permission texts in
        // place of the connect texts.
        TourStep.Connect ->
            if (HomeTour.askingVpn) Res.string.tour_vpn_ask_title to Res.string.tour_vpn_ask_text
            else Res.string.tour_connect_title to Res.string.tour_connect_text
        TourStep.Switch -> Res.string.tour_switch_title to Res.string.tour_switch_text
        TourStep.Hold -> Res.string.tour_hold_title to Res.string.tour_hold_text
        TourStep.Shortcuts -> Res.string.tour_shortcuts_title to Res.string.tour_shortcuts_text
    }
    // The primary button: its label and where it leads; a null step ends the tour.
    val (nextLabel: StringResource, next: () -> Unit) = when (step) {
        TourStep.Welcome -> Res.string.tour_start to { HomeTour.go(afterWelcome) }
        // With a request available, Next launches the permission request and the step advances
        // from its callback. Without one, Next goes straight to Connect.
        TourStep.Notifications -> Res.string.tour_next to { if (request != null) request() else HomeTour.go(TourStep.Connect) }
        // Without a tunnel there is no monitor to show the switch on.
        TourStep.Connect -> Res.string.tour_next to { HomeTour.go(if (tunnelUp) TourStep.Switch else TourStep.Hold) }
        TourStep.Switch -> Res.string.tour_next to { HomeTour.go(TourStep.Hold) }
        TourStep.Hold ->
            if (afterHold != null) Res.string.tour_next to { HomeTour.go(afterHold) }
            else Res.string.tour_done to HomeTour::finish
        TourStep.Shortcuts -> Res.string.tour_done to HomeTour::finish
    }

    // FullWindow places the popup over the whole window. Setting focusable to true lets the popup
    // take input focus.
    Popup(popupPositionProvider = FullWindow, properties = PopupProperties(focusable = true)) {
        val density = LocalDensity.current
        // Both values stay empty until the first layout. Until then no target is drawn and
        // targetLow is false, so the card starts at the bottom.
        val origin = remember { mutableStateOf<Offset?>(null) }
        val height = remember { mutableStateOf(0) }
        // graphicsLayer comes before the background and the children in this chain, so its fading
        // alpha applies to the dim layer, the redrawn target and the card alike.
        Box(
            Modifier
                .fillMaxSize()
                .onGloballyPositioned {
                    // spot.bounds is subtracted from this origin below, so both are taken in
                    // screen pixels.
                    origin.value = it.positionOnScreen()
                    height.value = it.size.height
                }
                .graphicsLayer { alpha = shown.value }
                .background(Color.Black.copy(alpha = 0.6f))
                // Taps on the dimmed screen go nowhere.
                .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {},
        ) {
            val at = origin.value
            if (spot != null && at != null) {
                // The offset turns screen pixels into popup-relative pixels: bounds.left 300 with
                // an origin x of 0 places the copy at 300. The width and height are converted from
                // pixels to dp through density.
                val bounds = spot.bounds
                Box(
                    Modifier
                        .offset { IntOffset((bounds.left - at.x).roundToInt(), (bounds.top - at.y).roundToInt()) }
                        .size(with(density) { bounds.width.toDp() }, with(density) { bounds.height.toDp() })
                        .clip(spot.shape),
                ) { spot.content() }
            }
            // The card keeps off the step's target: at the top when the target is in the lower half.
            val targetLow = spot != null && at != null && spot.bounds.center.y - at.y > height.value / 2
            Surface(
                modifier = Modifier
                    .align(if (targetLow) Alignment.TopCenter else Alignment.BottomCenter)
                    .padding(24.dp)
                    .widthIn(max = 420.dp)
                    .fillMaxWidth(),
                shape = MaterialTheme.shapes.extraLarge,
                color = MaterialTheme.colorScheme.surfaceContainerHigh,
                shadowElevation = 8.dp,
            ) {
                Column(Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            stringResource(title),
                            modifier = Modifier.weight(1f),
                            style = MaterialTheme.typography.titleLarge,
                        )
                        // The close icon ends the tour at any step, the same as done.
                        IconButton(onClick = HomeTour::finish) {
                            Icon(Icons.Default.Close, contentDescription = stringResource(Res.string.tour_close))
                        }
                    }
                    Text(stringResource(text), style = MaterialTheme.typography.bodyMedium)
                    // The add-tile and add-widget buttons appear only on the Shortcuts step, and
                    // each only when quickAccess reports that it can make that request.
                    if (step == TourStep.Shortcuts && quickAccess != null) {
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            if (quickAccess.canRequestAddTile) {
                                OutlinedButton(onClick = { quickAccess.requestAddTile() }) {
                                    Text(stringResource(Res.string.tour_add_tile))
                                }
                            }
                            if (quickAccess.canRequestAddWidget()) {
                                OutlinedButton(onClick = { quickAccess.requestAddWidget() }) {
                                    Text(stringResource(Res.string.tour_add_widget))
                                }
                            }
                        }
                    }
                    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
                        // Skip is offered only on the Welcome step. It calls finish, just like the
                        // close icon.
                        if (step == TourStep.Welcome) {
                            TextButton(onClick = HomeTour::finish) { Text(stringResource(Res.string.tour_skip)) }
                        }
                        // The label and the action both come from the step table above, so Next,
                        // Start and Done all share this one button.
                        Button(onClick = next) { Text(stringResource(nextLabel)) }
                    }
                }
            }
        }
    }
}
