package com.example.vpnservice.ui.servers

/**
 * Captures the index now; the retest fires for that position when invoked.
 */
internal fun retestServerActionAlt(onRetestServer: (Int) -> Unit, index: Int): () -> Unit = {
    onRetestServer(index)
}
