package com.example.vpnservice.ui.account

/**
 * Returns null for every item, so all items share one content type.
 */
object NullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
