// Stand-in of the service's API server (stubs/): the real one is not part of this project. It answers the app's
// calls over HTTP/JSON on 127.0.0.1 and keeps its data in memory. Each area of the API installs its routes here.
package com.example.vpnservice.stubs.api

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Properties
import java.util.concurrent.Executors

/** One request: path parameters (`{name}` in the pattern), query, the JSON body and the bearer token. */
class Call(val exchange: HttpExchange, val params: Map<String, String>, val bytes: ByteArray) {
    val query: Map<String, String> by lazy {
        exchange.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
            val (k, v) = (it.split('=', limit = 2) + "").take(2)
            URLDecoder.decode(k, Charsets.UTF_8) to URLDecoder.decode(v, Charsets.UTF_8)
        }
    }
    val json: JsonObject by lazy {
        if (bytes.isEmpty()) JsonObject(emptyMap()) else Json.parseToJsonElement(bytes.decodeToString()) as JsonObject
    }
    val token: String? get() = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim()

    fun string(name: String): String? = (json[name] as? JsonPrimitive)?.takeIf { it !is JsonNull }?.content
}

/** What a route answers. */
sealed class Reply(val status: Int) {
    class Body(status: Int, val json: JsonElement) : Reply(status)
    class Bytes(status: Int, val contentType: String, val bytes: ByteArray) : Reply(status)
}

/** An error the API reports: a code, a message for people and, when the caller should wait, a retry-after. */
class ApiFailure(val status: Int, val code: String, message: String, val retryAfterSeconds: Long? = null) :
    RuntimeException(message)

fun ok(json: JsonElement = JsonObject(emptyMap())): Reply = Reply.Body(200, json)

class ApiServer(port: Int = 0) {
    private class Route(val method: String, val parts: List<String>, val handler: (Call) -> Reply)

    private val http = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val routes = mutableListOf<Route>()

    init {
        http.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-api").apply { isDaemon = true } }
        http.createContext("/") { handle(it) }
    }

    val port: Int get() = http.address.port
    val baseUrl: String get() = "http://127.0.0.1:$port"

    fun route(method: String, pattern: String, handler: (Call) -> Reply) {
        routes += Route(method, pattern.trim('/').split('/'), handler)
    }

    fun start(): ApiServer = apply { http.start() }

    fun stop() = http.stop(0)

    private fun handle(exchange: HttpExchange) {
        val reply = try {
            val path = exchange.requestURI.path.trim('/').split('/')
            var params: Map<String, String>? = null
            val route = routes.firstOrNull { r ->
                r.method == exchange.requestMethod && match(r.parts, path)?.also { params = it } != null
            } ?: throw ApiFailure(404, "not_found", "No such API call")
            route.handler(Call(exchange, params.orEmpty(), exchange.requestBody.readBytes()))
        } catch (e: ApiFailure) {
            e.retryAfterSeconds?.let { exchange.responseHeaders.add("Retry-After", it.toString()) }
            Reply.Body(e.status, buildJsonObject {
                put("code", e.code)
                put("message", e.message)
                e.retryAfterSeconds?.let { put("retry_after", it) }
            })
        } catch (e: Exception) {
            Reply.Body(400, buildJsonObject {
                put("code", "bad_request")
                put("message", e.message ?: "Bad request")
            })
        }
        val (type, bytes) = when (reply) {
            is Reply.Body -> "application/json; charset=utf-8" to reply.json.toString().encodeToByteArray()
            is Reply.Bytes -> reply.contentType to reply.bytes
        }
        exchange.responseHeaders.add("Content-Type", type)
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun match(pattern: List<String>, path: List<String>): Map<String, String>? {
        if (pattern.size != path.size) return null
        val params = HashMap<String, String>()
        for ((p, s) in pattern.zip(path)) {
            if (p.startsWith("{") && p.endsWith("}")) params[p.trim('{', '}')] = URLDecoder.decode(s, Charsets.UTF_8)
            else if (p != s) return null
        }
        return params
    }
}

/**
 * Starts the stand-in on 127.0.0.1 at the port of `-Dstub.api.port` (8780 by default) and runs until stopped. It
 * publishes the app's own version (its version.properties) with its changes; `-Dstub.updates.latest=VERSION` also
 * publishes that newer version with the stand-in installer, and `-Dstub.whitelists=on` starts with whitelists on.
 */
fun main() {
    val standIn = standIn(System.getProperty("stub.api.port")?.toInt() ?: 8780)
    val installed = Properties().apply { ReleaseShelf::class.java.getResourceAsStream("/version.properties")?.use(::load) }
    val marker = File(System.getProperty("java.io.tmpdir"), "vpnservice-installer.ran")
    standIn.releases.publish(
        installed.getProperty("version", "1.0.0"),
        listOf("Фильтры сайтов и приложения через VPN", "Быстрее выбор лучшего сервера"),
        standInInstaller(marker),
    )
    System.getProperty("stub.updates.latest")?.let { latest ->
        standIn.releases.publish(latest, listOf("Новая версия $latest", "Исправлены ошибки подключения"), standInInstaller(marker))
        println("Update $latest published; its installer, when run, writes $marker")
    }
    standIn.network.whitelistOn = System.getProperty("stub.whitelists") == "on"
    println("API stand-in listening on ${standIn.baseUrl}")
    Thread.currentThread().join()
}
