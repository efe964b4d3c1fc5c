package com.example.vpnservice.ui.account

/**
 * Returns null for every item, so no item gets a key.
 */
object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(p1: Any?): Nothing? {
        return null
    }
}
