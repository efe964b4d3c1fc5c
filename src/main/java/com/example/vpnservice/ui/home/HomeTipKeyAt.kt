package com.example.vpnservice.ui.home

// Maps an item index to the key of the tip at that index.
class HomeTipKeyAt(private val key: (HomeTip) -> Any, private val items: List<HomeTip>) : (Int) -> Any {
    /**
     * Throws if the index is outside items, so indices must come from this same list.
     */
    override fun invoke(index: Int) = key(items[index])
}
