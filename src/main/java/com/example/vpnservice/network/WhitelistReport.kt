package com.example.vpnservice.network

/** What the network lets through. */
enum class Verdict {
    /** Ordinary sites open. */
    Open,

    /** Only whitelisted sites open: the operator has turned on whitelists. */
    Whitelist,

    /** Nothing opens. */
    NoInternet,
}

/** The warning the home and server screens show about the network. */
enum class WhitelistWarning {
    /** Sites open but the VPN servers don't answer: whitelists are likely. */
    Likely,
    Whitelist,
    NoInternet,
}

/** One probed site and whether it opened. */
data class Probe(
    val name: String,
    val url: String,
    val whitelisted: Boolean,
    val open: Boolean,
)

/** A finished network check: the [verdict], whether the service's own server answered, and every probe. */
data class WhitelistReport(
    val verdict: Verdict,
    val ownSiteOpen: Boolean?,
    val probes: List<Probe>,
)
