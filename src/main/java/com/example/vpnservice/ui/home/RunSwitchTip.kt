package com.example.vpnservice.ui.home

import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.runtime.MutableIntState

/**
 * Scrolls the monitor card into view, bumps the highlight token so the
 * switch button is highlighted, and then starts the switch to the next
 * server.
 */
internal suspend fun runSwitchTip(
    monitorCardInView: BringIntoViewRequester,
    switchToNextServer: () -> Unit,
    switchHighlight: MutableIntState,
) {
    // Suspends until the scroll finishes, so the highlight and switch start only once the card is
    // visible.
    monitorCardInView.bringIntoView()
    // Bump the token first so the button highlight starts, then run the
    // switch.
    // Each call yields a new value, so repeating the tip restarts the highlight.
    switchHighlight.intValue += 1
    switchToNextServer()
}
