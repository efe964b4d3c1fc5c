package com.example.vpnservice.ui.servers

/**
 * Always retests the captured index, whatever the current drag state.
 */
internal fun retestServerPlain(onRetestServer: (Int) -> Unit, index: Int): () -> Unit = {
    onRetestServer(index)
}
