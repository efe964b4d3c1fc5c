package com.example.vpnservice.vpn

import com.example.vpnservice.domain.ProxyConnectionTester
import com.example.vpnservice.stubs.tunnel.TunnelEngine
import com.example.vpnservice.ui.platform.AppSettings
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runInterruptible
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.io.IOException
import java.net.URI

/**
 * Requests to the service's API server ([AppSettings.apiUrl]) through a VPN server: the running tunnel's ping, exit
 * IP and speed, and the proxy test of a server, which runs an engine of its own with that server.
 */
internal object ServerProbe : ProxyConnectionTester {
    const val TIMEOUT_MS = 5_000
    private const val SPEED_BYTES = 4_000_000

    override suspend fun proxyTest(line: String, timeoutMs: Int): Long = runInterruptible(Dispatchers.IO) {
        val engine = TunnelEngine(timeoutMs)
        if (!engine.start(line)) throw IOException(engine.error)
        try {
            roundTrip(engine)
        } finally {
            engine.stop()
        }
    }

    /** Round trip through the server of [link]; null when it does not answer. */
    suspend fun latency(link: String): Long? = try {
        proxyTest(link, TIMEOUT_MS)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        null
    }

    fun roundTrip(engine: TunnelEngine): Long {
        val start = System.nanoTime()
        get(engine, "/ip")
        return (System.nanoTime() - start) / 1_000_000
    }

    /** The address the API server sees the tunnel's connections come from. */
    fun exitIp(engine: TunnelEngine): String =
        Json.parseToJsonElement(get(engine, "/ip").decodeToString()).jsonObject.getValue("ip").jsonPrimitive.content

    /** Megabits per second of a download through the tunnel. */
    fun speedMbps(engine: TunnelEngine): Double {
        val start = System.nanoTime()
        val size = get(engine, "/speedtest/$SPEED_BYTES").size
        val seconds = (System.nanoTime() - start).coerceAtLeast(1) / 1e9
        return size * 8 / seconds / 1e6
    }

    private fun get(engine: TunnelEngine, path: String): ByteArray {
        val api = URI(AppSettings.apiUrl)
        return engine.open(api.host, api.port.takeIf { it > 0 } ?: 80).use { socket ->
            socket.getOutputStream().write(
                "GET $path HTTP/1.0\r\nHost: ${api.host}\r\nConnection: close\r\n\r\n".encodeToByteArray(),
            )
            val response = socket.getInputStream().readBytes()
            val head = response.indexOfSequence("\r\n\r\n".encodeToByteArray())
            if (head < 0) throw IOException("No answer through the tunnel")
            val status = response.copyOfRange(0, head).decodeToString().substringAfter(' ').take(3)
            if (status != "200") throw IOException("HTTP $status through the tunnel")
            response.copyOfRange(head + 4, response.size)
        }
    }

    private fun ByteArray.indexOfSequence(part: ByteArray): Int =
        (0..size - part.size).firstOrNull { i -> part.indices.all { this[i + it] == part[it] } } ?: -1
}
