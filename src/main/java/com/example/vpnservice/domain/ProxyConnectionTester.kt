package com.example.vpnservice.domain

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.InetSocketAddress
import java.net.Socket

/**
 * Measures a server of the subscription, given its link. The platform's tester makes a request through the
 * server, as the tunnel engine would.
 */
interface ProxyConnectionTester {
    /** Milliseconds to open a TCP connection to the server; throws when it can't be reached. */
    suspend fun tcpPing(line: String, timeoutMs: Int): Long = tcpConnectMs(line, timeoutMs)

    /** Milliseconds of one request through the server; throws when it fails (a timeout as SocketTimeoutException). */
    suspend fun proxyTest(line: String, timeoutMs: Int): Long
}

/** A TCP ping: milliseconds to connect to the link's host and port. */
suspend fun tcpConnectMs(line: String, timeoutMs: Int): Long = withContext(Dispatchers.IO) {
    val node = ServerNode.parse(line)
    val start = System.nanoTime()
    Socket().use { it.connect(InetSocketAddress(node.host, node.port ?: error("No port in the link")), timeoutMs) }
    (System.nanoTime() - start) / 1_000_000
}
