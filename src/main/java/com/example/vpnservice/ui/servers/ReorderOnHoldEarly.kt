package com.example.vpnservice.ui.servers

import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange

/**
 * Suspends until the tracked pointer lifts, moves beyond touch slop, or drops out of the event.
 * The Initial pass sees each event before child handlers do.
 */
internal suspend fun AwaitPointerEventScope.reorderOnHoldEarly(down: PointerInputChange) {
    while (true) {
        val event = awaitPointerEvent(pass = PointerEventPass.Initial)
        val change = event.changes.firstOrNull { it.id == down.id } ?: return
        if (!change.pressed || (change.position - down.position).getDistance() > viewConfiguration.touchSlop) return
    }
}
