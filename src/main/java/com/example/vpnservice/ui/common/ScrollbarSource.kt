package com.example.vpnservice.ui.common

import androidx.compose.foundation.gestures.ScrollableState
import androidx.compose.runtime.Stable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.setValue

/**
 * One registered scroll source. [read] is called on each [metrics] request,
 * so the geometry is current at the caller's read point.
 */
@Stable
class ScrollbarSource(
    internal val state: ScrollableState,
    /** Snapshot of the source's geometry. */
    private val read: () -> ScrollMetrics,
) {
    /**
     * Snapshot state, so readers of top and bottom are invalidated when either changes. Both start
     * at zero.
     */
    internal var top by mutableFloatStateOf(0f)
    internal var bottom by mutableFloatStateOf(0f)

    /** Geometry at the caller's read point. */
    internal fun metrics(): ScrollMetrics = read()
}
