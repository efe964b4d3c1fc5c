/*
 * Runs DesktopVpnPlatform.prepareConnect against a local API server through one chain of states:
 * an account with no subscription, a fresh load once a trial is on, the list already shown, a
 * failed list fetch, a dead chosen server and a fully dead network. Each step keeps the account,
 * view model and server state left by the one before, so the order of the steps matters. The
 * @After hook disconnects, waits for Disconnected, clears the view model and stops the server.
 */
package com.example.vpnservice.vpn

import com.example.vpnservice.di.AppContainer
import com.example.vpnservice.network.Verdict
import com.example.vpnservice.presentation.SubscriptionViewModel
import com.example.vpnservice.servers.SelectedServerStore
import com.example.vpnservice.stubs.api.ApiFailure
import com.example.vpnservice.stubs.api.StandIn
import com.example.vpnservice.stubs.api.standIn
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.yield
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Connect preparation against the API stand-in: the list, the kept list, the recovery server, the network check. */
class PrepareConnectTest {
    private val server: StandIn = standIn()
    private val platform = DesktopVpnPlatform()
    /**
     * The lambda reads AppContainer.subscriptionUrl() when it is called, so it follows the account
     * registered in the test.
     */
    private val vm = SubscriptionViewModel { AppContainer.subscriptionUrl() }

    @After
    fun stop() = runBlocking(Dispatchers.Main) {
        platform.disconnectIfActive()
        // VpnStatusRepository is a shared object, so waiting here means later tests do not start
        // while a disconnect is still under way.
        VpnStatusRepository.state.first { it == VpnConnectionState.Disconnected }
        vm.clear()
        server.stop()
        server.subscriptions.servers.all.forEach { it.down = true }
        server.subscriptions.recovery.down = true
    }

    @Test
    fun preparationFallsBackStepByStep() = runBlocking(Dispatchers.Main) {
        // Limits the whole chain to 60 seconds, so a first { } that never matches fails the test
        // instead of hanging it.
        withTimeout(60_000) {
            SelectedServerStore().clear()
            System.setProperty("vpnservice.api.url", server.baseUrl)
            AppContainer.api.register("gina", "secret1", null, null)
            val servers = server.subscriptions.servers
            // The account is registered but has no trial yet, which gives Locked.
            assertEquals(ConnectOutcome.Locked, platform.prepareConnect(vm, null))

            AppContainer.api.activateTrial()
            val steps = mutableListOf<RefreshStep?>()
            // UNDISPATCHED starts collecting at once, so the initial null is recorded before
            // prepareConnect emits Api and Link.
            val watch = launch(start = CoroutineStart.UNDISPATCHED) { platform.connectStep.toList(steps) }
            assertEquals(ConnectOutcome.Fresh, platform.prepareConnect(vm, null))
            // Lets the collector take the final null before it is cancelled.
            yield()
            watch.cancel()
            assertEquals(listOf(null, RefreshStep.Api, RefreshStep.Link, null), steps)
            assertEquals(ConnectOutcome.ShownList, platform.prepareConnect(vm, null))

            // The list can't be loaded: the kept one serves while its servers answer.
            server.subscriptions.lines = { _, _ -> throw ApiFailure(503, "unavailable", "Недоступно") }
            // With the subscription lines answering 503, this forced reload fails, and the test
            // waits for isLoading to clear.
            vm.loadSubscription(true)
            vm.state.first { !it.isLoading }
            assertEquals(ConnectOutcome.CachedWorks, platform.prepareConnect(vm, null))

            // The chosen server is down: the recovery server given by the API takes over.
            servers["nl"].takeDown()
            // Passes the link of the downed server as the chosen one, which makes the recovery
            // server take over.
            val recovered = platform.prepareConnect(vm, "vless://127.0.0.1:${servers["nl"].port}")
            assertEquals(ConnectOutcome.Recovered(server.subscriptions.recovery.name, false), recovered)
            assertEquals(VpnConnectionState.Connected, VpnStatusRepository.state.value)
            assertEquals(RecoveryServer.key, VpnStatusRepository.currentServerKey.value)
            platform.disconnectIfActive()
            VpnStatusRepository.state.first { it == VpnConnectionState.Disconnected }

            // Nothing answers: the network check tells why.
            servers.all.forEach { it.takeDown() }
            server.subscriptions.recovery.takeDown()
            // With every server down, turning the whitelist on makes the network check report
            // Verdict.Whitelist.
            server.network.whitelistOn = true
            val outcome = platform.prepareConnect(vm, null)
            assertEquals(ConnectOutcome.NothingWorks(Verdict.Whitelist), outcome)
            assertTrue(platform.connectStep.value == null)
        }
    }
}
