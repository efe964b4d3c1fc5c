/*
 * Suspends the caller until `shown` has animated from its current value up to 1 over 260 ms.
 */
package com.example.vpnservice.ui.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

internal suspend fun animateTourIn(shown: Animatable<Float, AnimationVector1D>) {
    shown.animateTo(1f, tween(durationMillis = 260))
}
