package com.example.vpnservice.ui.common

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.layout.positionOnScreen
import androidx.compose.ui.unit.toSize

/**
 * Finger tracker for a held drag onto registered drop targets.
 *
 * [arm] starts tracking, [move] records the finger while armed, and [release]
 * stops tracking and fires the callback of the target under the release point.
 * Releasing outside every target just cancels.
 */
object HoldDrag {
    private class Target(val bounds: Rect, val onRelease: () -> Unit)

    // Moves only update [finger] while armed.
    private var armed = false

    /** Finger position in the same space as the registered target bounds; null
     *  outside a held drag (or before the first pointer move). */
    var finger by mutableStateOf<Offset?>(null)
        private set

    private val targets = mutableStateMapOf<Any, Target>()

    /** The key of the target under the finger right now, or null. Reading this
     *  from a composition re-runs it on every finger move. */
    val hovered: Any?
        get() {
            val at = finger ?: return null
            // When bounds overlap, only the first matching entry counts; the same rule picks the
            // target on release.
            return targets.entries.firstOrNull { it.value.bounds.contains(at) }?.key
        }

    /** Start tracking a hold; the finger is set on the first pointer move. */
    fun arm() {
        // Cleared so a position left over from an earlier hold never shows as hovered before the
        // first move.
        finger = null
        armed = true
    }

    /** Stop tracking (hold ended or cancelled). */
    fun disarm() {
        armed = false
        finger = null
    }

    /** Finger moved to [at]; null = no reading. */
    internal fun move(at: Offset?) {
        if (armed) finger = at
    }

    /** Finger released at [at] (null = no position): stop tracking, then fire
     *  the target under it. */
    internal fun release(at: Offset?) {
        if (!armed) return
        // Disarm before firing so a callback that calls arm() is not undone, and so the finger is
        // cleared even when nothing is hit.
        disarm()
        if (at == null) return
        targets.values.firstOrNull { it.bounds.contains(at) }?.onRelease?.invoke()
    }

    internal fun place(key: Any, bounds: Rect, onRelease: () -> Unit) {
        // Placing again under an existing key replaces that target's bounds and callback.
        targets[key] = Target(bounds, onRelease)
    }

    internal fun remove(key: Any) {
        targets.remove(key)
    }
}

/**
 * Makes this element the source of a hold-to-drag gesture. When
 * [onLongPress] is given, it runs once the press is held past the
 * long-press timeout; afterwards the pointer's position on screen is
 * reported to [HoldDrag] until the pointer is released.
 */
fun Modifier.holdDragSource(onLongPress: (() -> Unit)? = null): Modifier = composed {
    var coordinates: LayoutCoordinates? by remember { mutableStateOf(null) }
    val longPress by rememberUpdatedState(onLongPress)
    onGloballyPositioned { coordinates = it }.pointerInput(Unit) {
        awaitEachGesture {
            // The Initial pass with requireUnconsumed false sees the down before children handle
            // it, even if one already consumed it.
            val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
            // Read once per gesture, so both phases use the same callback.
            val onLongPress = longPress
            if (onLongPress != null) {
                // Phase 1: the long-press window. Leaving it by release
                // or slop means the press is an ordinary tap, left alone
                // so the row's own detector fires on the up.
                val early = withTimeoutOrNull(viewConfiguration.longPressTimeoutMillis.toLong()) {
                    do {
                        val event = awaitPointerEvent(PointerEventPass.Initial)
                        val change = event.changes.firstOrNull { it.id == down.id } ?: return@withTimeoutOrNull
                        if (!change.pressed) return@withTimeoutOrNull
                    } while ((change.position - down.position).getDistance() <= viewConfiguration.touchSlop)
                    Unit
                }
                // A non-null result means the pointer lifted, vanished or passed touch slop before
                // the timeout; only a still, held press reaches the callback.
                if (early != null) return@awaitEachGesture
                onLongPress.invoke()
            }
            // Phase 2: dragging — track to the final event, then
            // release.
            while (true) {
                val event = awaitPointerEvent(PointerEventPass.Initial)
                val change = event.changes.firstOrNull { it.id == down.id } ?: break
                // Only a long-press drag consumes events, so children don't also react; a plain
                // source tracks without interfering.
                if (onLongPress != null) change.consume()
                // Null while the source is detached or not yet positioned.
                val at = coordinates
                    ?.takeIf { it.isAttached }
                    ?.let { it.positionOnScreen() + change.position }
                if (change.pressed) HoldDrag.move(at) else {
                    HoldDrag.release(at)
                    break
                }
            }
        }
    }
}

fun Modifier.holdDragTarget(key: Any, onRelease: () -> Unit): Modifier = composed {
    val currentRelease by rememberUpdatedState(onRelease)
    DisposableEffect(key) { onDispose { HoldDrag.remove(key) } }
    onGloballyPositioned { coordinates ->
        // Window bounds shifted by the window's origin on screen give
        // the target's bounds on screen.
        val bounds = coordinates.boundsInWindow()
        // For a window at screen (0, 48) and a target at window (10, 100), the origin is (0, 48)
        // and the bounds shift to (10, 148).
        val windowOrigin = coordinates.positionOnScreen() - coordinates.positionInWindow()
        // Reading currentRelease here runs the latest onRelease without placing the target again.
        HoldDrag.place(key, bounds.translate(windowOrigin)) { currentRelease() }
    }
}

fun LayoutCoordinates.boundsOnScreen(): Rect = Rect(positionOnScreen(), size.toSize())
