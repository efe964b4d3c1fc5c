package com.example.vpnservice.domain

import java.net.URLDecoder

/**
 * One server of the subscription, parsed from its link:
 * `scheme://userinfo@host:port?params#<flag> Country[, Region], City`, the name URL-encoded (see [ServerMarkers]
 * for the params). A line that is no link (a bare name) parses too; then only [name] and [flag] are set.
 */
data class ServerNode(
    val line: String,
    /** The name without its flag, e.g. "Германия, Франкфурт". */
    val name: String,
    val flag: String?,
    /** The link's scheme in upper case, e.g. "VLESS" or "HYSTERIA2". */
    val protocol: String?,
    val host: String?,
    val port: Int?,
    val markers: ServerMarkers,
) : Comparable<ServerNode> {
    private val parts: List<String> get() = name.split(',').map(String::trim)

    /** The country as the name writes it. */
    val country: String get() = parts.first()

    /** The rest of the name after the country: region and city. */
    val friendlyName: String get() = parts.drop(1).joinToString(", ")

    val city: String? get() = parts.drop(1).lastOrNull()

    /** The country with the region inside it, when the name gives one ("США, Калифорния, Лос-Анджелес"). */
    val exactCountry: ServerCountry.Exact?
        get() = ServerCountry.codeOf(flag)?.takeIf { parts.size > 2 }?.let { ServerCountry.Exact(it, parts[1]) }

    /** The name with its flag, as the subscription writes it. */
    val fullName: String get() = listOfNotNull(flag, name.ifEmpty { null }).joinToString(" ")

    /** A link of a protocol the tunnel engine speaks, with an address. */
    val supported: Boolean get() = protocol?.lowercase() in SUPPORTED && host != null && port != null

    val isHysteria: Boolean get() = protocol == "HYSTERIA2" || protocol == "HY2"

    override fun compareTo(other: ServerNode): Int = compareValuesBy(this, other, { it.name }, { it.line })

    companion object {
        private val SUPPORTED = setOf("vless", "trojan", "ss", "hysteria2", "hy2")
        private val LINK = Regex("""^([a-zA-Z][a-zA-Z0-9+.-]*)://(?:[^@/?#]*@)?(\[[^]]+]|[^:/?#]+)(?::(\d+))?[^?#]*(?:\?([^#]*))?(?:#(.*))?$""")

        fun parse(line: String): ServerNode {
            val link = LINK.find(line.trim())
            val label = decode(link?.groupValues?.get(5) ?: if (link == null) line else "").trim()
            val params = link?.groupValues?.get(4).orEmpty().split('&').associate {
                it.substringBefore('=').lowercase() to decode(it.substringAfter('=', ""))
            }
            val flag = ServerCountry.leadingFlag(label)
            return ServerNode(
                line = line,
                name = label.removePrefix(flag.orEmpty()).trim(),
                flag = flag,
                protocol = link?.groupValues?.get(1)?.uppercase(),
                host = link?.groupValues?.get(2)?.removeSurrounding("[", "]"),
                port = link?.groupValues?.get(3)?.toIntOrNull(),
                markers = ServerMarkers(
                    recommended = params["recommended"] == "1",
                    load = ServerLoad.entries.firstOrNull { it.name.equals(params["load"], ignoreCase = true) },
                    maybeBlocked = params["maybe_blocked"] == "1",
                ),
            )
        }

        private fun decode(s: String): String = runCatching { URLDecoder.decode(s, Charsets.UTF_8) }.getOrDefault(s)
    }
}
