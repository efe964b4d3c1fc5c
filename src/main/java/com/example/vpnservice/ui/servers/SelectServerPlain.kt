package com.example.vpnservice.ui.servers

/**
 * Always selects on tap, with no check for a recently dropped card.
 */
internal fun selectServerPlain(onSelect: (Int) -> Unit, index: Int): () -> Unit = {
    onSelect(index)
}
