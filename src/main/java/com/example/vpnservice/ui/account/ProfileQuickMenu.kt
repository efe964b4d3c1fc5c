/*
 * Shows the profile shortcut menu in a full-window popup that fades in over a dimmed backdrop and
 * places itself above the held tab. A tap on a row, a hold-drag release over a row, and a tap on
 * the backdrop all go through close. close lets only the first request through and hands progress,
 * onDismiss, the chosen action and the animation setting to ProfileQuickMenuClose. Placing the
 * menu needs the popup's screen origin and the measured sizes of the window and the menu, so the
 * position is recomputed as each of those values arrives after layout. When animations are turned
 * off, progress starts at 1 and the fade-in is skipped.
 */
package com.example.vpnservice.ui.account

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.layout.positionOnScreen
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Popup
import androidx.compose.ui.window.PopupProperties
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.vpnservice.ui.common.FullWindow
import com.example.vpnservice.ui.common.HoldDrag
import com.example.vpnservice.ui.common.TabSpot
import com.example.vpnservice.ui.common.holdDragTarget
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.nav_profile_menu
import com.example.vpnservice.ui.settings.ServerListSettings
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource
import kotlin.math.roundToInt

/**
 * The profile shortcuts, opened by holding the Profile tab at [anchor] (screen coordinates). A shortcut is
 * picked by a tap, or by dragging the held finger onto it and letting go; a tap beside the menu closes it.
 */
@Composable
fun ProfileQuickMenu(anchor: TabSpot, onShortcut: (ProfileShortcut) -> Unit, onDismiss: () -> Unit) {
    // The setting is read once for the starting opacity and once when the fade-in effect starts,
    // and is also passed on to the close.
    val still = ServerListSettings.disableAnimations.collectAsStateWithLifecycle()
    // With animations off the menu is fully visible at once; otherwise it starts transparent.
    val progress = remember { Animatable(if (still.value) 1f else 0f) }
    val scope = rememberCoroutineScope()
    // Kept across recompositions, so a double tap, or a backdrop tap during the fade-out, does
    // nothing after the first close.
    val closing = remember { mutableStateOf(false) }
    // Keyed on Unit, so it runs only when the menu first appears and fades in over 160 ms.
    LaunchedEffect(Unit) { if (!still.value) progress.animateTo(1f, tween(160)) }

    // One close at a time: the menu fades out, is dismissed, then the shortcut runs.
    fun close(then: () -> Unit) {
        if (closing.value) return
        closing.value = true
        scope.launch { ProfileQuickMenuClose(progress, onDismiss, then, still).run() }
    }

    // Not focusable: a focused popup keeps the held finger's moves from the tab below, and no row would light up.
    Popup(popupPositionProvider = FullWindow, onDismissRequest = { close {} }, properties = PopupProperties(focusable = false)) {
        // Null until the first layout, because the offset between screen and popup coordinates is
        // only known after positioning.
        var origin by remember { mutableStateOf<Offset?>(null) }
        var windowSize by remember { mutableStateOf(IntSize.Zero) }
        var menuSize by remember { mutableStateOf(IntSize.Zero) }
        // The backdrop is the whole popup; its alpha follows progress, and a tap on it with no
        // ripple closes the menu.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .onGloballyPositioned { origin = it.positionOnScreen() }
                .onSizeChanged { windowSize = it }
                .graphicsLayer { alpha = progress.value }
                .background(Color.Black.copy(alpha = 0.4f))
                .clickable(remember { MutableInteractionSource() }, indication = null) { close {} },
        ) {
            // Before the origin is known nothing is drawn; setting it in onGloballyPositioned
            // triggers the recomposition that places the menu.
            val at = origin ?: return@Box
            // The gap between the tab and the menu, in pixels.
            val gap = with(LocalDensity.current) { 8.dp.roundToPx() }
            // Above the tab, centred on it and kept inside the window.
            val x = (anchor.item.center.x - at.x - menuSize.width / 2f).roundToInt()
                .coerceIn(0, (windowSize.width - menuSize.width).coerceAtLeast(0))
            // With the tab top at 2000 px, origin y 0, a gap of 22 and a menu height of 400, y is
            // 1578; the offset below keeps it at 0 or more.
            val y = (anchor.item.top - at.y).roundToInt() - gap - menuSize.height
            // The shortcut under the held finger, compared with each row to highlight it during a
            // drag.
            val hovered = HoldDrag.hovered
            // On the first pass menuSize is zero, so the menu is placed as if it had no size until
            // onSizeChanged reports its real size; the empty clickable takes taps inside the menu
            // so they do not reach the backdrop and close it.
            Surface(
                modifier = Modifier
                    .offset { IntOffset(x, y.coerceAtLeast(0)) }
                    .onSizeChanged { menuSize = it }
                    .width(240.dp)
                    .clickable(remember { MutableInteractionSource() }, indication = null) {},
                shape = RoundedCornerShape(20.dp),
                color = MaterialTheme.colorScheme.surfaceContainerHigh,
                shadowElevation = 8.dp,
            ) {
                Column(modifier = Modifier.padding(vertical = 8.dp)) {
                    Text(
                        stringResource(Res.string.nav_profile_menu),
                        modifier = Modifier.padding(horizontal = 20.dp, vertical = 8.dp),
                        style = MaterialTheme.typography.labelLarge,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    // One row per ProfileShortcut entry, in declaration order.
                    ProfileShortcut.entries.forEach { shortcut ->
                        val pick = { close { onShortcut(shortcut) } }
                        // holdDragTarget ties the row to its shortcut and to pick, so releasing a
                        // drag over the row can choose it.
                        Row(
                            modifier = Modifier
                                .holdDragTarget(shortcut, pick)
                                .background(if (hovered == shortcut) MaterialTheme.colorScheme.secondaryContainer else Color.Transparent)
                                .clickable(onClick = pick)
                                .fillMaxWidth()
                                .padding(horizontal = 20.dp, vertical = 12.dp),
                        ) {
                            // The icon has no description because the label text beside it already
                            // names the row.
                            Icon(shortcut.icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                            Spacer(Modifier.width(16.dp))
                            Text(stringResource(shortcut.label), style = MaterialTheme.typography.bodyLarge)
                        }
                    }
                }
            }
        }
    }
}
