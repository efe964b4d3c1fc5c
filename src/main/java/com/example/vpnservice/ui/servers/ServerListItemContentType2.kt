package com.example.vpnservice.ui.servers

internal class ServerListItemContentType2(
    private val contentType: (Int) -> Any?,
    private val items: List<Int>,
) : (Int) -> Any? {
    /**
     * Content type follows the server index, not the lazy list position.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
