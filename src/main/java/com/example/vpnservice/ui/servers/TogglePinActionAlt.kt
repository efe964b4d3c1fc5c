package com.example.vpnservice.ui.servers

/**
 * Captures the index now; the toggle applies to that position when invoked.
 */
internal fun togglePinActionAlt(togglePin: (Int) -> Unit, index: Int): () -> Unit = {
    togglePin(index)
}
