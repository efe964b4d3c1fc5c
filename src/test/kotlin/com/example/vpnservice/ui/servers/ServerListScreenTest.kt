/*
 * Renders ServerListScreen joined to a real SubscriptionViewModel against a local ApiServer whose
 * subscription comes from a SubscriptionBook. Before each test the server gets the book's
 * subscriptions and tunnel checks, the stored selection is cleared and the list settings are
 * switched off. show then loads the list. Selection, auto mode, country and pins live in mutable
 * states outside composition, so tests read what the screen reported through its callbacks. Clicks
 * drive testing, pinning, grouping and refreshing, while changes to the book, such as down, slowMs
 * or lines, alter what the server serves behind the screen.
 */
package com.example.vpnservice.ui.servers

import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertContentDescriptionContains
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToKeyAction
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToKey
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.runComposeUiTest
import com.example.vpnservice.presentation.SubscriptionViewModel
import com.example.vpnservice.servers.AutoSelect
import com.example.vpnservice.servers.SelectedServerStore
import com.example.vpnservice.stubs.api.ApiServer
import com.example.vpnservice.stubs.api.SubscriptionBook
import com.example.vpnservice.stubs.api.installSubscriptions
import com.example.vpnservice.stubs.api.installTunnelChecks
import com.example.vpnservice.ui.mapSubscriptionLoadError
import com.example.vpnservice.ui.settings.ServerListSettings
import com.example.vpnservice.vpn.DesktopVpnPlatform
import com.example.vpnservice.vpn.VpnPlatform
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

/** The servers screen with the real subscription view model against the API stand-in and its servers. */
@OptIn(ExperimentalTestApi::class)
class ServerListScreenTest {
    private val api = ApiServer(0)
    private val book = SubscriptionBook()
    /**
     * The one subscription key this test uses. The view model's URL and index() both build on it.
     */
    private val key = book.open()
    /**
     * Created on first use. The lambda reads api.baseUrl each time it is called.
     */
    private val vm by lazy { SubscriptionViewModel { "${api.baseUrl}/sub/$key" } }
    /**
     * Installed as VpnPlatform.current in start. Its proxyTester serves full tests, single retests
     * and auto-select.
     */
    private val platform = DesktopVpnPlatform()
    /**
     * These states hold what the screen reports through its callbacks and are fed back in as its
     * inputs.
     */
    private val selected = mutableStateOf<Int?>(null)
    private val autoMode = mutableStateOf(false)
    private val autoCountry = mutableStateOf<String?>(null)
    private val pinned = mutableStateOf(emptyList<String>())

    @Before
    fun start() {
        // Clears the stored selection and turns flat list, extra tools, compact list and disabled
        // animations off, so each test starts grouped by country with nothing selected.
        SelectedServerStore().clear()
        ServerListSettings.run { listOf(::setFlatList, ::setExtraTools, ::setCompactList, ::setDisableAnimations) }
            .forEach { it(false) }
        // Routes are installed before the server starts, then the system property points the app
        // at it.
        api.installSubscriptions(book)
        api.installTunnelChecks()
        api.start()
        System.setProperty("vpnservice.api.url", api.baseUrl)
        // The subscription is active unless a test turns it off.
        book.setActive(key, true)
        VpnPlatform.current = platform
    }

    @After
    fun stop() {
        vm.clear()
        api.stop()
        book.servers.all.forEach { it.down = true }
    }

    /**
     * Finds the first pin button inside the node whose description names the server, so a card's
     * pin is reached by the server's name.
     */
    private fun ComposeUiTest.pinOf(name: String) = onAllNodes(
        hasContentDescription("Закрепить") and hasAnyAncestor(hasContentDescription("Сервер $name", substring = true)),
    ).onFirst()

    /**
     * Position of a server in the loaded list, found by the link the book gives for this key.
     */
    private fun index(id: String) = vm.state.value.servers.indexOf(book.servers[id].link(key))

    private fun ComposeUiTest.waitFor(text: String) =
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    /** The screen as the app's shell joins it to the view model; the list loaded. */
    private fun ComposeUiTest.show(waitText: String = "Автовыбор") {
        // onSelect ends auto mode. onSelectAuto sets auto mode and clears the country, and
        // onSelectCountry sets both. onAutoSelect stores an index only when awaitPick returns
        // Picked; any other result leaves the selection alone.
        setContent {
            val s by vm.state.collectAsState()
            val scope = rememberCoroutineScope()
            ServerListScreen(
                servers = s.servers,
                serverTests = s.serverTests,
                selectedIndex = selected.value,
                isLoading = s.isLoading,
                listPending = s.isListPending,
                isTesting = s.isTestingServers,
                testingTcpOnly = s.testingTcpOnly,
                testProgressText = s.testProgressKey,
                onRefresh = { vm.loadSubscription(true) },
                onSelect = { selected.value = it; autoMode.value = false },
                onTestTcpPing = { vm.testAllServers(false, null, AutoSelect.preferRecommended) },
                onTestFullConnection = { vm.testAllServers(true, platform.proxyTester, AutoSelect.preferRecommended, true) },
                onAutoSelect = {
                    scope.launch {
                        (AutoSelect.awaitPick(vm, platform.proxyTester) as? AutoSelect.Result.Picked)?.let { selected.value = it.index }
                    }
                },
                onCancelTest = vm::cancelServerTests,
                onRetestServer = { vm.testServer(it, platform.proxyTester) },
                autoMode = autoMode.value,
                onSelectAuto = { autoMode.value = true; autoCountry.value = null },
                locked = s.locked,
                lockedServerNames = s.lockedServerNames,
                lockedMessage = s.errorMessage,
                unsupportedServerCount = s.unsupportedServerCount,
                errorText = s.error?.let { mapSubscriptionLoadError(it, s.errorMessage) },
                isStale = s.isStale,
                updatedAtMs = s.updatedAtMs,
                autoCountry = autoCountry.value,
                onSelectCountry = { autoMode.value = true; autoCountry.value = it },
                serverKeys = s.serverKeys,
                pinnedKeys = pinned.value,
                onPinnedChange = { pinned.value = it },
            )
        }
        // Forces a load once the content is set; show returns when waitText appears, which is
        // Автовыбор by default.
        vm.loadSubscription(true)
        waitFor(waitText)
    }

    @Test
    fun loadsShowsLockedAndStaleListsAndRefreshesAgain() = runComposeUiTest {
        // An inactive subscription still lists its servers but shows no Автовыбор.
        book.setActive(key, false)
        show("Подписка неактивна")
        onNodeWithText("Германия, Франкфурт", substring = true).assertExists()
        onNodeWithText("Автовыбор").assertDoesNotExist()

        book.setActive(key, true)
        // After the book is reactivated, the status refresh brings back the normal list.
        onNodeWithText("Обновить статус").performClick()
        waitFor("Автовыбор")
        onNodeWithText("Подписка неактивна").assertDoesNotExist()
        // The tuic server is one the app cannot speak.
        onNodeWithText("не поддерживаются приложением: 1", substring = true).assertExists()

        // With the server stopped the refresh fails. The list already loaded stays on screen,
        // flagged as possibly stale.
        api.stop()
        onNodeWithContentDescription("Обновить").performClick()
        waitFor("Список серверов мог устареть")
        onNodeWithText("Германия").assertExists()
    }

    @Test
    fun browsesGroupedByCountryAndFlat() = runComposeUiTest {
        show()
        // Grouped by country, Berlin stays hidden until Germany is expanded.
        onNodeWithText("Серверы по странам: 6").assertExists()
        onNodeWithText("Нидерланды").assertExists()
        onNodeWithText("Hysteria 2").assertExists()
        onNodeWithText("Германия, Берлин").assertDoesNotExist()
        // Only Germany holds two servers, so only it opens.
        onNodeWithContentDescription("Развернуть").performClick()
        waitFor("Германия, Берлин")
        onNodeWithText("Германия, Франкфурт").assertExists()
        onNodeWithContentDescription("Свернуть").performClick()
        waitUntil { onAllNodesWithText("Германия, Берлин").fetchSemanticsNodes().isEmpty() }

        // The setting is read live: the open screen switches to the flat layout with no new load
        // call.
        ServerListSettings.setFlatList(true)
        waitFor("Все серверы: 6")
        onNodeWithText("Нидерланды, Амстердам").assertExists()
        // In the flat list the Dutch flag carries its emoji as a content description.
        onNodeWithContentDescription("🇳🇱").assertExists()
    }

    @Test
    fun selectsAServerACountryOrAuto() = runComposeUiTest {
        show()
        // Tapping a country in the grouped list turns on auto mode with that country code, here
        // FI.
        onNodeWithText("Финляндия").performClick()
        waitUntil { autoCountry.value == "FI" }

        ServerListSettings.setFlatList(true)
        waitFor("Нидерланды, Амстердам")
        onNodeWithText("Нидерланды, Амстердам").performClick()
        waitUntil { selected.value == index("nl") }
        // The chosen card's description gains Выбран, and picking a server turns auto mode off.
        onNodeWithContentDescription("Сервер Нидерланды, Амстердам", substring = true)
            .assertContentDescriptionContains("Выбран", substring = true)
        assertEquals(false, autoMode.value)

        onNodeWithText("Автовыбор").performClick()
        waitUntil { autoMode.value && autoCountry.value == null }
    }

    @Test
    fun pinsReordersByDragAndUnpins() = runComposeUiTest {
        ServerListSettings.setFlatList(true)
        // Cards jump into place, so no tap lands on a card still moving.
        ServerListSettings.setDisableAnimations(true)
        show()
        // Pins are stored as server keys, so the expected orders are built from the keys at de's
        // and nl's positions.
        val de = vm.state.value.serverKeys[index("de")]
        val nl = vm.state.value.serverKeys[index("nl")]
        pinOf("Германия, Франкфурт").performClick()
        waitUntil { pinned.value == listOf(de) }
        pinOf("Нидерланды, Амстердам").performClick()
        waitUntil { pinned.value == listOf(de, nl) }
        waitFor("Закреплённые")

        // Hold the pinned Amsterdam, then drag it above Frankfurt.
        onAllNodesWithText("Нидерланды, Амстердам").onFirst().performTouchInput {
            // Holding past the long-press timeout starts the drag. Twenty steps of -15 px lift the
            // card 300 px, which in this layout passes Frankfurt.
            down(center)
            advanceEventTime(viewConfiguration.longPressTimeoutMillis + 200)
            repeat(20) { moveBy(Offset(0f, -15f)) }
            up()
        }
        waitUntil { pinned.value == listOf(nl, de) }

        // With pinned now nl then de, the first unpin removes nl and leaves de.
        onAllNodesWithContentDescription("Открепить").onFirst().performClick()
        waitUntil { pinned.value == listOf(de) }
    }

    @Test
    fun testsAllByPingAndThroughTheServersAndCancels() = runComposeUiTest {
        ServerListSettings.setFlatList(true)
        ServerListSettings.setExtraTools(true)
        show()
        // Ping runs TCP-only tests, so results show TCP and no VPN line.
        onNodeWithText("Пинг").performClick()
        waitUntil(timeoutMillis = 15_000) { vm.state.value.run { !isTestingServers && serverTests.isNotEmpty() } }
        waitFor("TCP ")
        onNodeWithText("VPN ", substring = true).assertDoesNotExist()

        // Slowing fi by 5,000 ms keeps the full test running long enough to reach the speed stage
        // and be cancelled.
        book.servers["fi"].slowMs = 5_000
        onNodeWithText("Проверить все").performClick()
        waitFor("VPN ")
        waitFor("Замеряем скорость")
        onNodeWithText("Отмена").performClick()
        waitUntil { !vm.state.value.isTestingServers }
        // The lazy list is scrolled to fi's key, server:<index>, since the card may be off screen.
        onNode(hasScrollToKeyAction()).performScrollToKey("server:${index("fi")}")
        // The cancelled server keeps its TCP result after Отменено.
        waitFor("Отменено, TCP")
    }

    @Test
    fun retestsOneServer() = runComposeUiTest {
        ServerListSettings.setFlatList(true)
        show()
        // With fi down, the full test marks it Недоступен.
        book.servers["fi"].down = true
        onNodeWithText("Проверить все").performClick()
        waitUntil(timeoutMillis = 15_000) { vm.state.value.run { !isTestingServers && serverTests.isNotEmpty() } }
        // Failed servers go to the end of the list.
        onNode(hasScrollToKeyAction()).performScrollToKey("server:${index("fi")}")
        waitFor("Недоступен")

        book.servers["fi"].down = false
        // onNodeWithContentDescription needs exactly one match, which holds because fi is the only
        // failed server.
        onNodeWithContentDescription("Проверить снова").performClick()
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText("Недоступен").fetchSemanticsNodes().isEmpty() }
        // A passing retest puts a millisecond latency into the card's description.
        onNodeWithContentDescription("Сервер Финляндия, Хельсинки", substring = true)
            .assertContentDescriptionContains(" мс", substring = true)
    }

    @Test
    fun autoSelectsTheBestServer() = runComposeUiTest {
        ServerListSettings.setFlatList(true)
        ServerListSettings.setExtraTools(true)
        show()
        // Выбрать лучший goes through onAutoSelect, which awaits AutoSelect.awaitPick with the
        // platform's proxy tester.
        onNodeWithText("Выбрать лучший").performClick()
        // Frankfurt is recommended, and on this machine no server is much faster.
        waitUntil(timeoutMillis = 15_000) { selected.value == index("de") }
        onNodeWithContentDescription("Сервер Германия, Франкфурт", substring = true)
            .assertContentDescriptionContains("Выбран", substring = true)
    }

    @Test
    fun refreshesTheListByHand() = runComposeUiTest {
        show()
        onNodeWithText("Серверы по странам: 6").assertExists()
        val all = book.lines
        // book.lines is wrapped to keep only the first three lines the original returns, so the
        // next load serves three servers.
        book.lines = { key, active -> all(key, active).take(3) }
        onNodeWithContentDescription("Обновить").performClick()
        waitFor("Серверы по странам: 3")
        // Finland, present before, is gone after the manual refresh.
        onNodeWithText("Финляндия").assertDoesNotExist()
    }
}
