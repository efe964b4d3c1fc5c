package com.example.vpnservice.ui.servers

/**
 * The index is fixed when this is built, so a later reorder still toggles it.
 */
internal fun togglePinAction(togglePin: (Int) -> Unit, index: Int): () -> Unit = {
    togglePin(index)
}
