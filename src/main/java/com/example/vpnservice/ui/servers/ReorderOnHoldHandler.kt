package com.example.vpnservice.ui.servers

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * Pointer handler for [reorderOnHold]: waits for a long press, then streams the
 * drag callbacks, all on the Initial pass.
 */
internal class ReorderOnHoldHandler(
    private val startAction: State<() -> Unit>,
    private val dragAction: State<(Float) -> Unit>,
    private val endAction: State<() -> Unit>,
) : PointerInputEventHandler {
    override suspend fun PointerInputScope.invoke() {
        awaitEachGesture {
            // The Initial pass with requireUnconsumed false sees the press before children do,
            // even if one consumed it.
            val down = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
            // Null means the timeout fired first, so the hold becomes a reorder.
            val hold = withTimeoutOrNull(viewConfiguration.longPressTimeoutMillis) { awaitEarlyRelease(down) }
            // Finished before the long-press timeout: no reorder
            if (hold != null) return@awaitEachGesture
            startAction.value.invoke()
            try {
                var event = awaitPointerEvent(PointerEventPass.Initial)
                while (true) {
                    val change = event.changes.firstOrNull { it.id == down.id } ?: break
                    // Consumed on the Initial pass so children do not also react to the drag.
                    change.consume()
                    if (!change.pressed) break
                    val dy = change.position.y - change.previousPosition.y
                    if (dy != 0f) dragAction.value.invoke(dy)
                    event = awaitPointerEvent(PointerEventPass.Initial)
                }
            } finally {
                // Runs even if the gesture is cancelled, so every start gets an end.
                endAction.value.invoke()
            }
        }
    }
}
