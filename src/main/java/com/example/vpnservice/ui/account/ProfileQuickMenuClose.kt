/*
 * Closes the quick menu by animating progress to 0 over 160 ms, unless still is true, and only
 * then calling onDismiss followed by then.
 */
package com.example.vpnservice.ui.account

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween
import androidx.compose.runtime.State

internal class ProfileQuickMenuClose(
    private val progress: Animatable<Float, AnimationVector1D>,
    private val onDismiss: () -> Unit,
    private val then: () -> Unit,
    private val still: State<Boolean>,
) {
    suspend fun run() {
        if (!still.value) {
            progress.animateTo(0f, tween(160))
        }
        onDismiss()
        then()
    }
}
