package com.example.vpnservice.ui.servers

import androidx.compose.foundation.lazy.LazyListState

/**
 * Suspends until the animation ends, so it must run inside a coroutine.
 */
internal suspend fun scrollToFirstItem(listState: LazyListState) { listState.animateScrollToItem(0) }
