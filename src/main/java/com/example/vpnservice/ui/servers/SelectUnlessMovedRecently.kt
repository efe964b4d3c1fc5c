package com.example.vpnservice.ui.servers

import com.example.vpnservice.ui.platform.elapsedRealtimeMs

// A card that was just dropped after a drag must not also count as a tap.
internal fun selectUnlessMovedRecently(moves: CardMoves<Int>, index: Int, onSelect: (Int) -> Unit): () -> Unit = {
    if (!moves.movedRecently(index, elapsedRealtimeMs())) {
        // The clock is read at tap time, not when the lambda was built.
        onSelect(index)
    }
}
