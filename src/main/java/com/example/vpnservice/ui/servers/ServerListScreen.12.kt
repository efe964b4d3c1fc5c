package com.example.vpnservice.ui.servers

import androidx.compose.foundation.gestures.detectDragGesturesAfterLongPress
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material.icons.outlined.PushPin
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import com.example.vpnservice.presentation.ServerTestInfo
import com.example.vpnservice.presentation.ServerTestSort
import com.example.vpnservice.presentation.ServerTestStatus
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.server_pin
import com.example.vpnservice.ui.resources.server_unpin
import org.jetbrains.compose.resources.stringResource

// Succeeded first, then testing, then waiting, then deferred ("retry_later"/"skipped"), failed last.
private fun statusRank(tests: List<ServerTestInfo>, i: Int): Int {
    // An index with no entry gets a null test, matches no case and ranks 2, like waiting.
    val test = tests.getOrNull(i)
    return when {
        test?.status == ServerTestStatus.Success -> 0
        // Checked before the error strings, so a failure carrying "retry_later" or "skipped" still
        // ranks last.
        test?.status == ServerTestStatus.Failed -> 4
        // Checked before Testing, so a deferred entry ranks 3 even while its status is still
        // Testing.
        test?.error == "retry_later" || test?.error == "skipped" -> 3
        test?.status == ServerTestStatus.Testing -> 1
        else -> 2
    }
}

/**
 * No entry at index i sorts after every entry that has a latency key.
 */
private fun latencyRank(tests: List<ServerTestInfo>, i: Int) =
    tests.getOrNull(i)?.let(ServerTestSort::sortLatencyKey) ?: Long.MAX_VALUE

private fun indexRank(i: Int) = i

/** The pin toggle's icon (filled = pinned), rotated by [tilt] degrees. */
@Composable
private fun pinIcon(pinned: Boolean, tilt: State<Float>) {
    // Reading tilt inside graphicsLayer means a tilt change only redraws the layer instead of
    // recomposing the icon.
    Icon(
        imageVector = if (pinned) Icons.Filled.PushPin else Icons.Outlined.PushPin,
        contentDescription = stringResource(
            if (pinned) Res.string.server_unpin else Res.string.server_pin,
        ),
        modifier = Modifier.size(17.dp).graphicsLayer { rotationZ = tilt.value },
    )
}

/**
 * Long-press, then drag to reorder. [onStart] fires when the hold is recognised,
 * [onDrag] receives each drag step and [onEnd] fires when the finger lifts.
 */
private fun Modifier.reorderOnHold(
    onStart: () -> Unit,
    onDrag: (Float) -> Unit,
    onEnd: () -> Unit,
): Modifier = composed {
    // Stable targets so the gesture handler isn't restarted on every recomposition.
    val start by rememberUpdatedState(onStart)
    val drag by rememberUpdatedState(onDrag)
    val end by rememberUpdatedState(onEnd)
    // The Unit key never restarts the handler; it reads the newest callbacks through the updated
    // states.
    pointerInput(Unit) {
        // Cancel also calls end, so an interrupted drag still finishes the reorder. Only vertical
        // movement is passed on, and each change is consumed so other handlers don't also act on
        // it.
        detectDragGesturesAfterLongPress(
            onDragStart = { start() },
            onDragEnd = { end() },
            onDragCancel = { end() },
            onDrag = { change, dragAmount ->
                change.consume()
                drag(dragAmount.y)
            },
        )
    }
}
