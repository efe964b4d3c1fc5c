/*
 * Runs DesktopVpnPlatform with a TunnelEngine against a local ApiServer that serves a subscription
 * and tunnel checks, with VpnServer instances on this machine. Each test loads the subscription
 * into SubscriptionViewModel, connects through the platform's connect actions, and reads results
 * from VpnStatusRepository's flows: state, current server key, monitor snapshots and switch
 * outcomes. Time comes from an AtomicLong that the platform reads through now, and probeEveryMs is
 * an hour. The tests drive probes by calling check() and move the clock by hand. Setup resets the
 * selected server and the auto-switch and rotation settings, and installs this platform as
 * VpnPlatform.current, because these objects are process-wide.
 */
package com.example.vpnservice.vpn

import com.example.vpnservice.domain.monitor.AutoSwitchCoordinator.NextServer
import com.example.vpnservice.domain.monitor.MonitorSnapshot
import com.example.vpnservice.domain.monitor.SwitchOrigin
import com.example.vpnservice.domain.monitor.SwitchOutcome
import com.example.vpnservice.domain.monitor.TunnelHealth
import com.example.vpnservice.geodata.GeoFilterConfig
import com.example.vpnservice.geodata.GeoFilterStore
import com.example.vpnservice.presentation.SubscriptionViewModel
import com.example.vpnservice.routing.AppRoutingConfig
import com.example.vpnservice.routing.AppRoutingMode
import com.example.vpnservice.servers.SelectedServerStore
import com.example.vpnservice.stubs.api.ApiServer
import com.example.vpnservice.stubs.api.SubscriptionBook
import com.example.vpnservice.stubs.api.VpnServer
import com.example.vpnservice.stubs.api.installSubscriptions
import com.example.vpnservice.stubs.api.installTunnelChecks
import com.example.vpnservice.stubs.tunnel.TunnelEngine
import com.example.vpnservice.ui.platform.DesktopAppRouting
import com.example.vpnservice.ui.platform.DesktopGeoData
import com.example.vpnservice.ui.platform.DesktopTunnelEngine
import com.example.vpnservice.vpn.monitor.AutoSwitchSettings
import com.example.vpnservice.vpn.monitor.RotationHops
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.io.File
import java.io.IOException
import java.net.Socket
import java.util.concurrent.atomic.AtomicLong

/** Closes the server's port and waits until connects are refused: the port closes once its accept wakes up. */
internal fun VpnServer.takeDown() {
    down = true
    // Up to 200 tries with a 10 ms pause, about 2 seconds at most. Each connect also hands a
    // blocked accept a connection to return with, so it can see down. If every try connects, the
    // function returns without failing.
    repeat(200) {
        try {
            Socket("127.0.0.1", port).close()
            Thread.sleep(10)
        } catch (e: IOException) {
            // A refused connect means the port is closed, so waiting ends.
            return
        }
    }
}

/** The desktop platform's tunnel against the API stand-in and its VPN servers on this machine. */
class DesktopVpnPlatformTest {
    private val api = ApiServer(0)
    private val book = SubscriptionBook()
    /**
     * The subscription key appears both in the subscription URL and in each server's link.
     */
    private val key = book.open()
    /**
     * Created on first use, which comes after start() has run.
     */
    private val vm by lazy { SubscriptionViewModel { "${api.baseUrl}/sub/$key" } }
    /**
     * The clock starts at 1,000,000 ms; tests add to it to simulate elapsed time.
     */
    private val clock = AtomicLong(1_000_000)
    private val engine = TunnelEngine()
    private val platform = DesktopVpnPlatform(engine, probeEveryMs = 3_600_000, now = clock::get)
    /**
     * Built on first use from vm and the platform, after setup.
     */
    private val actions by lazy { platform.connectActions(vm) { null } }
    private val status = VpnStatusRepository

    @Before
    fun start() {
        // Clears persisted choices and switches auto-switch and rotation off, because earlier
        // tests may have changed them.
        SelectedServerStore().clear()
        AutoSwitchSettings.setAutoSwitchEnabled(false)
        AutoSwitchSettings.setRotationEnabled(false)
        api.installSubscriptions(book)
        api.installTunnelChecks()
        api.start()
        System.setProperty("vpnservice.api.url", api.baseUrl)
        book.setActive(key, true)
        VpnPlatform.current = platform
    }

    @After
    fun stop() = onMain {
        platform.disconnectIfActive()
        status.state.first { it == VpnConnectionState.Disconnected }
        vm.clear()
        api.stop()
        book.servers.all.forEach { it.down = true }
    }

    private fun onMain(block: suspend CoroutineScope.() -> Unit) =
        runBlocking(Dispatchers.Main) { withTimeout(30_000, block) }

    private suspend fun load() {
        vm.loadSubscription(true)
        // Waits for a finished load with a non-empty server list.
        vm.state.first { !it.isLoading && it.servers.isNotEmpty() }
    }

    /**
     * Position of that server's link in the loaded list, or -1 when it is absent.
     */
    private fun index(id: String) = vm.state.value.servers.indexOf(book.servers[id].link(key))
    /**
     * serverKeys runs parallel to servers, so an index of -1 makes this throw.
     */
    private fun keyOf(id: String) = vm.state.value.serverKeys[index(id)]

    private suspend fun connect(id: String): VpnConnectionState {
        actions.connectTo(index(id))
        // Returns the first state that is either Connected or any Error.
        return status.state.first { it == VpnConnectionState.Connected || it is VpnConnectionState.Error }
    }

    /**
     * The first non-null snapshot passing check; the null test makes the !! hold.
     */
    private suspend fun monitor(check: (MonitorSnapshot) -> Boolean) = status.monitor.first { it != null && check(it) }!!

    @Test
    fun connectsSwitchesAndDisconnects() = onMain {
        load()
        assertEquals(VpnConnectionState.Connected, connect("de"))
        assertEquals(keyOf("de"), status.currentServerKey.value)
        // The servers run on this machine, so the exit address seen through the tunnel is
        // loopback.
        assertEquals("127.0.0.1", status.exitIp.first { it != null })

        // A switch to a server that is down keeps the running one and tells so.
        book.servers["nl"].takeDown()
        // Started undispatched, so the collector subscribes before connectTo runs and the outcome
        // that call emits is not missed.
        val outcome = async(start = CoroutineStart.UNDISPATCHED) { status.switchOutcomes.first() }
        actions.connectTo(index("nl"))
        // The outcome carries origin User, both flags false, and the keys of de and then nl.
        assertEquals(SwitchOutcome(SwitchOrigin.User, false, false, keyOf("de"), keyOf("nl")), outcome.await())
        assertEquals(VpnConnectionState.Connected, status.state.value)
        assertEquals(keyOf("de"), status.currentServerKey.value)

        // While connected, this moves to fi, and lastSwitch records de as the server it came from.
        actions.reconnectIfVpnActive(index("fi"), index("de"))
        status.currentServerKey.first { it == keyOf("fi") }
        assertEquals(book.servers["de"].name, status.monitor.value!!.lastSwitch!!.fromName)

        actions.disconnect()
        status.state.first { it == VpnConnectionState.Disconnected }
        // A disconnect clears both the current key and the monitor snapshot.
        assertEquals(null to null, status.currentServerKey.value to status.monitor.value)

        // A first connect to a server that is down ends in an error; a disconnect right after a connect cancels it.
        assertTrue(connect("nl") is VpnConnectionState.Error)
        actions.connectTo(index("de"))
        actions.disconnect()
        status.state.first { it == VpnConnectionState.Disconnected }
        // The cancelled connect must not leave the engine running.
        assertFalse(engine.state == TunnelEngine.State.Running)
        // Does nothing while disconnected; the state stays Disconnected.
        actions.reconnectIfVpnActive(index("fi"), index("de"))
        assertEquals(VpnConnectionState.Disconnected, status.state.value)

        // A tunnel that stopped by itself shows as down once the app looks.
        connect("de")
        // Stops the engine behind the platform's back, so only the sync call can notice.
        engine.stop()
        status.syncIfServiceNotRunning()
        assertEquals(null to VpnConnectionState.Disconnected, status.currentServerKey.value to status.state.value)
    }

    @Test
    fun healthFollowsProbesAndAutoSwitchMovesOn() = onMain {
        load()
        connect("de")
        // check() is awaited, so the snapshot reflects its probe when it is read.
        platform.check()
        assertEquals(TunnelHealth.Healthy, status.monitor.value!!.health)
        // 100 ms above SLOW_MS turns the next probe's result into Slow.
        book.servers["de"].slowMs = TunnelHealth.SLOW_MS + 100
        platform.check()
        assertEquals(TunnelHealth.Slow, status.monitor.value!!.health)

        // Down: suspect after one failed probe, down after the next; without auto-switch the tunnel stays.
        book.servers["de"].takeDown()
        platform.check()
        // A failed probe leaves no latency value.
        assertEquals(TunnelHealth.Suspect to null, status.monitor.value!!.let { it.health to it.latencyMs })
        platform.check()
        assertEquals(TunnelHealth.Down, status.monitor.value!!.health)
        assertEquals(keyOf("de"), status.currentServerKey.value)

        AutoSwitchSettings.setAutoSwitchEnabled(true)
        // With auto-switch on, one more check on a Down tunnel moves to another server.
        platform.check()
        val moved = status.currentServerKey.value!!
        assertNotEquals(keyOf("de"), moved)
        val snapshot = monitor { it.lastSwitch != null }
        assertEquals(SwitchOrigin.Auto to 1, snapshot.lastSwitch!!.origin to snapshot.switches)
        // The new server is among the working candidates, and the failed one is not.
        assertTrue(moved in snapshot.workingCandidates && keyOf("de") !in snapshot.workingCandidates)
        platform.check()
        assertEquals(TunnelHealth.Healthy, status.monitor.value!!.health)

        // The next server by hand: none left once every other server is down.
        val movedId = book.servers.all.first { index(it.id) >= 0 && keyOf(it.id) == moved }.id
        // de is already down; this also takes down every other server except the one now in use.
        book.servers.all.filter { it.id != movedId }.forEach { it.takeDown() }
        // With no other server working, the request reports NoneWorking and leaves the current
        // server as it is.
        assertEquals(NextServer.NoneWorking, platform.requestNextServer().await())
        assertEquals(moved, status.currentServerKey.value)
        val other = listOf("fi", "nl").first { it != movedId }
        // Clearing down on one remaining server gives the next request a target.
        book.servers[other].down = false
        assertEquals(NextServer.Switched, platform.requestNextServer().await())
        assertEquals(keyOf(other), status.currentServerKey.value)
    }

    @Test
    fun rotationHopsWhenItsIntervalIsOver() = onMain {
        load()
        connect("de")
        AutoSwitchSettings.setRotationEnabled(true)
        AutoSwitchSettings.setRotationSeconds(1)
        // A request for 1 second is raised to MIN_ROTATION_SECONDS.
        assertEquals(AutoSwitchSettings.MIN_ROTATION_SECONDS, AutoSwitchSettings.rotationSeconds.value)
        // One millisecond short of the interval since the connect: no hop yet.
        clock.addAndGet(AutoSwitchSettings.MIN_ROTATION_SECONDS * 1_000L - 1)
        platform.check()
        assertEquals(keyOf("de"), status.currentServerKey.value)

        // Adding 1 ms brings the elapsed time to exactly MIN_ROTATION_SECONDS × 1,000 ms, so the
        // next check hops.
        clock.addAndGet(1)
        val outcome = async(start = CoroutineStart.UNDISPATCHED) { status.switchOutcomes.first() }
        platform.check()
        val hop = status.currentServerKey.value!!
        // A Rotation outcome with the first flag true, and the new key in both key fields.
        assertEquals(SwitchOutcome(SwitchOrigin.Rotation, true, false, hop, hop), outcome.await())
        assertTrue(hop != keyOf("de") && RotationHops.isHop(hop))

        // The user's own pick is no hop, and the interval starts over from it.
        val pick = keyOf(listOf("fi", "nl").first { keyOf(it) != hop })
        actions.connectTo(vm.state.value.serverKeys.indexOf(pick))
        status.currentServerKey.first { it == pick }
        assertFalse(RotationHops.isHop(pick))
        clock.addAndGet(AutoSwitchSettings.MIN_ROTATION_SECONDS * 1_000L - 1)
        // One millisecond short of the interval after the pick: the pick is kept.
        platform.check()
        assertEquals(pick, status.currentServerKey.value)
    }

    @Test
    fun aSpeedTestRunsOneAtATimeAndCountsTraffic() = onMain {
        load()
        connect("de")
        assertEquals(SpeedTestRequest.Started, platform.runSpeedTest())
        // A second request while the first test is still running is refused as Busy.
        assertEquals(SpeedTestRequest.Busy, platform.runSpeedTest())
        val done = monitor { !it.speedTesting && it.speedAtMs != null }
        assertTrue(done.speedMbps!! > 0 && !done.speedFailed)
        // The finished test counts more than 4,000,000 bytes down and some bytes up.
        assertTrue(done.downloadedBytes > 4_000_000 && done.uploadedBytes > 0)
        // Once the first test has finished, a new one can start.
        assertEquals(SpeedTestRequest.Started, platform.runSpeedTest())
    }

    @Test
    fun theEngineStartsWithTheChosenEngineFiltersAndPrograms() = onMain {
        // The current engine choice is saved so the finally block can restore it.
        val xray = DesktopTunnelEngine.isXrayTun
        val filters = GeoFilterStore()
        try {
            // Flips the engine choice, so the expected setup cannot match by chance with the
            // default.
            DesktopTunnelEngine.isXrayTun = !xray
            filters.save(GeoFilterConfig(true, setOf("geosite-rkn", "geosite-youtube")))
            DesktopAppRouting.save(AppRoutingConfig(AppRoutingMode.ALLOW_LIST, setOf("firefox", "curl")))
            load()
            connect("de")
            val site = File(DesktopGeoData.dir, "geosite.dat")
            // The rkn filter maps to both the geosite and geoip files; youtube maps to geosite
            // only.
            val lists = mapOf("geosite-rkn" to site, "geoip-rkn" to File(DesktopGeoData.dir, "geoip.dat"), "geosite-youtube" to site)
            // The routing mode is expected as its name string, next to the program set.
            val setup = TunnelEngine.Setup(DesktopTunnelEngine.name(!xray), lists, "ALLOW_LIST", setOf("firefox", "curl"))
            assertEquals(setup, engine.setup)

            // A filter changed and applied: the tunnel restarts with it.
            filters.save(GeoFilterConfig(true, setOf("geosite-youtube")))
            actions.reapplySettings()
            // The restart runs in the background. The loop polls until only the youtube list
            // remains, bounded by the 30-second timeout.
            while (engine.setup?.filterLists?.keys != setOf("geosite-youtube")) delay(20)
            // Only filterLists may differ from the first setup.
            assertEquals(setup.copy(filterLists = mapOf("geosite-youtube" to site)), engine.setup)
        } finally {
            // Restores the engine choice and saves default filters and routing, so later tests
            // start from defaults.
            DesktopTunnelEngine.isXrayTun = xray
            filters.save(GeoFilterConfig())
            DesktopAppRouting.save(AppRoutingConfig())
        }
    }

    @Test
    fun aConnectRequestFromOutsideWaitsForTheApp() {
        // When the registered lambda returns true, requestConnect leaves the flag clear. When it
        // returns false, the flag stays set until appConnectStarted clears it.
        platform.registerApp({ true })
        platform.requestConnect()
        assertFalse(platform.connectRequested.value)
        platform.registerApp({ false })
        platform.requestConnect()
        assertTrue(platform.connectRequested.value)
        platform.appConnectStarted()
        assertFalse(platform.connectRequested.value)
    }
}
