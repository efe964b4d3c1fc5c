package com.example.vpnservice.domain

import java.util.Locale

/**
 * Country groups of the server list. A server's group is the ISO code of the flag its name starts with ("DE"),
 * or [NO_COUNTRY] when it has none (never "": the list keeps its open groups in a joined string that drops empty
 * entries); Hysteria 2 servers also stand in the group [HYSTERIA].
 */
object ServerCountry {
    const val HYSTERIA = "HY2"
    const val NO_COUNTRY = "-"

    /** A country and the region of it that a server's name gives. */
    data class Exact(val code: String, val sub: String)

    private const val INDICATOR_A = 0x1F1E6

    fun groupOf(line: String): String = codeOf(ServerNode.parse(line).flag) ?: NO_COUNTRY

    fun extraGroupsOf(line: String, hysteria: Boolean): List<String> = if (hysteria) listOf(HYSTERIA) else emptyList()

    /** The countries a group stands for: one for a country's group, none for the others. */
    fun countries(group: String): List<String> = if (group in Locale.getISOCountries()) listOf(group) else emptyList()

    fun belongsTo(node: ServerNode, group: String): Boolean =
        groupOf(node.line) == group || group in extraGroupsOf(node.line, node.isHysteria)

    /** The group's title in Russian, the UI's language; null for the group of servers without a country. */
    fun title(group: String): String? = when {
        group == HYSTERIA -> "Hysteria 2"
        countries(group).isNotEmpty() -> Locale("", group).getDisplayCountry(Locale("ru"))
        else -> null
    }

    /** "DE" for the flag 🇩🇪: a flag is two regional indicator letters. */
    fun codeOf(flag: String?): String? {
        val points = flag?.codePoints()?.toArray() ?: return null
        if (points.size != 2 || points.any { it - INDICATOR_A !in 0..25 }) return null
        return points.joinToString("") { ('A' + (it - INDICATOR_A)).toString() }
    }

    /** The flag a name starts with, if any. */
    internal fun leadingFlag(name: String): String? =
        name.trimStart().take(4).takeIf { codeOf(it) != null }
}
