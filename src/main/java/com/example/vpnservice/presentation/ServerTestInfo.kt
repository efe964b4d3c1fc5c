package com.example.vpnservice.presentation

/** Where a server's test stands. Pending: not tested yet, or waiting its turn in a running test. */
enum class ServerTestStatus { Pending, Testing, Success, Failed, Skipped, Cancelled }

/**
 * A server's last test: [tcpPingMs] from the reachability sweep, [proxyLatencyMs] from a request through the
 * server. [error] tells why it failed or was skipped: "TCP unreachable", "Proxy timeout" or the failure's own
 * message; "tcp_not_applicable" (a UDP protocol in a TCP ping), "skipped" (left out of a quick full test).
 */
data class ServerTestInfo(
    val status: ServerTestStatus = ServerTestStatus.Pending,
    val tcpPingMs: Long? = null,
    val proxyLatencyMs: Long? = null,
    val error: String? = null,
)

/** The resting order of the server list: working servers fastest first, then untested ones, failed ones last. */
object ServerTestSort {
    /** The measure servers are compared by: the proxy latency, else the TCP ping. */
    fun sortLatencyKey(test: ServerTestInfo): Long = test.proxyLatencyMs ?: test.tcpPingMs ?: Long.MAX_VALUE

    fun sortedIndices(count: Int, tests: List<ServerTestInfo>): List<Int> = (0 until count).sortedWith(
        compareBy(
            { i ->
                when (tests.getOrNull(i)?.status) {
                    ServerTestStatus.Success -> 0
                    ServerTestStatus.Failed -> 2
                    else -> 1
                }
            },
            { i -> tests.getOrNull(i)?.takeIf { it.status == ServerTestStatus.Success }?.let(::sortLatencyKey) },
            { it },
        ),
    )
}
