package com.example.vpnservice.network

import com.example.vpnservice.data.mobile.ApiException
import com.example.vpnservice.data.mobile.ProbeTarget
import com.example.vpnservice.di.AppContainer
import com.example.vpnservice.presentation.ServerTestInfo
import com.example.vpnservice.presentation.ServerTestStatus
import com.example.vpnservice.ui.platform.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json
import java.io.IOException
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration

/**
 * The network check: opens a set of ordinary and whitelisted sites (their list comes from the API and is
 * kept for when the API can't be reached) and the service's own server, and tells whether whitelists are on.
 * Server test results feed it too: when no ordinary server works it says why.
 */
object WhitelistCheck {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val http = HttpClient.newBuilder()
        .version(HttpClient.Version.HTTP_1_1)
        .connectTimeout(Duration.ofSeconds(PROBE_TIMEOUT_S))
        .build()
    private val targetsJson = ListSerializer(ProbeTarget.serializer())

    private val _report = MutableStateFlow<WhitelistReport?>(null)
    val report: StateFlow<WhitelistReport?> = _report.asStateFlow()

    private val _checking = MutableStateFlow(false)
    val checking: StateFlow<Boolean> = _checking.asStateFlow()

    private val _warning = MutableStateFlow<WhitelistWarning?>(null)
    val warning: StateFlow<WhitelistWarning?> = _warning.asStateFlow()

    private val _whitelistOn = MutableStateFlow(false)

    /** True while the network lets only whitelisted sites through. */
    val whitelistOn: StateFlow<Boolean> = _whitelistOn.asStateFlow()

    /** Probes the network now; does nothing while a check is running. */
    fun check() = launchCheck(afterServerTests = false)

    fun dismiss() {
        _warning.value = null
    }

    /**
     * Server tests finished: a working ordinary server clears the warning, working whitelist servers alone
     * mean whitelists; when nothing works the sites are probed to tell a whitelist from a dead network.
     */
    fun onServersTested(tests: List<ServerTestInfo>, isWhitelist: (Int) -> Boolean) {
        val working = tests.indices.filter { tests[it].status == ServerTestStatus.Success }
        onServerResults(ordinaryWorks = working.any { !isWhitelist(it) }, whitelistWorks = working.any(isWhitelist))
    }

    internal fun onServerResults(ordinaryWorks: Boolean, whitelistWorks: Boolean) {
        when {
            ordinaryWorks -> {
                _whitelistOn.value = false
                _warning.value = null
            }
            whitelistWorks -> {
                _whitelistOn.value = true
                _warning.value = WhitelistWarning.Whitelist
            }
            else -> launchCheck(afterServerTests = true)
        }
    }

    private fun launchCheck(afterServerTests: Boolean) {
        if (!_checking.compareAndSet(expect = false, update = true)) return
        scope.launch {
            try {
                val report = probe()
                _report.value = report
                when (report.verdict) {
                    Verdict.Whitelist -> {
                        _whitelistOn.value = true
                        _warning.value = WhitelistWarning.Whitelist
                    }
                    Verdict.NoInternet -> _warning.value = WhitelistWarning.NoInternet
                    Verdict.Open -> {
                        _whitelistOn.value = false
                        // Open sites can't clear "servers fail while sites open"; only dismiss does.
                        _warning.update {
                            if (afterServerTests || it == WhitelistWarning.Likely) WhitelistWarning.Likely else null
                        }
                    }
                }
            } finally {
                _checking.value = false
            }
        }
    }

    private suspend fun probe(): WhitelistReport = coroutineScope {
        val own = async { opens(AppSettings.apiUrl) }
        val probes = targets().map { site ->
            async { Probe(site.name, site.url, site.whitelisted, opens(site.url)) }
        }.awaitAll()
        val ownOpen = own.await()
        WhitelistReport(verdictOf(probes, ownOpen), ownOpen, probes)
    }

    /**
     * An ordinary site that opens means an open network; when something opens but no ordinary site does,
     * whitelists are on; when nothing opens there is no internet.
     */
    internal fun verdictOf(probes: List<Probe>, ownSiteOpen: Boolean): Verdict = when {
        probes.any { it.open && !it.whitelisted } -> Verdict.Open
        !ownSiteOpen && probes.none { it.open } -> Verdict.NoInternet
        probes.any { !it.whitelisted } -> Verdict.Whitelist
        else -> Verdict.Open
    }

    private suspend fun targets(): List<ProbeTarget> {
        val store = AppSettings.named("network")
        return try {
            AppContainer.api.probeTargets()
                .also { store.putString(KEY_TARGETS, Json.encodeToString(targetsJson, it)) }
        } catch (e: ApiException) {
            store.getStringOrNull(KEY_TARGETS)?.let { runCatching { Json.decodeFromString(targetsJson, it) }.getOrNull() }
                .orEmpty()
        }
    }

    /** A site opens when it answers at all, short of a server error. */
    private fun opens(url: String): Boolean = try {
        val request = HttpRequest.newBuilder(URI(url)).timeout(Duration.ofSeconds(PROBE_TIMEOUT_S)).GET().build()
        http.send(request, HttpResponse.BodyHandlers.discarding()).statusCode() < 500
    } catch (e: IOException) {
        false
    } catch (e: IllegalArgumentException) {
        false
    }

    private const val KEY_TARGETS = "probe_targets"
    private const val PROBE_TIMEOUT_S = 5L
}
