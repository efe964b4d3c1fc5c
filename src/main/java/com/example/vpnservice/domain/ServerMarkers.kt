package com.example.vpnservice.domain

/** How busy the service says a server is. */
enum class ServerLoad { Low, Medium, High }

/**
 * What the service says about a server besides its address, from the link's params: `recommended=1`,
 * `load=low|medium|high` and `maybe_blocked=1`.
 */
data class ServerMarkers(
    val recommended: Boolean = false,
    val load: ServerLoad? = null,
    val maybeBlocked: Boolean = false,
)
