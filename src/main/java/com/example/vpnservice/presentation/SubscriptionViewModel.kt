/*
 * Keeps the subscription's server list and tests its servers, publishing everything through one
 * state flow from coroutines on the main thread. A load downloads the list, splits its links into
 * usable servers, placeholders and unsupported ones, caches the usable ones and shows them. A
 * failed load keeps or restores an older list and marks it stale. A test run pings every server,
 * then, in a full run, proxy-tests a chosen subset, writing each result into serverTests by index.
 * A list with other keys cancels all running tests and clears their results.
 */
package com.example.vpnservice.presentation

import com.example.vpnservice.domain.ProxyConnectionTester
import com.example.vpnservice.domain.ServerKey
import com.example.vpnservice.domain.ServerNode
import com.example.vpnservice.domain.tcpConnectMs
import com.example.vpnservice.servers.AutoSelect
import com.example.vpnservice.servers.SelectedServerStore
import com.example.vpnservice.ui.platform.AppSettings
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.future.await
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withTimeout
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.io.Closeable
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.URI
import java.net.UnknownHostException
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.net.http.HttpTimeoutException
import java.nio.channels.UnresolvedAddressException
import java.time.Duration

/**
 * The subscription's server list and the tests of its servers. The list is downloaded from the subscription's
 * URL ([subscriptionUrl], one server link a line); the last one is kept in the settings and shown, marked stale,
 * when a load fails. An inactive subscription serves placeholders: links to 0.0.0.0 that only carry the names of
 * the servers it would give. Each finished server test goes to [report] (the connection-quality reports).
 */
class SubscriptionViewModel(
    private val report: (server: String, latencyMs: Long?, error: String?) -> Unit = { _, _, _ -> },
    private val subscriptionUrl: suspend () -> String?,
) : BaseViewModel() {
    private val mutableState = MutableStateFlow(SubscriptionState())
    val state: StateFlow<SubscriptionState> = mutableState.asStateFlow()

    /** The same state for callers that watch it with a callback (ui/SubscriptionViewModelCollect.kt). */
    val stateFlow = WatchedStateFlow(state)

    // A settings store shared under SelectedServerStore.NAME; it holds the last usable list under
    // CACHE_LINES and that list's load time under CACHE_AT.
    private val cache = AppSettings.named(SelectedServerStore.NAME)
    // One client serves every load: it allows 10 s to connect, and download sets 20 s per request.
    // NORMAL redirects follow any redirect except HTTPS to HTTP.
    private val http = HttpClient.newBuilder()
        .connectTimeout(Duration.ofSeconds(10))
        .followRedirects(HttpClient.Redirect.NORMAL)
        .build()
    private var loadJob: Job? = null
    private var testJob: Job? = null
    // Single-server retests, which can run beside each other and beside testJob; finished ones are
    // pruned at each new retest.
    private val retestJobs = mutableListOf<Job>()

    /** Starts a load; one already running is kept, unless [force] starts it over. */
    fun loadSubscription(force: Boolean = false) {
        if (loadJob?.isActive == true) {
            if (!force) return
            loadJob?.cancel()
        }
        mutableState.update { it.copy(isLoading = true, status = SubscriptionStatus.Loading) }
        loadJob = scope.launch {
            try {
                val url = subscriptionUrl() ?: throw LoadFailure("unknown_error")
                showLoaded(download(url))
            } catch (e: CancellationException) {
                throw e
            } catch (e: LoadFailure) {
                showFailure(e.code, e.message)
            } catch (e: IOException) {
                showFailure(failureCode(e), null)
            } catch (e: Exception) {
                showFailure("unknown_error", null)
            }
        }
    }

    /** After a purchase: the subscription may serve other servers now. */
    fun refreshPlans() = loadSubscription(force = true)

    /** Shows the cached list, marked stale, when no list is shown; for connecting while the service is down. */
    fun showCachedList() {
        if (state.value.servers.isEmpty()) cachedList()?.let { (lines, at) -> showList(lines, at, stale = true) }
    }

    private suspend fun download(url: String): String {
        val request = HttpRequest.newBuilder(URI(url)).timeout(Duration.ofSeconds(20)).GET().build()
        val response = http.sendAsync(request, HttpResponse.BodyHandlers.ofString()).await()
        // Any status other than 200 is a failure, other 2xx codes included. The body is read as
        // JSON only for a message field, and a body without one leaves the message null. Example:
        // a 403 whose JSON body has a message gives subscription_http_403 with that text.
        if (response.statusCode() != 200) {
            val message = runCatching {
                Json.parseToJsonElement(response.body()).jsonObject["message"]?.jsonPrimitive?.content
            }.getOrNull()
            throw LoadFailure("subscription_http_${response.statusCode()}", message)
        }
        return response.body()
    }

    // The cause chain is searched because a failed name lookup can arrive wrapped inside another
    // exception. HttpConnectTimeoutException is an HttpTimeoutException, so connect timeouts also
    // map to subscription_timeout.
    private fun failureCode(e: IOException): String = when {
        e is HttpTimeoutException -> "subscription_timeout"
        generateSequence<Throwable>(e) { it.cause }.any { it is UnresolvedAddressException || it is UnknownHostException } ->
            "subscription_dns_unresolved"
        else -> "subscription_connect_failed"
    }

    private fun showLoaded(body: String) {
        // Lines are trimmed and blank ones dropped before parsing, so cached lines hold no newline
        // and split back one to one.
        val nodes = body.lines().map(String::trim).filter(String::isNotEmpty).map(ServerNode::parse)
        val placeholders = nodes.filter { it.supported && it.host == LOCKED_HOST }
        val usable = nodes.filter { it.supported && it.host != LOCKED_HOST }
        val unsupported = nodes.count { !it.supported }
        val now = System.currentTimeMillis()
        when {
            usable.isNotEmpty() -> {
                // Cached before it is shown, so a later failed load can fall back to this list.
                cache.putString(CACHE_LINES, usable.joinToString("\n") { it.line })
                cache.putLong(CACHE_AT, now)
                showList(usable.map { it.line }, now, stale = false, unsupported)
            }
            placeholders.isNotEmpty() -> {
                // The cache is removed for an inactive subscription, so a later failure cannot
                // bring back servers it no longer serves.
                cache.remove(CACHE_LINES)
                showList(emptyList(), now, stale = false, unsupported, placeholders.map(ServerNode::fullName))
            }
            else -> return showFailure("subscription_empty", null)
        }
        mutableState.update { it.copy(isLoading = false) }
    }

    /** Keeps the list shown, or else the cached one, as a stale list. */
    private fun showFailure(code: String, message: String?) {
        // Runs before the error update because showList clears error and errorMessage; in the
        // other order the code just set would be wiped.
        if (state.value.servers.isEmpty()) cachedList()?.let { (lines, at) -> showList(lines, at, stale = true) }
        mutableState.update {
            it.copy(
                isLoading = false,
                status = SubscriptionStatus.Error(code),
                error = code,
                errorMessage = message,
                isStale = it.servers.isNotEmpty(),
            )
        }
    }

    private fun cachedList(): Pair<List<String>, Long>? {
        // Null when nothing was ever cached; a missing time reads as 0.
        val lines = cache.getStringOrNull(CACHE_LINES)?.split('\n') ?: return null
        return lines to cache.getLong(CACHE_AT, 0L)
    }

    private fun showList(
        servers: List<String>,
        updatedAtMs: Long,
        stale: Boolean,
        unsupported: Int = 0,
        lockedNames: List<String> = emptyList(),
    ) {
        val keys = servers.map(ServerKey::of)
        // Called before the update, while the state still holds the old keys it compares against;
        // a different list cancels the tests and clears their results.
        onServerKeysChanged(keys)
        mutableState.update {
            it.copy(
                servers = servers,
                serverKeys = keys,
                status = SubscriptionStatus.Loaded(servers.size),
                locked = lockedNames.isNotEmpty(),
                lockedServerNames = lockedNames,
                error = null,
                errorMessage = null,
                unsupportedServerCount = unsupported,
                isStale = stale,
                updatedAtMs = updatedAtMs,
            )
        }
    }

    /** A new list: tests of the old one stop, and their results go. */
    fun onServerKeysChanged(keys: List<String>) {
        // The same keys, as after a reload that serves the same list, keep the running tests and
        // their results.
        if (keys == state.value.serverKeys) return
        cancelServerTests()
        mutableState.update { it.copy(serverTests = emptyList()) }
    }

    fun resolveServerIndex(key: String?): Int? = state.value.let { ServerKey.resolveIndex(it.serverKeys, key, it.servers) }

    fun getNode(index: Int): ServerNode? = state.value.servers.getOrNull(index)?.let(ServerNode::parse)

    fun findBestServerIndex(selector: AutoSelect.Selector): Int? =
        state.value.let { selector.rank(it.servers, it.serverTests).firstOrNull() }

    /**
     * Tests every server: a TCP ping of each, then, when [full] and a [tester] is given, a request through the
     * servers that answered. Unless [precise], only the few that [autoSelector] ranks best go through that second
     * stage; the others are skipped.
     */
    fun testAllServers(
        full: Boolean,
        tester: ProxyConnectionTester?,
        autoSelector: AutoSelect.Selector,
        precise: Boolean = false,
    ) {
        cancelServerTests()
        val servers = state.value.servers
        // The run works on this snapshot; a new list cancels it through onServerKeysChanged.
        val nodes = servers.map(ServerNode::parse)
        val proxy = tester.takeIf { full }
        mutableState.update {
            it.copy(
                isTestingServers = true,
                testingTcpOnly = proxy == null,
                testProgressKey = "preparing",
                status = SubscriptionStatus.Testing(null),
                serverTests = servers.map { ServerTestInfo() },
            )
        }
        testJob = scope.launch {
            // With no proxy stage, each ping is final and reports its own result. Otherwise a ping
            // leaves the server Pending with its time.
            stage("reachability", nodes.indices.toList(), TCP_PARALLEL) { i -> ping(i, nodes[i], tester, final = proxy == null) }
            if (proxy != null) {
                val tests = state.value.serverTests
                // The selector gets a copy in which every server that answered counts as Success;
                // the state itself keeps those servers Pending.
                val answered = tests.map { if (it.tcpPingMs != null) it.copy(status = ServerTestStatus.Success) else it }
                // Hysteria servers take no ping and so have no time to rank by; a quick run
                // proxy-tests all of them.
                val untimed = nodes.indices.filter { nodes[it].isHysteria }
                val candidates = if (precise) {
                    nodes.indices.filter { tests[it].status != ServerTestStatus.Failed }
                } else {
                    // Example: ten servers, two failed pings, and one Hysteria server ranked
                    // outside the top four. Five servers are proxy-tested, and the other three
                    // become Skipped.
                    autoSelector.rank(servers, answered).take(QUICK_CANDIDATES) + untimed
                }
                nodes.indices.filter { it !in candidates && tests[it].status != ServerTestStatus.Failed }.forEach { i ->
                    setTest(i) { it.copy(status = ServerTestStatus.Skipped, error = "skipped") }
                }
                stage("latency", candidates, PROXY_PARALLEL) { i -> proxyTest(i, nodes[i], proxy) }
            }
            mutableState.update {
                it.copy(isTestingServers = false, testProgressKey = null, status = SubscriptionStatus.TestingComplete)
            }
        }
    }

    /** Tests one server again: a TCP ping, then a request through it. */
    fun testServer(index: Int, tester: ProxyConnectionTester) {
        val node = getNode(index) ?: return
        if (state.value.serverTests.size != state.value.servers.size) {
            mutableState.update { s -> s.copy(serverTests = s.servers.map { ServerTestInfo() }) }
        }
        setTest(index) { ServerTestInfo(ServerTestStatus.Testing) }
        retestJobs.removeAll { !it.isActive }
        retestJobs += scope.launch {
            ping(index, node, tester, final = false)
            if (state.value.serverTests.getOrNull(index)?.status != ServerTestStatus.Failed) proxyTest(index, node, tester)
        }
    }

    fun cancelServerTests() {
        // Read before cancelling, because cancelling makes isActive false. With nothing running,
        // the state is left alone, so a list change does not show TestingCancelled.
        val running = testJob?.isActive == true || retestJobs.any { it.isActive }
        testJob?.cancel()
        retestJobs.forEach { it.cancel() }
        retestJobs.clear()
        if (!running) return
        mutableState.update { s ->
            s.copy(
                isTestingServers = false,
                testProgressKey = null,
                status = SubscriptionStatus.TestingCancelled,
                serverTests = s.serverTests.map {
                    // Finished results stay; only the servers that are not done yet become
                    // Cancelled.
                    if (it.status == ServerTestStatus.Pending || it.status == ServerTestStatus.Testing) {
                        it.copy(status = ServerTestStatus.Cancelled)
                    } else {
                        it
                    }
                },
            )
        }
    }

    /** Runs [test] on [indices], [parallel] at a time, counting them in the progress key. */
    private suspend fun stage(name: String, indices: List<Int>, parallel: Int, test: suspend (Int) -> Unit) {
        var done = 0
        mutableState.update { it.copy(testProgressKey = "$name 0/${indices.size}") }
        val permits = Semaphore(parallel)
        // Every index gets a coroutine at once, and the semaphore lets at most parallel of them
        // test. Example: five candidates with three permits run three, then two as permits free.
        // An empty list gives 0/0 and returns at once.
        coroutineScope {
            indices.forEach { i ->
                launch {
                    permits.withPermit { test(i) }
                    // The children run on the main dispatcher of scope, so nothing else increments
                    // done at the same time.
                    done++
                    mutableState.update { it.copy(testProgressKey = "$name $done/${indices.size}") }
                }
            }
        }
    }

    /** A TCP ping; [final] when no proxy test follows. UDP protocols take no TCP ping. */
    private suspend fun ping(i: Int, node: ServerNode, tester: ProxyConnectionTester?, final: Boolean) {
        // A UDP protocol gives no TCP answer to wait for. A TCP-only run marks it Skipped; a full
        // run leaves it Pending for the proxy stage.
        if (node.isHysteria) {
            if (final) setTest(i) { it.copy(status = ServerTestStatus.Skipped, error = "tcp_not_applicable") }
            return
        }
        setTest(i) { it.copy(status = ServerTestStatus.Testing) }
        val ms = try {
            // Falls back to tcpConnectMs when the tester call yields null, as it does when there
            // is no tester.
            tester?.tcpPing(node.line, TCP_TIMEOUT_MS) ?: tcpConnectMs(node.line, TCP_TIMEOUT_MS)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            // Any exception counts as unreachable, and the failure is reported whether or not the
            // ping is final.
            setTest(i) { it.copy(status = ServerTestStatus.Failed, error = "TCP unreachable") }
            report(node.name, null, "TCP unreachable")
            return
        }
        // A ping followed by a proxy test leaves the reporting to that test.
        if (final) report(node.name, ms, null)
        setTest(i) { it.copy(status = if (final) ServerTestStatus.Success else ServerTestStatus.Pending, tcpPingMs = ms) }
    }

    private suspend fun proxyTest(i: Int, node: ServerNode, tester: ProxyConnectionTester) {
        setTest(i) { it.copy(status = ServerTestStatus.Testing) }
        var ms = 0L
        // TimeoutCancellationException is a CancellationException, so it must be caught before the
        // rethrow below; otherwise an overrun would pass as cancellation.
        val error = try {
            // The outer limit is one second beyond the tester's own 6 s, so a tester that overruns
            // still ends at 7 s.
            ms = withTimeout(PROXY_TIMEOUT_MS + 1_000L) { tester.proxyTest(node.line, PROXY_TIMEOUT_MS) }
            null
        } catch (e: TimeoutCancellationException) {
            "Proxy timeout"
        } catch (e: CancellationException) {
            throw e
        } catch (e: SocketTimeoutException) {
            "Proxy timeout"
        } catch (e: Exception) {
            e.message ?: "Proxy failed"
        }
        setTest(i) {
            if (error == null) it.copy(status = ServerTestStatus.Success, proxyLatencyMs = ms, error = null)
            else it.copy(status = ServerTestStatus.Failed, error = error)
        }
        report(node.name, ms.takeIf { error == null }, error)
    }

    // An index outside the list changes nothing; update applies the change atomically against the
    // latest state.
    private fun setTest(i: Int, change: (ServerTestInfo) -> ServerTestInfo) = mutableState.update { s ->
        s.copy(serverTests = s.serverTests.mapIndexed { j, test -> if (j == i) change(test) else test })
    }

    private class LoadFailure(val code: String, message: String? = null) : Exception(message)

    private companion object {
        const val LOCKED_HOST = "0.0.0.0"
        const val CACHE_LINES = "cache_lines"
        const val CACHE_AT = "cache_updated_at"
        const val TCP_TIMEOUT_MS = 3_000
        const val PROXY_TIMEOUT_MS = 6_000
        const val TCP_PARALLEL = 8
        const val PROXY_PARALLEL = 3
        const val QUICK_CANDIDATES = 4
    }
}

/** A state flow read as [value] or watched with a callback, for callers outside coroutines. */
class WatchedStateFlow<T>(private val flow: StateFlow<T>) {
    val value: T get() = flow.value

    /** Calls [block] on the main thread with the current value and each change, until closed. */
    fun watch(block: (T) -> Unit): Closeable {
        // Uses a scope of its own rather than the view model's, so the watch lasts until it is
        // closed, even after clear. StateFlow delivers the current value first and then changes,
        // skipping equal values; a slow block may miss values in between.
        val job = CoroutineScope(Dispatchers.Main.immediate).launch { flow.collect { block(it) } }
        return Closeable { job.cancel() }
    }
}
