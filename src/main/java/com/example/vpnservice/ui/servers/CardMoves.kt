package com.example.vpnservice.ui.servers

/** Remembers, per grid card, when it last changed its position. */
internal class CardMoves<T>(private var shown: List<T>) {
    private val movedAt = LinkedHashMap<T, Long>()

    fun record(order: List<T>, nowMs: Long) {
        // Same order as last time means nothing moved, so existing timestamps stay untouched.
        if (order == shown) return
        val previous = shown.withIndex().associate { (index, id) -> id to index }
        order.forEachIndexed { index, id ->
            // A card that was not shown before also counts as moved.
            if (previous[id] != index) movedAt[id] = nowMs
        }
        shown = order
    }

    fun movedRecently(id: T, nowMs: Long): Boolean {
        val at = movedAt[id] ?: return false
        // Counts as recent for 700 ms: moved at 1000 gives true at 1699, false at 1700.
        return nowMs - at < MOVED_CARD_TAP_GUARD_MS
    }
}
