package com.example.vpnservice.ui.servers

internal class ServerItemContentType(
    private val contentType: (Int) -> Any,
    private val items: List<Int>,
) : (Int) -> Any {
    /**
     * The content type comes from the server index at this position, not the position.
     */
    override fun invoke(index: Int): Any = contentType(items[index])
}
