/*
 * Runs SubscriptionViewModel against a local API server that serves a subscription from a
 * SubscriptionBook, whose servers listen on this machine and can be marked down or slowed per
 * test. Each test runs on the main dispatcher under a 30-second limit, starts a load or a test
 * run, then waits on the state flow for that work to finish. The tester object does the full check
 * through a server for testAllServers, testServer and AutoSelect. start() clears the stored
 * selection before serving; stop() clears the view model, stops the API and marks every server
 * down.
 */
package com.example.vpnservice.presentation

import com.example.vpnservice.domain.ProxyConnectionTester
import com.example.vpnservice.domain.ServerNode
import com.example.vpnservice.presentation.ServerTestStatus.Failed
import com.example.vpnservice.presentation.ServerTestStatus.Skipped
import com.example.vpnservice.presentation.ServerTestStatus.Success
import com.example.vpnservice.servers.AutoSelect
import com.example.vpnservice.servers.SelectedServerStore
import com.example.vpnservice.stubs.api.ApiServer
import com.example.vpnservice.stubs.api.SubscriptionBook
import com.example.vpnservice.stubs.api.installSubscriptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.net.Socket

/** The view model against the API stand-in and its servers on this machine. */
class SubscriptionViewModelTest {
    private val api = ApiServer(0)
    private val book = SubscriptionBook()
    private val key = book.open()
    /**
     * A getter, so each read builds the URL from api.baseUrl at that moment.
     */
    private val url get() = "${api.baseUrl}/sub/$key"
    private val vm by lazy { SubscriptionViewModel { url } }

    /** Speaks the stand-in servers' protocol: a request to the API stand-in through the server. */
    private val tester = object : ProxyConnectionTester {
        // Measures milliseconds from connecting until the API answers through the server. It sends
        // the link's user part and the API's loopback address as one line and expects OK, then
        // sends an HTTP/1.0 request and expects a status line; either check failing throws.
        override suspend fun proxyTest(line: String, timeoutMs: Int): Long = withContext(Dispatchers.IO) {
            val node = ServerNode.parse(line)
            val start = System.nanoTime()
            Socket(node.host, node.port!!).use { socket ->
                socket.soTimeout = timeoutMs
                val user = line.substringAfter("://").substringBefore('@')
                socket.getOutputStream().write("$user 127.0.0.1:${api.port}\n".toByteArray())
                val reader = socket.getInputStream().bufferedReader()
                check(reader.readLine() == "OK") { "refused" }
                socket.getOutputStream().write("GET / HTTP/1.0\r\n\r\n".toByteArray())
                check(reader.readLine().orEmpty().startsWith("HTTP/")) { "no answer" }
            }
            (System.nanoTime() - start) / 1_000_000
        }
    }

    @Before
    fun start() {
        SelectedServerStore().clear()
        api.installSubscriptions(book)
        api.start()
        book.setActive(key, true)
    }

    @After
    fun stop() {
        vm.clear()
        api.stop()
        book.servers.all.forEach { it.down = true }
    }

    private fun onMain(block: suspend CoroutineScope.() -> Unit) =
        runBlocking(Dispatchers.Main) { withTimeout(30_000, block) }

    /**
     * first includes the current value, so a state already reached returns at once.
     */
    private suspend fun awaitState(check: (SubscriptionState) -> Boolean) = vm.state.first(check)

    private suspend fun load(): SubscriptionState {
        vm.loadSubscription(true)
        return awaitState { !it.isLoading }
    }

    private suspend fun testAll(full: Boolean, precise: Boolean = true): SubscriptionState {
        // A quick run passes no tester, so only TCP ping is measured, as the ping test below
        // asserts.
        vm.testAllServers(full, tester.takeIf { full }, AutoSelect.preferRecommended, precise)
        return awaitState { !it.isTestingServers }
    }

    /**
     * Finds a book server through its link for the current key; gives -1 when the list lacks it.
     */
    private fun SubscriptionState.index(id: String) = servers.indexOf(book.servers[id].link(key))

    @Test
    fun loadsTheListAndTheLockedSubscription() = onMain {
        val loaded = load()
        assertEquals(SubscriptionStatus.Loaded(6), loaded.status)
        // The list has six servers, one of a kind the app does not support.
        assertEquals(1, loaded.unsupportedServerCount)
        assertEquals("vless://127.0.0.1:${book.servers["de"].port}", loaded.serverKeys[loaded.index("de")])
        assertFalse(loaded.locked || loaded.isStale)

        book.setActive(key, false)
        val locked = load()
        // An inactive key gives a locked subscription: no usable servers, only their names.
        assertTrue(locked.locked)
        assertEquals(emptyList<String>(), locked.servers)
        assertEquals(6, locked.lockedServerNames.size)
        assertTrue("🇩🇪 Германия, Франкфурт" in locked.lockedServerNames)
    }

    @Test
    fun aFailedLoadKeepsTheLastListAsStale() = onMain {
        val fresh = load()
        val rotated = book.rotate(key)
        val failed = load()
        // Rotating the key makes the old URL answer 404, so the reload fails but keeps the
        // previous list and time, marked stale.
        assertEquals("subscription_http_404", failed.error)
        assertEquals("No such subscription", failed.errorMessage)
        assertEquals(SubscriptionStatus.Error("subscription_http_404"), failed.status)
        assertTrue(failed.isStale)
        assertEquals(fresh.servers to fresh.updatedAtMs, failed.servers to failed.updatedAtMs)

        // Another start while the service is down: the cached list is shown.
        api.stop()
        val later = SubscriptionViewModel { "${api.baseUrl}/sub/$rotated" }
        later.loadSubscription()
        val offline = later.state.first { !it.isLoading }
        later.clear()
        assertEquals("subscription_connect_failed", offline.error)
        assertTrue(offline.isStale)
        // The URL carries the rotated key, yet the list cached by the first load is shown.
        assertEquals(fresh.servers, offline.servers)
    }

    @Test
    fun aPingFindsADownServerAndSkipsUdp() = onMain {
        load()
        book.servers["nl"].down = true
        val tested = testAll(full = false)
        val tests = tested.serverTests
        assertEquals(SubscriptionStatus.TestingComplete, tested.status)
        assertTrue(tested.testingTcpOnly)
        assertEquals(ServerTestInfo(Failed, error = "TCP unreachable"), tests[tested.index("nl")])
        assertEquals(ServerTestInfo(Skipped, error = "tcp_not_applicable"), tests[tested.index("de-hy2")])
        // Of six servers, the downed one fails and the hysteria2 one is skipped because TCP does
        // not apply. The four others have a ping but no proxy latency.
        assertEquals(4, tests.count { it.status == Success && it.tcpPingMs != null && it.proxyLatencyMs == null })
        // The failed server sorts last.
        assertEquals(tested.index("nl"), ServerTestSort.sortedIndices(6, tests).last())

        // Back up, the one server passes its retest, through the server too.
        book.servers["nl"].down = false
        vm.testServer(tested.index("nl"), tester)
        val retested = awaitState { it.serverTests[tested.index("nl")].status.let { s -> s == Success || s == Failed } }
        assertEquals(Success, retested.serverTests[tested.index("nl")].status)
        assertTrue(retested.serverTests[tested.index("nl")].proxyLatencyMs != null)
    }

    @Test
    fun autoSelectPicksTheBestWorkingServer() = onMain {
        val state = load()
        // With every server up, the recommended de server is picked, with its index and key.
        assertEquals(AutoSelect.Result.Picked(state.index("de"), state.serverKeys[state.index("de")]), AutoSelect.awaitPick(vm, tester))

        // The recommended server slow and one down: the fastest of the others, tested through the servers.
        book.servers["de"].slowMs = 400
        book.servers["fi"].down = true
        val picked = AutoSelect.awaitPick(vm, tester) as AutoSelect.Result.Picked
        val tests = vm.state.value.serverTests
        // Slowing the recommended server to 400 ms is enough for another, faster server to be
        // picked.
        assertTrue(picked.index != state.index("de") && tests[picked.index].proxyLatencyMs!! < 400)
        assertEquals(Failed, tests[state.index("fi")].status)

        // Auto mode within a country group whose server the whole list ranks after the quick candidates.
        book.servers["fi"].down = false
        SelectedServerStore().saveCountry("RU")
        // The saved country narrows auto mode to the RU group, so its whitelist server is picked;
        // with it down, nothing in the group works.
        assertEquals(state.index("ru-wl"), (AutoSelect.awaitPick(vm, tester) as AutoSelect.Result.Picked).index)
        book.servers["ru-wl"].down = true
        assertEquals(AutoSelect.Result.NoneWorks, AutoSelect.awaitPick(vm, tester))
    }

    @Test
    fun cancellingATestAbandonsThePick() = onMain {
        load()
        book.servers.all.forEach { it.slowMs = 2_000 }
        val pick = async { AutoSelect.awaitPick(vm, tester) }
        // With every server slowed to 2,000 ms the latency phase is still running, and cancelling
        // only once progress shows it means the pick is already waiting on tests.
        awaitState { it.testProgressKey?.startsWith("latency") == true }
        vm.cancelServerTests()
        assertEquals(AutoSelect.Result.Abandoned, pick.await())
        val cancelled = vm.state.value
        // Cancelling ends the pick as Abandoned, clears the progress key and leaves at least one
        // test Cancelled.
        assertEquals(SubscriptionStatus.TestingCancelled, cancelled.status)
        assertNull(cancelled.testProgressKey)
        assertTrue(cancelled.serverTests.any { it.status == ServerTestStatus.Cancelled })
    }
}
