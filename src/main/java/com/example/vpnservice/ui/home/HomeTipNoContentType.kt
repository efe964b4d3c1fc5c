package com.example.vpnservice.ui.home

// Yields null for any tip.
object HomeTipNoContentType : (Any?) -> Any? {
    /**
     * Every item gets null, whatever its value.
     */
    override fun invoke(item: Any?): Any? = null
}
