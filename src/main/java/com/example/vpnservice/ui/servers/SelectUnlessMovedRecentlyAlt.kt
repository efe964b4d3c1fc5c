package com.example.vpnservice.ui.servers

import com.example.vpnservice.ui.platform.elapsedRealtimeMs

internal fun selectUnlessMovedRecentlyAlt(moves: CardMoves<Int>, index: Int, onSelect: (Int) -> Unit): () -> Unit = {
    if (!moves.movedRecently(index, elapsedRealtimeMs())) {
        // The clock is read at tap time, so a just-dropped card ignores this tap.
        onSelect(index)
    }
}
