/*
 * Animates the scroll state to offset zero, suspending until the animation ends.
 */
package com.example.vpnservice.ui.settings

import androidx.compose.foundation.ScrollState

suspend fun scrollToTop(scrollState: ScrollState) {
    scrollState.animateScrollTo(value = 0)
}
