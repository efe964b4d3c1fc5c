// Stand-in of the service's VPN servers (stubs/): the real servers are not part of this project. Each server that a
// subscription lists is a TCP port on 127.0.0.1 that speaks one tiny protocol, whatever its link's scheme says
// (vless, trojan, ss and hysteria2 alike):
//   client -> server  "<user> <host>:<port>\n", one UTF-8 line. <user> is the link's userinfo as written (for ss://
//                     "method:key"); the key after the last ':' must be a subscription key that is active now.
//   server -> client  "OK\n", then the bytes of a TCP connection to <host>:<port>, both ways, until either side
//                     closes; or "ERR <reason>\n" and the end of the connection: "auth" (unknown or inactive key),
//                     "target" (not an address of this machine), "connect" (nothing listens there).
// The targets are limited to this machine (loopback addresses). A server can be down (its port closed) or slow (it
// answers the first line late): by a test's own call, or at start with -Dstub.servers.down=nl,fi and
// -Dstub.servers.slow=de (server ids, see [VpnServers.all]).
package com.example.vpnservice.stubs.api

import java.io.IOException
import java.io.InputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.net.URLEncoder
import kotlin.concurrent.thread

/** One server: [name] as the subscription writes it, with its flag; [params] go into its link as they are. */
class VpnServer internal constructor(
    val id: String,
    private val scheme: String,
    private val params: String,
    val name: String,
    private val book: SubscriptionBook,
) {
    @Volatile private var socket = listen(0)
    val port: Int = socket.localPort

    /** How late the server answers the first line, in milliseconds. */
    @Volatile var slowMs = 0L

    /** A server that is down has its port closed: connecting to it is refused. */
    var down: Boolean
        get() = socket.isClosed
        set(value) {
            if (value == down) return
            if (value) socket.close() else socket = listen(port)
        }

    /** The link a subscription with [key] serves; with no key, an inactive subscription's placeholder. */
    fun link(key: String?, extraParams: String = ""): String {
        val user = if (scheme == "ss") "chacha20-ietf-poly1305:$key" else key
        val address = if (key == null) "00000000-0000-0000-0000-000000000000@0.0.0.0:1" else "$user@127.0.0.1:$port"
        val query = listOf(params, extraParams).filter { it.isNotEmpty() }.joinToString("&")
        return "$scheme://$address?$query#" + URLEncoder.encode(name, Charsets.UTF_8).replace("+", "%20")
    }

    private fun listen(port: Int): ServerSocket {
        val server = ServerSocket()
        server.reuseAddress = true
        server.bind(InetSocketAddress("127.0.0.1", port))
        thread(isDaemon = true, name = "stub-vpn-$id") {
            while (!server.isClosed) {
                val client = try { server.accept() } catch (e: IOException) { break }
                thread(isDaemon = true, name = "stub-vpn-$id-conn") { serve(client) }
            }
        }
        return server
    }

    private fun serve(client: Socket) = client.use {
        client.soTimeout = 30_000
        val input = client.getInputStream()
        val out = client.getOutputStream()
        val hello = readLine(input) ?: return
        if (slowMs > 0) Thread.sleep(slowMs)
        fun fail(reason: String) = out.write("ERR $reason\n".encodeToByteArray())
        val key = hello.substringBefore(' ').substringAfterLast(':')
        if (book.isActive(key) != true) return fail("auth")
        val target = hello.substringAfter(' ', "")
        val address = runCatching { InetAddress.getByName(target.substringBeforeLast(':')) }.getOrNull()
        val port = target.substringAfterLast(':').toIntOrNull()
        if (address == null || !address.isLoopbackAddress || port == null) return fail("target")
        val upstream = try { Socket(address, port) } catch (e: IOException) { return fail("connect") }
        upstream.use {
            out.write("OK\n".encodeToByteArray())
            client.soTimeout = 0
            val back = thread(isDaemon = true) {
                runCatching { upstream.getInputStream().copyTo(out); client.shutdownOutput() }
            }
            runCatching { input.copyTo(upstream.getOutputStream()); upstream.shutdownOutput() }
            back.join()
        }
    }

    /** The first line, read byte by byte so that none of the relayed bytes after it is taken. */
    private fun readLine(input: InputStream): String? {
        val bytes = ArrayList<Byte>()
        while (bytes.size < 1024) {
            val b = input.read()
            if (b < 0) return null
            if (b == '\n'.code) return bytes.toByteArray().decodeToString().trim()
            bytes += b.toByte()
        }
        return null
    }
}

/**
 * The servers of every subscription: several countries and protocols, a recommended one, loads, one that may be
 * blocked, one for networks that let only whitelisted addresses through, and one of a protocol the app does not
 * speak. [whitelistMode] serves the whitelist server as recommended, as the service does when it sees such a network.
 */
class VpnServers(book: SubscriptionBook) {
    val all: List<VpnServer> = listOf(
        VpnServer("de", "vless", "security=none&type=tcp&recommended=1&load=low", "🇩🇪 Германия, Франкфурт", book),
        VpnServer("de-hy2", "hysteria2", "load=low", "🇩🇪 Германия, Берлин", book),
        VpnServer("nl", "vless", "security=none&type=tcp&load=medium", "🇳🇱 Нидерланды, Амстердам", book),
        VpnServer("fi", "trojan", "load=high", "🇫🇮 Финляндия, Хельсинки", book),
        VpnServer("us", "ss", "maybe_blocked=1", "🇺🇸 США, Калифорния, Лос-Анджелес", book),
        VpnServer("ru-wl", "vless", "security=none&type=tcp&load=medium", "🇷🇺 Россия, Москва — белые списки", book),
        VpnServer("jp", "tuic", "", "🇯🇵 Япония, Токио", book),
    )

    @Volatile var whitelistMode = false

    init {
        val down = System.getProperty("stub.servers.down").orEmpty().split(',')
        val slow = System.getProperty("stub.servers.slow").orEmpty().split(',')
        all.forEach {
            it.down = it.id in down
            if (it.id in slow) it.slowMs = 1_500
        }
    }

    operator fun get(id: String): VpnServer = all.first { it.id == id }

    /** An active subscription's links; an inactive one's placeholders carry the names only. */
    fun lines(key: String, active: Boolean): List<String> = all.map {
        it.link(key.takeIf { active }, if (whitelistMode && it.id == "ru-wl") "recommended=1" else "")
    }
}
