package com.example.vpnservice.ui.servers

import com.example.vpnservice.network.WhitelistCheck

/**
 * The bound reference keeps this instance, so calling it later dismisses this exact check.
 */
internal fun dismissWhitelistCheck(whitelistCheck: WhitelistCheck): () -> Unit = whitelistCheck::dismiss
