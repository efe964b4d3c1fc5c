package com.example.vpnservice.ui.servers

internal class ServerListItemKey1(
    private val key: (Int) -> Any?,
    private val items: List<Int>,
) : (Int) -> Any? {
    /**
     * Keys by server index, not by position in the lazy list.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
