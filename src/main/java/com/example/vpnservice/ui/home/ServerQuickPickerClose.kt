package com.example.vpnservice.ui.home

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.State

// Animates the picker out unless `still` is set, then dismisses it and runs the follow-up.
internal suspend fun closeServerQuickPicker(
    progress: Animatable<Float, AnimationVector1D>,
    onDismiss: () -> Unit,
    then: () -> Unit,
    still: State<Boolean>,
) {
    // The 160 ms exit is skipped when `still` is set. Cancellation mid-animation throws, so
    // neither callback then runs.
    if (!still.value) progress.animateTo(0f, tween(durationMillis = 160))
    // Dismiss before running the follow-up.
    onDismiss()
    then()
}
