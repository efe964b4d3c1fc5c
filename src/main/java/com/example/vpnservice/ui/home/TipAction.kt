package com.example.vpnservice.ui.home

import org.jetbrains.compose.resources.StringResource

// The action a tip card offers.
sealed interface TipAction {
    /** A labelled action that runs `onClick` when tapped. */
    data class Open(val label: StringResource, val onClick: () -> Unit) : TipAction

    /** A labelled action that runs `onEnable` when turned on. */
    data class Toggle(val label: StringResource, val onEnable: () -> Unit) : TipAction
}
