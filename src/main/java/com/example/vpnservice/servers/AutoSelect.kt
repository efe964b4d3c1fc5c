package com.example.vpnservice.servers

import com.example.vpnservice.domain.ProxyConnectionTester
import com.example.vpnservice.domain.ServerCountry
import com.example.vpnservice.domain.ServerNode
import com.example.vpnservice.presentation.ServerTestInfo
import com.example.vpnservice.presentation.ServerTestSort
import com.example.vpnservice.presentation.ServerTestStatus
import com.example.vpnservice.presentation.SubscriptionStatus
import com.example.vpnservice.presentation.SubscriptionViewModel
import com.example.vpnservice.ui.settings.ServerListSettings
import kotlinx.coroutines.flow.first

/** Picks the server to connect to by testing the list: the whole list, or the auto-mode country's group. */
object AutoSelect {
    sealed interface Result {
        /** The test was cancelled or the list changed under it. */
        data object Abandoned : Result
        data object NoneWorks : Result
        data class Picked(val index: Int, val key: String) : Result
    }

    /** Orders the servers whose test succeeded, the best first. */
    fun interface Selector {
        fun rank(servers: List<String>, tests: List<ServerTestInfo>): List<Int>
    }

    /** A recommended server within this much of twice the fastest one goes before the faster ones. */
    private const val RECOMMENDED_SLACK_MS = 100L

    /** Names of servers that work where the operator lets only whitelisted addresses through carry this. */
    private const val WHITELIST_TAG = "белые списки"

    /**
     * The fastest working server, unless a recommended one is not much slower; the fastest alone while the user has
     * chosen not to follow recommendations.
     */
    val preferRecommended = Selector { servers, tests ->
        val working = servers.indices.filter { tests.getOrNull(it)?.status == ServerTestStatus.Success }
        val fastest = working.minOfOrNull { ServerTestSort.sortLatencyKey(tests[it]) } ?: 0L
        val ignoreRecommended = ServerListSettings.ignoreRecommended.value
        working.sortedWith(
            compareBy(
                { i ->
                    ignoreRecommended || !ServerNode.parse(servers[i]).markers.recommended ||
                        ServerTestSort.sortLatencyKey(tests[i]) > fastest * 2 + RECOMMENDED_SLACK_MS
                },
                { i -> ServerTestSort.sortLatencyKey(tests[i]) },
                { it },
            ),
        )
    }

    /**
     * Tests the whole list through [tester], for a pick by [awaitPick]; the servers that go through the tunnel test
     * are the best of the auto-mode country's group, when one is chosen.
     */
    fun startTest(viewModel: SubscriptionViewModel, tester: ProxyConnectionTester) {
        viewModel.testAllServers(true, tester, autoModeSelector())
    }

    /** [preferRecommended], within the country group chosen for auto mode if there is one: the pick's own ranking. */
    fun autoModeSelector(): Selector {
        val group = SelectedServerStore.country.value ?: return preferRecommended
        return Selector { servers, tests ->
            preferRecommended.rank(servers, tests).filter { ServerCountry.belongsTo(ServerNode.parse(servers[it]), group) }
        }
    }

    /**
     * Waits for the running test (starting one if none runs) and picks the best server, within the country group
     * chosen for auto mode if there is one.
     */
    suspend fun awaitPick(viewModel: SubscriptionViewModel, tester: ProxyConnectionTester): Result {
        if (!viewModel.state.value.isTestingServers) startTest(viewModel, tester)
        val done = viewModel.state.first { !it.isTestingServers }
        if (done.status != SubscriptionStatus.TestingComplete) return Result.Abandoned
        val index = viewModel.findBestServerIndex(autoModeSelector()) ?: return Result.NoneWorks
        return Result.Picked(index, done.serverKeys[index])
    }

    /**
     * Stores the picked [key] as the selection in auto mode or when nothing was picked by hand; a server picked by
     * hand stays stored. True when [key] is the stored one.
     */
    fun adopt(key: String, store: SelectedServerStore, autoMode: Boolean, storedKey: String?): Boolean {
        if (!autoMode && storedKey != null && storedKey != key) return false
        store.saveKey(key)
        return true
    }

    /** [server] is a link or a name. */
    fun isWhitelistServer(server: String): Boolean =
        ServerNode.parse(server).fullName.contains(WHITELIST_TAG, ignoreCase = true)

    /** The service recommends a whitelist server: it sees the operator letting only whitelisted addresses through. */
    fun prefersWhitelistServers(servers: List<String>): Boolean =
        servers.any { isWhitelistServer(it) && ServerNode.parse(it).markers.recommended }
}
