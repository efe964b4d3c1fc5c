/*
 * Drives the whole app from VpnApp() as a user would, against a fresh StandIn server for each
 * test. Setup points the vpnservice.api.url property at that server, ends the shared auth session,
 * installs the desktop VPN platform and features, and registers the tester account on the server.
 * The helpers build on each other: showApp composes the root under its own view-model store, and
 * signIn types the credentials and waits for the home screen's tips. tab and route click through
 * navigation and wait on text, each wait limited to TIMEOUT.
 */
package com.example.vpnservice.ui

import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.longClick
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.runComposeUiTest
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.example.vpnservice.auth.AuthDeepLink
import com.example.vpnservice.auth.PendingAuthLink
import com.example.vpnservice.data.mobile.AuthState
import com.example.vpnservice.di.AppContainer
import com.example.vpnservice.presentation.AccountViewModel
import com.example.vpnservice.stubs.api.Caller
import com.example.vpnservice.stubs.api.StandIn
import com.example.vpnservice.stubs.api.standIn
import com.example.vpnservice.ui.home.HomeTour
import com.example.vpnservice.ui.platform.DesktopPlatformFeatures
import com.example.vpnservice.ui.platform.PlatformFeatures
import com.example.vpnservice.vpn.DesktopVpnPlatform
import com.example.vpnservice.vpn.VpnConnectionState
import com.example.vpnservice.vpn.VpnPlatform
import com.example.vpnservice.vpn.VpnStatusRepository
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test

/** The app from its root, set up as main() sets it up, against the API stand-in. */
@OptIn(ExperimentalTestApi::class)
class ShellTest {
    /**
     * Recreated in every setup. Its baseUrl goes into the vpnservice.api.url property before any
     * screen is composed.
     */
    private lateinit var api: StandIn

    @Before
    fun start() {
        api = standIn()
        System.setProperty("vpnservice.api.url", api.baseUrl)
        // end(null) leaves the shared session logged out with a null reason. This is the same
        // LoggedOut(null) that the first test expects after its own logout.
        AppContainer.authSession.end(null)
        // Set before composing; the last test casts it back to DesktopVpnPlatform to ask for a
        // connect.
        VpnPlatform.current = DesktopVpnPlatform()
        PlatformFeatures.current = DesktopPlatformFeatures
        // The first run's tour would cover the tabs; HomeScreenTest takes it.
        HomeTour.finish()
        // The test drives the UI from its own thread; navigation checks that its lifecycles move on the main one.
        Dispatchers.setMain(Dispatchers.Unconfined)
        // Goes to the server's account store directly, not through AppContainer.api. The app
        // therefore stays signed out, and signIn has an account to use.
        api.accounts.register("tester", "secret1", null, null, Caller(null, null, null, null))
    }

    @After
    fun stop() {
        // The connect test may leave the VPN connected. The connection is dropped here, before the
        // session ends and the server stops.
        VpnPlatform.current.disconnectIfActive()
        AppContainer.authSession.end(null)
        api.stop()
        // Pairs with setMain in start, so Main is reset before the next test.
        Dispatchers.resetMain()
    }

    private fun ComposeUiTest.showApp() {
        // A new ViewModelStore on each call, so view models from one test are not reused by the
        // next. VpnApp receives it through LocalViewModelStoreOwner.
        val owner = object : ViewModelStoreOwner {
            override val viewModelStore = ViewModelStore()
        }
        setContent { CompositionLocalProvider(LocalViewModelStoreOwner provides owner) { VpnApp() } }
    }

    /**
     * Relies on start() having registered tester with secret1. It returns only once the home
     * screen's Советы text appears, which is where a sign-in lands.
     */
    private fun ComposeUiTest.signIn() {
        showApp()
        onNodeWithText("Имя пользователя").performTextInput("tester")
        onNodeWithText("Пароль").performTextInput("secret1")
        onNodeWithText("Войти").performClick()
        awaitText("Советы")
    }

    /**
     * Passes only when each text in texts is on screen at the same time, and fails after TIMEOUT
     * (10 s) otherwise.
     */
    private fun ComposeUiTest.awaitText(vararg texts: String) = waitUntil(timeoutMillis = TIMEOUT) {
        texts.all { onAllNodes(hasText(it)).fetchSemanticsNodes().isNotEmpty() }
    }

    private fun ComposeUiTest.tab(label: String, shows: String) {
        // Also matches on Role.Tab, because the same label, such as Профиль, appears as plain text
        // inside screens and menus. The shows argument is text that only the target screen has.
        onNode(hasText(label) and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab)).performClick()
        awaitText(shows)
    }

    /** Opens a route by the item [opener], sees [title] with a back button there, and goes back. */
    private fun ComposeUiTest.route(opener: String, title: String) {
        // performScrollTo comes first because the opener may lie below the visible part of a
        // scrolling screen.
        onNodeWithText(opener).performScrollTo().performClick()
        awaitText(title, "Назад")
        onNodeWithText("Назад").performClick()
        // The back button's disappearance shows that the route has closed. Without this wait, the
        // next opener could be clicked while the route still covers it.
        waitUntil(timeoutMillis = TIMEOUT) { onAllNodes(hasText("Назад")).fetchSemanticsNodes().isEmpty() }
    }

    @Test
    fun signsInOpensEveryTabAndRouteAndLogsOut() = runComposeUiTest(testTimeout = 5.minutes) {
        signIn()
        tab("Серверы", "Обновить статус")
        // The locked list leads to the profile as its tab does, so the Servers tab still shows the servers.
        onNodeWithText("Перейти в профиль").performClick()
        awaitText("Сменить пароль")
        tab("Серверы", "Обновить статус")
        tab("Профиль", "Сменить пароль")
        tab("Настройки", "Открыть диагностику")
        tab("Главная", "Советы")

        route("Приложения через VPN", "Приложения через VPN")
        route("Фильтры выключены", "Фильтры сайтов")
        // The network check sits behind the Ещё menu, so that menu opens first and route then
        // picks Проверить сеть from it.
        onNodeWithContentDescription("Ещё").performClick()
        route("Проверить сеть", "Проверка сети")
        // route returns to the Home tab, so Settings is selected again before diagnostics is
        // opened.
        tab("Настройки", "Открыть диагностику")
        route("Открыть диагностику", "Диагностика")
        tab("Профиль", "Сменить пароль")
        route("VPN-устройства", "VPN-устройства")
        route("Ссылки для подключения", "Подключение других устройств")
        route("Друзья", "Друзья")
        route("Поддержка", "Поддержка")
        route("Активные сеансы", "Активные сеансы")

        // The profile quick menu opens on a hold on the Profile tab; its Logout asks first.
        tab("Главная", "Советы")
        // The hold is sent as a longClick touch gesture. The Role.Tab matcher again keeps it off
        // other Профиль texts.
        onNode(hasText("Профиль") and SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Tab))
            .performTouchInput { longClick() }
        awaitText("Меню профиля")
        onNodeWithText("Выйти").performClick()
        // The first Выйти is the menu row. This second one is matched inside the dialog, so the
        // confirm button is pressed rather than the row behind it.
        onNode(hasText("Выйти") and hasAnyAncestor(isDialog())).performClick()
        awaitText("Имя пользователя")
        // A logout by the user ends with a null reason. A session ended by the server, as in the
        // next test, carries a notice instead.
        assertEquals(AuthState.LoggedOut(null), AppContainer.authSession.state.value)
    }

    @Test
    fun sessionEndedByTheServerReturnsToSignInWithNotice() = runComposeUiTest {
        signIn()
        // Ends the tester's sessions on the server only. The app finds out on its next call, which
        // refresh makes.
        api.accounts.dropSessions("tester")
        // A separate AccountViewModel is enough: its refused call is enough to send the composed
        // app back to sign-in.
        runBlocking { AccountViewModel(AppContainer.api).refresh() }
        // Both texts must be shown together: the sign-in form and the notice that the session was
        // ended.
        awaitText("Имя пользователя", "Сеанс завершён. Войдите снова")
    }

    @Test
    fun signInLinkWhileSignedInAsksToSwitchAccounts() = runComposeUiTest {
        api.accounts.register("other", "secret2", null, null, Caller(null, null, null, null))
        signIn()
        // TESTER differs from the signed-in tester only in case. The app treats it as the same
        // user: it says so and does not ask to switch.
        PendingAuthLink.offer(AuthDeepLink.Login("TESTER", "secret1"))
        awaitText("Вы уже вошли как TESTER")
        // The link has been consumed, not left pending.
        assertNull(PendingAuthLink.pending.value)

        PendingAuthLink.offer(AuthDeepLink.Login("other", "secret2"))
        awaitText("Сменить аккаунт?")
        // Confirming signs in as other. pending clears, the home tips appear, and the account call
        // confirms which user the server now sees.
        onNodeWithText("Переключить").performClick()
        waitUntil(timeoutMillis = TIMEOUT) { PendingAuthLink.pending.value == null }
        awaitText("Советы")
        assertEquals("other", runBlocking { AppContainer.api.account().account.username })
    }

    @Test
    fun aRefreshByHandSaysTheListIsUpdated() = runComposeUiTest {
        runBlocking {
            // Registering through AppContainer.api signs the app in, so showApp lands on Home with
            // no sign-in form. The trial is what lets the Servers tab show Автовыбор.
            AppContainer.api.register("marge", "secret1", null, null)
            AppContainer.api.activateTrial()
        }
        showApp()
        awaitText("Советы")
        tab("Серверы", "Автовыбор")
        // No frame until the stand-in has answered: no frame sees the load running, as with a fast answer.
        mainClock.autoAdvance = false
        onNodeWithContentDescription("Обновить").performClick()
        // This is real time, not the test clock: the server answers on its own while no frames are
        // drawn.
        Thread.sleep(1_000)
        mainClock.autoAdvance = true
        // With the clock running again, the first frames after the answer must show the updated
        // notice.
        awaitText("Список серверов обновлён")
    }

    @Test
    fun connectAskedFromOutsideTheWindowConnects() = runComposeUiTest(testTimeout = 2.minutes) {
        runBlocking {
            AppContainer.api.register("homer", "secret1", null, null)
            AppContainer.api.activateTrial()
        }
        showApp()
        awaitText("Советы")
        (VpnPlatform.current as DesktopVpnPlatform).requestConnect()
        // VpnStatusRepository.state is read directly, so the test checks the connection state
        // whatever the screen shows.
        waitUntil(timeoutMillis = 60_000) { VpnStatusRepository.state.value == VpnConnectionState.Connected }
    }

    private companion object {
        /**
         * Ten seconds for each UI wait in this class, except the connect wait.
         */
        const val TIMEOUT = 10_000L
    }
}
