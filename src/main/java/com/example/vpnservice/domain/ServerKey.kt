package com.example.vpnservice.domain

/**
 * The key a server is remembered by: its protocol and address ("vless://host:port"). It outlives renames and a
 * change of the subscription's key, which changes the user part of every link.
 */
object ServerKey {
    fun of(line: String): String {
        val node = ServerNode.parse(line)
        if (node.host == null || node.protocol == null) return line
        return "${node.protocol.lowercase()}://${node.host.lowercase()}:${node.port}"
    }

    /**
     * The index of [key] in [keys]; failing that, of a key in another spelling: a whole server link, the same
     * address under another protocol, or a link whose address changed but whose name stayed.
     */
    fun resolveIndex(keys: List<String>, key: String?, servers: List<String>): Int? {
        if (key == null) return null
        keys.indexOf(key).takeIf { it >= 0 }?.let { return it }
        val address = of(key).substringAfter("://")
        keys.indexOfFirst { it.substringAfter("://") == address }.takeIf { it >= 0 }?.let { return it }
        if ('#' !in key) return null
        val name = ServerNode.parse(key).fullName
        return servers.indexOfFirst { ServerNode.parse(it).fullName == name }.takeIf { it >= 0 }
    }
}
