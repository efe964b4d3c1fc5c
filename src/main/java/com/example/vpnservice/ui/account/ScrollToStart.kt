/*
 * Animates the scroll state back to offset zero and suspends until the animation finishes.
 */
package com.example.vpnservice.ui.account

import androidx.compose.foundation.ScrollState

internal suspend fun scrollToStart(scrollState: ScrollState) {
    scrollState.animateScrollTo(0)
}
