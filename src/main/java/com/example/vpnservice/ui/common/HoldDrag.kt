package com.example.vpnservice.ui.common

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect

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
