/*
 * Bridges the view model's state flow into Compose state. It seeds the state with the flow's
 * current value, pushes each watched update into it, and closes the watch when the composable
 * leaves or the view model changes.
 */
package com.example.vpnservice.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember

import com.example.vpnservice.presentation.SubscriptionState
import com.example.vpnservice.presentation.SubscriptionViewModel

@Composable
fun SubscriptionViewModel.collectSubscriptionState(): State<SubscriptionState> {
    // Keyed on the receiver, so a different view model starts again from its own current value.
    val state = remember(this) { mutableStateOf(stateFlow.value) }
    DisposableEffect(this) {
        val closeable = stateFlow.watch { state.value = it }
        onDispose { closeable.close() }
    }
    return state
}
