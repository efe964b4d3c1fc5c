package com.example.vpnservice.ui.common

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.staticCompositionLocalOf
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.launch

/** Re-taps of the already selected bottom tab; empty unless provided. */
val localTabReselects: ProvidableCompositionLocal<Flow<BottomTab>> =
    staticCompositionLocalOf { emptyFlow() }

/**
 * Scrolls to the top every time [tab] is re-tapped. [scrollToTop] runs in its own
 * coroutine so the reselect collector keeps receiving events while it runs.
 */
@Composable
fun ScrollToTopOnReselect(tab: BottomTab, scrollToTop: suspend () -> Unit) {
    val reselects = localTabReselects.current
    // Reads the latest lambda at each event, so recomposing with a new scrollToTop does not
    // restart collection.
    val action by rememberUpdatedState(scrollToTop)
    // Restarts only when the provided flow or the tab changes; the default empty flow never emits.
    LaunchedEffect(reselects, tab) {
        reselects.filter { it == tab }.collect { launch { action() } }
    }
}
