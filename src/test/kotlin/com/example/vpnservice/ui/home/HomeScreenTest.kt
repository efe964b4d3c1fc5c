/*
 * Exercises HomeScreen's banner, monitor, cards, tips, tour, picker and top bar with real
 * SubscriptionViewModel and AccountViewModel instances, DesktopVpnPlatform and a local API server.
 * Before each test a fresh account registers, starts a trial and waits for its servers and
 * subscription. Shared singletons such as HomeTour, HomeTipsStore, WhitelistCheck and
 * AutoSwitchSettings are reset at the same point. showHome wires the screen's navigation callbacks
 * into opened. Tests drive the UI and the shared objects, then wait on VpnStatusRepository, the
 * view models or on-screen text. After each test the tunnel is brought down and the server
 * stopped.
 */
package com.example.vpnservice.ui.home

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.runComposeUiTest
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.center
import androidx.compose.ui.unit.toOffset
import com.example.vpnservice.di.AppContainer
import com.example.vpnservice.network.WhitelistCheck
import com.example.vpnservice.presentation.AccountViewModel
import com.example.vpnservice.presentation.SubscriptionViewModel
import com.example.vpnservice.stubs.api.StandIn
import com.example.vpnservice.stubs.api.installTunnelChecks
import com.example.vpnservice.stubs.api.standIn
import com.example.vpnservice.ui.platform.AppSettings
import com.example.vpnservice.ui.platform.DesktopPlatformFeatures
import com.example.vpnservice.ui.platform.DesktopTunnelEngine
import com.example.vpnservice.ui.platform.PlatformFeatures
import com.example.vpnservice.ui.settings.restoreAllTipsAction
import com.example.vpnservice.ui.whitelist.WhitelistCheckScreen
import com.example.vpnservice.vpn.DesktopVpnPlatform
import com.example.vpnservice.vpn.VpnConnectionState
import com.example.vpnservice.vpn.VpnPlatform
import com.example.vpnservice.vpn.VpnStatusRepository
import com.example.vpnservice.vpn.takeDown
import com.example.vpnservice.vpn.monitor.AutoSwitchSettings
import com.example.vpnservice.vpn.rememberConnectActions
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

/** Home jobs through HomeScreen with the real view models, the desktop platform and the API stand-in. */
@OptIn(ExperimentalTestApi::class)
class HomeScreenTest {
    /**
     * Created in start for each test; stopped in stop.
     */
    private lateinit var api: StandIn
    /**
     * Also installed as VpnPlatform.current, so code that reads the global platform uses this
     * instance.
     */
    private val vpn = DesktopVpnPlatform()
    private lateinit var subscription: SubscriptionViewModel
    private lateinit var account: AccountViewModel
    /**
     * Last path segment of the account's subscription URL. index() needs it to rebuild a server's
     * link.
     */
    private lateinit var key: String
    /**
     * Shared by rememberConnectActions and HomeScreen, so tests can read the current snackbar and
     * take or dismiss it.
     */
    private val snackbar = SnackbarHostState()
    /**
     * Held outside composition so a test can set the selection before showing the screen and read
     * what the screen picked.
     */
    private val selected = mutableStateOf<Int?>(null)
    /**
     * Set by tests to put the banner into its server-picking state.
     */
    private val autoSelecting = mutableStateOf(false)

    /** Callbacks of the screen that lead elsewhere, by name, in the order they ran. */
    private val opened = mutableListOf<String>()

    @Before
    fun start() {
        api = standIn()
        api.server.installTunnelChecks()
        System.setProperty("vpnservice.api.url", api.baseUrl)
        AppContainer.authSession.end(null)
        runBlocking {
            // The trial gives the account a subscription URL, which the !! on the next line relies
            // on.
            AppContainer.api.register("homer", "secret1", null, null)
            AppContainer.api.activateTrial()
            key = AppContainer.api.account().subscription.url!!.substringAfterLast('/')
        }
        PlatformFeatures.current = DesktopPlatformFeatures
        VpnPlatform.current = vpn
        // Resets the shared objects so one test's tour, hidden tips, whitelist warning or
        // auto-switch choice does not show up in another.
        HomeTour.finish()
        HomeTipsStore.restoreAll()
        WhitelistCheck.dismiss()
        AutoSwitchSettings.setAutoSwitchEnabled(false)
        AutoSwitchSettings.setRotationEnabled(false)
        // The view model gets its subscription URL from this lambda, which asks the API for the
        // account.
        subscription = SubscriptionViewModel { AppContainer.api.account().subscription.url }
        account = AccountViewModel(AppContainer.api)
        account.refresh(true)
        subscription.loadSubscription(true)
        // start blocks until servers and a subscription are loaded, so every test begins with both
        // on screen. Each wait is bounded by await's 20 s.
        await { subscription.state.first { it.servers.isNotEmpty() } }
        await { account.state.first { it.subscription != null } }
    }

    @After
    fun stop() {
        // Waits for Disconnected, so the shared repository is idle before the next test.
        vpn.disconnectIfActive()
        await { VpnStatusRepository.state.first { it == VpnConnectionState.Disconnected } }
        subscription.clear()
        account.clear()
        api.subscriptions.servers.all.forEach { it.down = true }
        api.stop()
        AppContainer.authSession.end(null)
        WhitelistCheck.dismiss()
    }

    private companion object {
        /** Text of the auto-switch tip. */
        const val TIP = "Если сервер перестанет отвечать"
    }

    /**
     * Runs a suspend block on the calling thread. It throws a timeout after 20 s instead of
     * hanging.
     */
    private fun <T> await(block: suspend () -> T): T = runBlocking { withTimeout(20_000) { block() } }

    /**
     * Finds a server's position by the link that server gives for this account's key. indexOf
     * yields -1 when the list lacks it.
     */
    private fun index(id: String) = subscription.state.value.servers.indexOf(api.subscriptions.servers[id].link(key))

    /**
     * screen switches between HomeScreen and WhitelistCheckScreen inside one setContent, in place
     * of app navigation. whitelistScreen starts on the check screen.
     */
    private fun ComposeUiTest.showHome(whitelistScreen: Boolean = false) {
        val screen = mutableStateOf(if (whitelistScreen) "whitelist" else "home")
        setContent {
            val accountState by account.state.collectAsState()
            val actions = vpn.rememberConnectActions(subscription, selected.value, snackbar)
            // Returns a callback that appends its name to opened, so tests can see which
            // destinations were requested and in what order.
            fun open(name: String): () -> Unit = { opened += name }
            if (screen.value == "whitelist") {
                WhitelistCheckScreen(onBack = { screen.value = "home" })
                return@setContent
            }
            // onSelectServer passes both the new index and the previous selection to
            // reconnectIfVpnActive before it stores the new one. onQuickConnect falls back to
            // index 0 when nothing is selected.
            HomeScreen(
                viewModel = subscription,
                accountState = accountState,
                selectedIndex = selected.value,
                connectActions = actions,
                autoMode = false,
                autoSelecting = autoSelecting.value,
                onQuickConnect = { actions.connectTo(selected.value ?: 0) },
                onCancelAutoSelect = open("cancel"),
                onOpenServers = open("servers"),
                onOpenRouting = open("routing"),
                onOpenGeoFilters = open("geo_filters"),
                onOpenWhitelistCheck = { screen.value = "whitelist" },
                onOpenSettings = open("settings"),
                onOpenAccount = open("account"),
                onOpenDiagnostics = open("diagnostics"),
                onOpenConnectLinks = open("connect_links"),
                onOpenSupport = open("support"),
                onOpenFriends = open("friends"),
                onSelectServer = { index ->
                    actions.reconnectIfVpnActive(index, selected.value)
                    selected.value = index
                },
                onPickAuto = open("auto"),
                recentServerKeys = { emptyList() },
                onPay = account::pay,
                onStopAwaitingPayment = account::stopAwaitingPayment,
                snackbarHostState = snackbar,
            )
        }
    }

    /**
     * Waits up to 20 s for any node containing the text; a fragment is enough.
     */
    private fun ComposeUiTest.awaitText(text: String) =
        waitUntil(timeoutMillis = 20_000) { onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    private fun ComposeUiTest.awaitGone(text: String) =
        waitUntil(timeoutMillis = 20_000) { onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isEmpty() }

    /**
     * Reads the repository's value directly, not the screen.
     */
    private fun ComposeUiTest.awaitState(state: VpnConnectionState) =
        waitUntil(timeoutMillis = 20_000) { VpnStatusRepository.state.value == state }

    /**
     * Setting the selection first makes the banner connect to that server. Returns only after the
     * repository reports Connected.
     */
    private fun ComposeUiTest.connect(id: String) {
        selected.value = index(id)
        onNodeWithContentDescription("Подключиться").performClick()
        awaitState(VpnConnectionState.Connected)
    }

    @Test
    fun bannerConnectsDisconnectsAndCancelsPreparation() = runComposeUiTest {
        showHome()
        connect("de")
        awaitText("Германия, Франкфурт ·")
        onNodeWithContentDescription("Отключиться").performClick()
        awaitState(VpnConnectionState.Disconnected)

        // autoSelecting is flipped by hand. The banner's cancel then only calls
        // onCancelAutoSelect.
        autoSelecting.value = true
        awaitText("Подбираем сервер…")
        onNodeWithContentDescription("Отменить подключение").performClick()
        // opened holds nothing but cancel, so connecting and disconnecting called no navigation
        // callback.
        assertEquals(listOf("cancel"), opened)
    }

    @Test
    fun monitorShowsHealthSessionAndSpeed() = runComposeUiTest {
        showHome()
        connect("de")
        awaitText("Работает, ")
        awaitText("0:0")
        // The speed test is scrolled into view before the click.
        onNodeWithText("Замерить").performScrollTo().performClick()
        awaitText("Мбит/с")
    }

    @Test
    fun switchesToNextServerAndTogglesAutoSwitch() = runComposeUiTest {
        showHome()
        connect("de")
        // Key of the server in use before the switch, compared once the snackbar confirms it.
        val from = VpnStatusRepository.currentServerKey.value
        onNodeWithText("Переключить").performScrollTo().performClick()
        waitUntil(timeoutMillis = 20_000) { snackbar.currentSnackbarData?.visuals?.message?.startsWith("Переключились на ") == true }
        assert(VpnStatusRepository.currentServerKey.value != from)
        awaitText("Последнее переключение")

        // The isToggleable filter picks the switch itself among the nodes carrying this label.
        // start set the setting to false, so the click must turn it on.
        onNode(hasText("Автопереключение серверов", substring = true) and isToggleable()).performScrollTo().performClick()
        waitUntil(timeoutMillis = 10_000) { AutoSwitchSettings.enabled.value }
    }

    @Test
    fun whitelistCardLeadsToTheCheckScreenAndHides() = runComposeUiTest {
        api.network.whitelistOn = true
        // Behind a whitelist the ordinary servers fail too; a server test that reached them would clear the card.
        api.subscriptions.servers.all.forEach { it.down = true }
        // A check still running from before would swallow this one.
        await { WhitelistCheck.checking.first { !it } }
        // The check runs against the server's whitelist mode, with every server down.
        WhitelistCheck.check()
        // The screen opens on the finished check's warning.
        await { WhitelistCheck.warning.first { it != null } }
        showHome()
        awaitText("Включены белые списки")
        onNodeWithText("Подробнее").performScrollTo().performClick()
        // On WhitelistCheckScreen the check lists the probed hosts under its results.
        onNodeWithText("Проверить сеть").performClick()
        awaitText("wikipedia.org")
        onNodeWithText("Результаты проверки").assertExists()
        // Назад sets screen back to home, as wired in showHome.
        onNodeWithText("Назад").performClick()
        // Hiding the card must remove the whitelist warning from home.
        onNodeWithContentDescription("Скрыть").performScrollTo().performClick()
        awaitGone("Включены белые списки")
    }

    @Test
    fun quickPickerPicksByTapAndByHoldAndDrag() = runComposeUiTest {
        // The selection is set before the screen is shown, so the card starts on Frankfurt.
        selected.value = index("de")
        showHome()
        // The first clickable node containing Сервер is taken as the server card.
        val card = onAllNodes(hasText("Сервер") and hasClickAction()).onFirst()
        // Touch coordinates in performTouchInput are relative to the card, so targets elsewhere
        // are shifted by the card's screen position.
        val from = card.fetchSemanticsNode().positionOnScreen
        // Presses the card for the long-press timeout plus 100 ms without lifting, then waits for
        // the picker.
        fun ComposeUiTest.hold() {
            card.performTouchInput {
                down(center)
                advanceEventTime(viewConfiguration.longPressTimeoutMillis + 100)
            }
            awaitText("Подключиться к серверу")
        }

        // Held down, the finger slides onto a row of the picker that opened and lets go there.
        hold()
        val row = onNode(hasText("Финляндия, Хельсинки") and hasClickAction()).fetchSemanticsNode()
        card.performTouchInput {
            // The row's screen position minus the card's, plus half the row's size, gives the
            // row's centre in the card's own coordinates.
            moveTo(row.positionOnScreen - from + row.size.center.toOffset())
            up()
        }
        waitUntil(timeoutMillis = 10_000) { selected.value == index("fi") }
        awaitGone("Подключиться к серверу")

        // Let go away from the rows, the picker stays open for a tap.
        hold()
        card.performTouchInput {
            // Offset(-from.x, -from.y) is the root's top-left corner, expressed in the card's
            // coordinates.
            moveTo(Offset(-from.x, -from.y))
            up()
        }
        // A plain tap on a row of the open picker also selects.
        onNodeWithText("Нидерланды, Амстердам").performClick()
        waitUntil(timeoutMillis = 10_000) { selected.value == index("nl") }
    }

    @Test
    fun tipsActHideUndoAndRestore() = runComposeUiTest {
        showHome()
        // The tips carousel is the one node that can scroll to an index.
        val carousel = hasScrollToIndexAction()
        onNode(carousel).performScrollTo().performScrollToNode(hasText(TIP, substring = true))
        // The only toggle inside the carousel is the tip's action. Using it shows Готово, turns on
        // auto-switch and removes the tip.
        onNode(isToggleable() and hasAnyAncestor(carousel)).performClick()
        awaitText("Готово")
        waitUntil(timeoutMillis = 5_000) { AutoSwitchSettings.enabled.value }
        awaitGone(TIP)

        // The title of the tip in view, beside its close button.
        val close = onAllNodesWithContentDescription("Скрыть совет")
        // Each tip has a close button, and only the one in view has a non-zero width. The first
        // text among its parent's children is taken as the tip's title.
        val title = close.fetchSemanticsNodes().first { it.boundsInRoot.width > 0 }.parent!!.children
            .firstNotNullOf { child -> child.config.getOrElseNullable(SemanticsProperties.Text) { null }?.joinToString() }
        close.onFirst().performClick()
        awaitGone(title)
        waitUntil(timeoutMillis = 10_000) { snackbar.currentSnackbarData?.visuals?.message == "Совет скрыт" }
        // Taking the snackbar's action undoes the hide, so the title must come back.
        snackbar.currentSnackbarData!!.performAction()
        awaitText(title)

        // This time the close button clicked is the first on-screen one, found by width.
        close[close.fetchSemanticsNodes().indexOfFirst { it.boundsInRoot.width > 0 }].performClick()
        waitUntil(timeoutMillis = 10_000) { snackbar.currentSnackbarData != null }
        // Dismissing instead of taking the action keeps the tip hidden, so hidden ends with one
        // entry.
        snackbar.currentSnackbarData!!.dismiss()
        waitUntil(timeoutMillis = 10_000) { HomeTipsStore.hidden.value.size == 1 }
        // restoreAllTipsAction returns a function; calling it brings the hidden tip back.
        restoreAllTipsAction(HomeTipsStore)()
        awaitText(title)
    }

    @Test
    fun engineTipOffersTheOtherEngineWhileTheServerFails() = runComposeUiTest {
        // isXrayTun is global, so its value is saved here and put back in finally.
        val xray = DesktopTunnelEngine.isXrayTun
        try {
            // With isXrayTun false the tip offers Xray. After the switch it offers sing-box
            // instead.
            DesktopTunnelEngine.isXrayTun = false
            showHome()
            connect("de")
            // Taking the connected server down and running vpn.check gives the failed probe the
            // tip waits for.
            api.subscriptions.servers["de"].takeDown()
            await { vpn.check() }
            // The tip joins the carousel once the screen has seen the failed probe.
            val carousel = hasScrollToIndexAction()
            waitUntil(timeoutMillis = 10_000) {
                // runCatching turns a scroll that fails, because the tip has not joined yet, into
                // another poll.
                runCatching { onNode(carousel).performScrollTo().performScrollToNode(hasText("Переключить на Xray")) }.isSuccess
            }
            onNodeWithText("Переключить на Xray").performClick()
            waitUntil(timeoutMillis = 10_000) { DesktopTunnelEngine.isXrayTun }
            awaitText("Переключить на sing-box")
        } finally {
            DesktopTunnelEngine.isXrayTun = xray
        }
    }

    @Test
    fun tourStartsOnceAndRestarts() = runComposeUiTest {
        // Clearing the stored tour settings lets init start the tour as if it had never been
        // shown.
        AppSettings.named("home_tour").clear()
        HomeTour.init()
        showHome()
        awaitText("Добро пожаловать!")
        onNodeWithText("Пропустить").performClick()
        awaitGone("Добро пожаловать!")
        // A second init after skipping, plus an account refresh, must leave step null, so the tour
        // stays finished.
        HomeTour.init()
        account.refresh(true)
        waitForIdle()
        assertEquals(null, HomeTour.step)

        // restart brings the tour back even though it was skipped.
        HomeTour.restart()
        awaitText("Добро пожаловать!")
        onNodeWithText("Начать").performClick()
        awaitText("Подключение в одно касание")
        onNodeWithContentDescription("Закрыть обучение").performClick()
        awaitGone("Подключение в одно касание")
    }

    @Test
    fun expiringCardPaysRenewsAndStopsWaiting() = runComposeUiTest {
        showHome()
        awaitText("Продлите подписку, чтобы VPN не отключился")
        // The trial's three days, counted as the profile counts them.
        onNodeWithText("· 3 дня", substring = true).assertExists()
        onNodeWithText("Продлить").performClick()
        // The clickable choice mentioning СБП is picked. onPay is account::pay.
        onNode(hasText("СБП", substring = true) and hasClickAction()).performScrollTo().performClick()
        awaitText("Ожидаем подтверждение оплаты")
        onNodeWithText("Больше не ждать").performScrollTo().performClick()
        awaitGone("Ожидаем подтверждение оплаты")
        // Across the whole flow only onOpenAccount was called.
        assertEquals(listOf("account"), opened)
    }

    @Test
    fun topBarShowsUnreadSupportAndMenu() = runComposeUiTest {
        // A support reply, once the account is refreshed, gives the chat icon one unread message.
        api.accounts.reply("homer", "Здравствуйте!")
        account.refresh(true)
        showHome()
        onNodeWithContentDescription("1 новое сообщение в чате").performClick()
        onNodeWithContentDescription("Ещё").performClick()
        onNodeWithText("Настройки").performClick()
        onNodeWithContentDescription("Ещё").performClick()
        onNodeWithText("Справка о режимах").performClick()
        waitForIdle()
        // Справка о режимах added nothing to opened, so only support and settings were recorded,
        // in click order.
        assertEquals(listOf("support", "settings"), opened)
    }
}
