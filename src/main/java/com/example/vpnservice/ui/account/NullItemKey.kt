package com.example.vpnservice.ui.account

/**
 * Returns null for every item, so no item gets a key.
 */
object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
