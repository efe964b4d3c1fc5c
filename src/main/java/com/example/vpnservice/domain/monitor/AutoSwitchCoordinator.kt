package com.example.vpnservice.domain.monitor

import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope

/**
 * Finds the next server when the user asks for one, when the running one goes down or when rotation is due: probes
 * the other servers of the list and switches to the fastest that answers, trying the next one if a switch fails.
 */
class AutoSwitchCoordinator(
    private val probe: suspend (Candidate) -> Long?,
    private val switchTo: suspend (Candidate, SwitchOrigin) -> Boolean,
) {
    enum class NextServer { Switched, NoneWorking, Failed }

    data class Candidate(val key: String, val name: String, val link: String)

    /** Servers that answered the last search: key to round trip in ms. */
    var working: Map<String, Long> = emptyMap()
        private set

    suspend fun next(currentKey: String?, candidates: List<Candidate>, origin: SwitchOrigin): NextServer {
        val answered = coroutineScope {
            candidates.filter { it.key != currentKey }
                .map { candidate -> async { probe(candidate)?.let { candidate to it } } }
                .awaitAll()
        }.filterNotNull().sortedBy { it.second }
        working = answered.associate { (candidate, ms) -> candidate.key to ms }
        if (answered.isEmpty()) return NextServer.NoneWorking
        return if (answered.any { (candidate, _) -> switchTo(candidate, origin) }) {
            NextServer.Switched
        } else {
            NextServer.Failed
        }
    }
}
