/*
 * Tests AuthScreen with its real AuthViewModel against a fresh StandIn server for each test,
 * ending the shared AppContainer.authSession before and after. Success is read from the session
 * state, not the screen. signedInAs asks the server which account the app is signed in as. The
 * tests cover field errors on registration, a wrong password, sign-in from a Telegram bot link via
 * the QR button, the network check, and a session the server ends.
 */
package com.example.vpnservice.ui.auth

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import com.example.vpnservice.data.mobile.AuthState
import com.example.vpnservice.di.AppContainer
import com.example.vpnservice.presentation.AccountViewModel
import com.example.vpnservice.presentation.AuthViewModel
import com.example.vpnservice.stubs.api.Caller
import com.example.vpnservice.stubs.api.StandIn
import com.example.vpnservice.stubs.api.standIn
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test

/** Sign-in jobs through the sign-in screen and its real view model, against the API stand-in. */
@OptIn(ExperimentalTestApi::class)
class AuthScreenTest {
    private lateinit var api: StandIn
    /**
     * One session object for the whole process, so both start and stop end it.
     */
    private val session = AppContainer.authSession

    @Before
    fun start() {
        api = standIn()
        System.setProperty("vpnservice.api.url", api.baseUrl)
        session.end(null)
    }

    @After
    fun stop() {
        session.end(null)
        api.stop()
    }

    /**
     * A new AuthViewModel for each composition, with the screen composed directly and no
     * view-model store provided.
     */
    private fun ComposeUiTest.showAuthScreen() = setContent { AuthScreen(AuthViewModel(AppContainer.api)) }

    private fun ComposeUiTest.awaitText(text: String) =
        waitUntil(timeoutMillis = TIMEOUT) { onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    private fun ComposeUiTest.awaitSignedIn() = waitUntil(timeoutMillis = TIMEOUT) { session.state.value == AuthState.LoggedIn }

    /**
     * Asks the server for the username of the account the app is signed in as.
     */
    private fun signedInAs(): String? = runBlocking { AppContainer.api.account().account.username }

    @Test
    fun registerShowsFieldErrorsThenSignsIn() = runComposeUiTest {
        showAuthScreen()
        // Switches the form to registration, which has the Зарегистрироваться button.
        onNodeWithText("Регистрация").performClick()
        onNodeWithText("Имя пользователя").performTextInput("новый")
        onNodeWithText("Пароль").performTextInput("abc")
        onNodeWithText("Зарегистрироваться").performClick()
        // новый is in Cyrillic and abc has three characters, so both fields fail together: only
        // Latin letters, digits and _ are allowed, and at least six characters are needed.
        awaitText("Допустимы только латинские буквы, цифры и _")
        awaitText("Пароль слишком короткий: не меньше 6 символов")

        // The username field is found by its current content and cleared.
        onNodeWithText("новый").performTextClearance()
        onNodeWithText("Имя пользователя").performTextInput("new_user")
        onNodeWithText("Пароль").performTextInput("def123")
        onNodeWithText("Зарегистрироваться").performClick()
        awaitSignedIn()
        // The registered name is what the server returns for the app's session.
        assertEquals("new_user", signedInAs())
    }

    @Test
    fun wrongPasswordShowsServerErrorThenSignsIn() = runComposeUiTest {
        // alice exists only on the server; the app is still logged out.
        api.accounts.register("alice", "secret1", null, null, Caller(null, null, null, null))
        showAuthScreen()
        onNodeWithText("Имя пользователя").performTextInput("alice")
        onNodeWithText("Пароль").performTextInput("wrong1")
        onNodeWithText("Войти").performClick()
        awaitText("Неверный логин или пароль")
        // The refusal shows as text, and the session stays LoggedOut with a null reason.
        assertEquals(AuthState.LoggedOut(null), session.state.value)

        // The password field is found by the typed wrong1 and cleared before the correct password
        // is entered.
        onNodeWithText("wrong1").performTextClearance()
        onNodeWithText("Пароль").performTextInput("secret1")
        onNodeWithText("Войти").performClick()
        awaitSignedIn()
    }

    @Test
    fun signsInByQrCodeOfTelegramBotLink() = runComposeUiTest {
        // The account this link signs into is named tg_42, as the last assert checks.
        api.accounts.telegramLoginLink(42)
        showAuthScreen()
        onNodeWithText("Войти по QR-коду").performClick()
        awaitText("Войти по ссылке?")
        // The Войти inside the dialog, not the form's own Войти button.
        onNode(hasText("Войти") and hasAnyAncestor(isDialog())).performClick()
        awaitSignedIn()
        assertEquals("tg_42", signedInAs())
    }

    @Test
    fun networkCheckTellsWhitelistFromOpenNetwork() = runComposeUiTest {
        // With whitelistOn, the check reports that white lists are on, lists wikipedia.org, and
        // says the server is reachable.
        api.network.whitelistOn = true
        showAuthScreen()
        onNodeWithText("Проверить сеть").performClick()
        awaitText("Включены белые списки")
        awaitText("wikipedia.org")
        onNodeWithText("наш сервер доступен", substring = true).assertExists()
    }

    @Test
    fun refusedSessionEndsInLoggedOutWithReason() = runComposeUiTest {
        api.accounts.register("bob", "secret1", null, null, Caller(null, null, null, null))
        showAuthScreen()
        onNodeWithText("Имя пользователя").performTextInput("bob")
        onNodeWithText("Пароль").performTextInput("secret1")
        onNodeWithText("Войти").performClick()
        awaitSignedIn()

        // The server drops bob's sessions, and refresh makes the app's next call, which is
        // refused.
        api.accounts.dropSessions("bob")
        AccountViewModel(AppContainer.api).refresh()
        waitUntil(timeoutMillis = TIMEOUT) { session.state.value is AuthState.LoggedOut }
        // session_revoked is the recorded reason, unlike the LoggedOut(null) of a plain logout.
        assertEquals(AuthState.LoggedOut("session_revoked"), session.state.value)
        // The token is cleared along with the state.
        assertNull(session.token)
    }

    private companion object {
        /**
         * Ten seconds for each UI wait in this class.
         */
        const val TIMEOUT = 10_000L
    }
}
