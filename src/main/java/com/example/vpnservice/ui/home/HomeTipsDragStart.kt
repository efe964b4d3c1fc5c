package com.example.vpnservice.ui.home

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

// Drag began: remember the current tip and reset the dragged distance.
private fun onDragStart(current: State<Int>, dragStart: MutableState<Int>, dragged: MutableState<Float>) {
    dragStart.value = current.value
    // Zeroed so distance left over from an earlier drag cannot cross the threshold.
    dragged.value = 0f
}
