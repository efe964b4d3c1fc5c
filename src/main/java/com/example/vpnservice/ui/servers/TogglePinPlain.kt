package com.example.vpnservice.ui.servers

/**
 * Always toggles the captured index, whatever the current drag state.
 */
internal fun togglePinPlain(togglePin: (Int) -> Unit, index: Int): () -> Unit = {
    togglePin(index)
}
