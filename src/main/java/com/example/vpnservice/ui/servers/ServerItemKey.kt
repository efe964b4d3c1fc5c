package com.example.vpnservice.ui.servers

internal class ServerItemKey(
    private val key: (Int) -> Any,
    private val items: List<Int>,
) : (Int) -> Any {
    /**
     * The key comes from the server index at this position, not the position itself.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
