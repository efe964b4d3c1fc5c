// Stand-in of the tunnel engine (stubs/): the real client brings up a TUN device and runs Xray or sing-box on it,
// which is not part of this project. This one carries only the connections the app itself opens through it: it
// starts with a server link and checks that the server's port answers; then each connection to a target goes through
// the server in the stand-in servers' protocol (stubs/api/VpnServers.kt: "<user> <host>:<port>\n", "OK\n"), and it
// counts the bytes that pass and the connections that are open. The machine's own traffic never goes through it.
// What a real engine would also be given for the tunnel (which engine runs, the site filters' lists, the per-app
// routing) it keeps for the run and prints in one line at each start; it applies none of it. A server test's engine
// is given none.
package com.example.vpnservice.stubs.tunnel

import java.io.File
import java.io.FilterInputStream
import java.io.FilterOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.net.URI
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

class TunnelEngine(private val timeoutMs: Int = 3_000) {
    enum class State { Stopped, Running, Failed }

    /**
     * What the tunnel starts with besides the server: the [engine] that runs it, the site filters' lists in force with
     * the file each is read from (null while the filters are off), and the per-app [routing] mode with its [programs].
     */
    data class Setup(
        val engine: String,
        val filterLists: Map<String, File>?,
        val routing: String,
        val programs: Set<String>,
    ) {
        override fun toString(): String {
            val filters = filterLists?.entries?.joinToString { (list, file) -> "$list ($file)" }?.ifEmpty { "none" } ?: "off"
            return "engine $engine; filters: $filters; apps: $routing ${programs.joinToString()}".trimEnd()
        }
    }

    @Volatile var state: State = State.Stopped
        private set

    /** Why the last start failed. */
    @Volatile var error: String? = null
        private set

    /** The link the tunnel runs with, while running. */
    @Volatile var link: String? = null
        private set

    /** What the tunnel was last started with; null for a server test's engine. */
    @Volatile var setup: Setup? = null
        private set

    private val uploaded = AtomicLong()
    private val downloaded = AtomicLong()
    private val open = ConcurrentHashMap.newKeySet<Socket>()

    /** Bytes sent and received through the engine since it was made. */
    val uploadedBytes: Long get() = uploaded.get()
    val downloadedBytes: Long get() = downloaded.get()
    val connections: Int get() = open.size

    /**
     * Brings the tunnel up to the server of [link] (`scheme://…@host:port…`) with [setup]. False, with [error], when
     * the link has no address or the server's port does not answer.
     */
    @Synchronized
    fun start(link: String, setup: Setup? = null): Boolean {
        stop()
        if (setup != null) println("Tunnel engine stand-in starts: $setup")
        return try {
            this.link = link
            this.setup = setup
            connectTo(link).close()
            state = State.Running
            error = null
            true
        } catch (e: IOException) {
            this.link = null
            state = State.Failed
            error = e.message ?: e.javaClass.simpleName
            false
        }
    }

    /** Takes the tunnel down; the connections open through it are cut. */
    @Synchronized
    fun stop() {
        state = State.Stopped
        link = null
        open.toList().forEach { runCatching { it.close() } }
    }

    /** A connection to [host]:[port] through the tunnel's server, counted until it is closed. */
    fun open(host: String, port: Int): Socket {
        val current = link?.takeIf { state == State.Running } ?: throw IOException("Tunnel is not running")
        val socket = connectTo(current)
        open += socket
        try {
            // A tunnel stopped meanwhile does not keep this connection.
            if (state != State.Running) throw IOException("Tunnel is not running")
            val user = current.substringAfter("://").substringBefore('@')
            socket.getOutputStream().write("$user $host:$port\n".encodeToByteArray())
            val answer = readLine(socket.getInputStream())
            if (answer != "OK") throw IOException("Server refused: ${answer ?: "no answer"}")
            return socket
        } catch (e: IOException) {
            socket.close()
            throw e
        }
    }

    private fun readLine(input: InputStream): String? {
        val line = StringBuilder()
        while (true) {
            val b = input.read()
            if (b < 0) return null
            if (b == '\n'.code) return line.toString()
            line.append(b.toChar())
        }
    }

    private fun connectTo(link: String): Socket {
        val uri = runCatching { URI(link) }.getOrNull()
        val host = uri?.host ?: throw IOException("No server address in the link")
        if (uri.port < 0) throw IOException("No server port in the link")
        return Counted().apply {
            soTimeout = timeoutMs
            connect(InetSocketAddress(host, uri.port), timeoutMs)
        }
    }

    private inner class Counted : Socket() {
        private val input by lazy {
            object : FilterInputStream(super@Counted.getInputStream()) {
                override fun read(): Int = super.read().also { if (it >= 0) downloaded.incrementAndGet() }
                override fun read(b: ByteArray, off: Int, len: Int): Int =
                    super.read(b, off, len).also { if (it > 0) downloaded.addAndGet(it.toLong()) }
            }
        }
        private val output by lazy {
            object : FilterOutputStream(super@Counted.getOutputStream()) {
                override fun write(b: Int) {
                    out.write(b)
                    uploaded.incrementAndGet()
                }
                override fun write(b: ByteArray, off: Int, len: Int) {
                    out.write(b, off, len)
                    uploaded.addAndGet(len.toLong())
                }
            }
        }

        override fun getInputStream(): InputStream = input
        override fun getOutputStream(): OutputStream = output

        override fun close() {
            open -= this
            super.close()
        }
    }
}
