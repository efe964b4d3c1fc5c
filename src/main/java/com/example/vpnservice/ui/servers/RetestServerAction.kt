package com.example.vpnservice.ui.servers

/**
 * The index is fixed when this is built, so a later reorder still sends it.
 */
internal fun retestServerAction(onRetestServer: (Int) -> Unit, index: Int): () -> Unit = {
    onRetestServer(index)
}
