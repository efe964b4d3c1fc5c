/*
 * Checks the rules behind auto-select without a network: the sort of test results, the order
 * preferRecommended gives candidates, the leader the connect phase shows while selecting, and when
 * a pick is stored. Of the four servers, the first is recommended and the last is a whitelist
 * server. SelectedServerStore, ServerListSettings and WhitelistCheck keep state beyond a test, so
 * the store is cleared before each test and any changed setting is put back in finally.
 */
package com.example.vpnservice.servers

import com.example.vpnservice.network.WhitelistCheck
import com.example.vpnservice.presentation.ServerTestInfo
import com.example.vpnservice.presentation.ServerTestSort
import com.example.vpnservice.presentation.ServerTestStatus.Cancelled
import com.example.vpnservice.presentation.ServerTestStatus.Failed
import com.example.vpnservice.presentation.ServerTestStatus.Pending
import com.example.vpnservice.presentation.ServerTestStatus.Skipped
import com.example.vpnservice.presentation.ServerTestStatus.Success
import com.example.vpnservice.ui.home.ConnectPhase
import com.example.vpnservice.ui.home.connectPhase
import com.example.vpnservice.ui.settings.ServerListSettings
import com.example.vpnservice.vpn.VpnConnectionState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class AutoSelectRulesTest {
    private val servers = listOf(
        "vless://k@127.0.0.1:1?recommended=1#🇩🇪 Германия, Франкфурт",
        "vless://k@127.0.0.1:2#🇳🇱 Нидерланды, Амстердам",
        "trojan://k@127.0.0.1:3#🇫🇮 Финляндия, Хельсинки",
        "vless://k@127.0.0.1:4#🇷🇺 Россия, Москва — белые списки",
    )

    @Before
    fun clearStore() = SelectedServerStore().clear()

    @Test
    fun sortsWorkingServersFastestFirstAndFailedLast() {
        val tests = listOf(
            ServerTestInfo(Failed, error = "TCP unreachable"),
            ServerTestInfo(Success, tcpPingMs = 40, proxyLatencyMs = 90),
            ServerTestInfo(Skipped, tcpPingMs = 5, error = "skipped"),
            ServerTestInfo(Success, tcpPingMs = 60),
            ServerTestInfo(Cancelled),
        )
        // Index 3, with a 60 ms ping and no proxy latency, comes before index 1 at 90 ms proxy
        // latency. Then come the skipped server, the cancelled one, and last the failed one.
        assertEquals(listOf(3, 1, 2, 4, 0), ServerTestSort.sortedIndices(5, tests))
        // No tests yet: the subscription's own order.
        assertEquals(listOf(0, 1, 2), ServerTestSort.sortedIndices(3, emptyList()))
    }

    @Test
    fun prefersARecommendedServerUnlessItIsMuchSlower() {
        fun ranked(vararg ms: Long?) = AutoSelect.preferRecommended.rank(
            servers,
            ms.map { if (it == null) ServerTestInfo(Failed) else ServerTestInfo(Success, proxyLatencyMs = it) },
        )
        // At 120 ms the recommended server still leads the 20 ms one, but at 400 ms the list goes
        // by latency alone. Failed servers never appear, so all failing gives an empty list.
        assertEquals(listOf(0, 2, 1), ranked(120, 80, 20, null))
        assertEquals(listOf(2, 1, 0), ranked(400, 80, 20, null))
        assertEquals(listOf(1), ranked(null, 80, null, null))
        assertEquals(emptyList<Int>(), ranked(null, null, null, null))
        // Told not to follow recommendations, auto-select takes the fastest.
        ServerListSettings.setIgnoreRecommended(true)
        try {
            assertEquals(listOf(2, 1, 0), ranked(120, 80, 20, null))
        } finally {
            ServerListSettings.setIgnoreRecommended(false)
        }
    }

    @Test
    fun theLeaderShownWhileSelectingIsThePicksOwn() {
        val tests = listOf(120L, 80, 20, 200).map { ServerTestInfo(Success, proxyLatencyMs = it) }
        fun leaderMs() = (
            connectPhase(
                VpnConnectionState.Disconnected, autoMode = true, autoSelecting = true, locked = false, selectedIndex = null,
                servers, tests, "latency 4/4", refreshStep = null, preferRecommended = true, listPending = false,
            ) as ConnectPhase.Selecting
            ).leaderMs
        // While selecting, the leader is the recommended server's 120 ms, the one the pick would
        // choose, not the fastest 20 ms.
        assertEquals(120L, leaderMs())
        // Auto within a country names the best of that country's group, the only one the pick can choose.
        SelectedServerStore().saveCountry("RU")
        try {
            // With RU saved, only index 3 is in the group, so its 200 ms is the leader.
            assertEquals(200L, leaderMs())
        } finally {
            SelectedServerStore().saveCountry(null)
        }
    }

    @Test
    fun whitelistServersAndTheStoredPick() {
        assertTrue(AutoSelect.isWhitelistServer(servers[3]))
        // A whitelist server is told by its name, given either as a full link or as a bare name.
        assertTrue(AutoSelect.isWhitelistServer("Россия, Москва — белые списки"))
        assertFalse(AutoSelect.isWhitelistServer(servers[0]))
        assertFalse(AutoSelect.prefersWhitelistServers(servers))
        // Adding a recommended whitelist server turns the preference on.
        assertTrue(AutoSelect.prefersWhitelistServers(servers + "vless://k@127.0.0.1:5?recommended=1#Москва — белые списки"))
        // Only the whitelist server works: whitelists are on; an ordinary one works too: they are off.
        val tests = listOf(ServerTestInfo(Failed), ServerTestInfo(Success, tcpPingMs = 5))
        // The lambda says which indices are whitelist servers, here index 1.
        WhitelistCheck.onServersTested(tests) { it == 1 }
        assertTrue(WhitelistCheck.whitelistOn.value)
        WhitelistCheck.onServersTested(tests.map { it.copy(status = Success) }) { it == 1 }
        assertFalse(WhitelistCheck.whitelistOn.value)

        val store = SelectedServerStore()
        // In auto mode the pick replaces the stored key, and adopt returns true.
        assertTrue(AutoSelect.adopt("vless://127.0.0.1:2", store, autoMode = true, storedKey = "vless://127.0.0.1:1"))
        assertEquals("vless://127.0.0.1:2", store.loadKey())
        // A server picked by hand stays stored when auto-select stands in for it.
        assertFalse(AutoSelect.adopt("vless://127.0.0.1:3", store, autoMode = false, storedKey = "vless://127.0.0.1:2"))
        assertEquals("vless://127.0.0.1:2", store.loadKey())
        // With no stored key, a manual-mode pick is stored.
        assertTrue(AutoSelect.adopt("vless://127.0.0.1:3", store, autoMode = false, storedKey = null))
        assertEquals("vless://127.0.0.1:3", store.loadKey())
    }
}
