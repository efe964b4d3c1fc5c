/*
 * Tests the account screen with a real AccountViewModel, with alice signed in by AccountTestKit.
 * showAccount wires the view model's events through collectAccountEvents and a
 * SubscriptionViewModel. As a result, paying opens a link that the kit records and never launches.
 * The first test goes through the trial, plan choice, payment waiting and logout. The second
 * checks the password form's rules and that a change signs out other devices.
 */
package com.example.vpnservice.ui.account

import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import com.example.vpnservice.data.mobile.AuthState
import com.example.vpnservice.di.AppContainer
import com.example.vpnservice.presentation.AccountViewModel
import com.example.vpnservice.presentation.SubscriptionViewModel
import com.example.vpnservice.stubs.api.ApiFailure
import com.example.vpnservice.stubs.api.Caller
import com.example.vpnservice.ui.collectAccountEvents
import com.example.vpnservice.ui.platform.rememberSystemActions
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class AccountScreenTest : AccountTestKit() {
    /**
     * Built with the test instance, before start() signs alice in. JUnit makes a new instance for
     * each test, so each test has its own view model.
     */
    private val viewModel = AccountViewModel(AppContainer.api)

    // The app shell shows the account's events: it opens the payment page.
    private fun ComposeUiTest.showAccount() = show {
        val system = rememberSystemActions()
        // Keyed on viewModel, so collection starts once with the composition and stops when the
        // composition leaves. this is the effect's scope, which the collector is given.
        LaunchedEffect(viewModel) {
            val subscription = SubscriptionViewModel { AppContainer.subscriptionUrl() }
            // snackbars is the kit's host, so event messages appear where tests can find them. The
            // false state is created here and read by nothing else in the test.
            collectAccountEvents(viewModel, system, mutableStateOf(false), subscription, snackbars, this)
        }
        // All five callbacks are empty, so navigation away from the screen goes nowhere and only
        // in-screen content is exercised.
        AccountScreen(viewModel, {}, {}, {}, {}, {})
    }

    @Test
    fun showsProfileActivatesTrialPaysAndLogsOut() = runComposeUiTest {
        showAccount()
        awaitText("Подписка неактивна")
        // Personal data starts hidden; the username appears only after this toggle.
        onNodeWithContentDescription("Показать личные данные").performClick()
        onNodeWithText(USER).assertExists()

        onNodeWithText("Активировать пробный период").performClick()
        awaitText("Пробный период")
        // A three-day trial. The match is by substring because more text follows on the same line.
        onNodeWithText("3 дня · ", substring = true).assertExists()

        onNodeWithText("Популярный выбор").assertExists()
        // The 12-month plan and card payment are chosen before paying. The server later reports
        // this payment's amount as 1690.0.
        onNodeWithText("12 месяцев").performScrollTo().performClick()
        onNodeWithText("Картой").performScrollTo().performClick()
        onNodeWithText("Оплатить подписку за", substring = true).performScrollTo().performClick()
        // The payment page opens in the browser; billing answers unpaid, so the screen waits until told not to.
        await { opened.any { it.startsWith("${api.baseUrl}/pay/") } }
        // The pair is the 1690.0 amount for twelve months and false for not paid.
        assertEquals(1690.0 to false, api.accounts.paymentPage(opened.last().substringAfterLast('/')))
        awaitText("Ожидаем подтверждение оплаты")
        onNodeWithText("Больше не ждать").performScrollTo().performClick()
        // Giving up the wait brings the pay button back.
        awaitText("Оплатить подписку за", substring = true)

        onNodeWithText("Выйти").performScrollTo().performClick()
        // hasClickAction together with the dialog ancestor picks the dialog's button among all the
        // Выйти texts.
        onNode(hasText("Выйти") and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        // Checked on the shared session state rather than the screen, because AccountScreen alone
        // has no sign-in form to show.
        await { AppContainer.authSession.state.value is AuthState.LoggedOut }
    }

    @Test
    fun changesPasswordAfterRuleAndRepeatMistakes() = runComposeUiTest {
        // A second session, named Phone, is logged in directly on the server. Its token comes from
        // toString() on a JSON string, which keeps the quotes, so trim removes them.
        val phone = api.accounts.login(USER, PASSWORD, Caller("Phone", null, null, null))["token"].toString().trim('"')
        showAccount()
        onNodeWithText("Сменить пароль").performScrollTo().performClick()
        onNodeWithText("Текущий пароль").performTextInput(PASSWORD)
        onNodeWithText("Новый пароль").performTextInput("abc")
        // abc breaks the six-character rule at once, before any save.
        onNodeWithText("Не меньше 6 символов").assertExists()
        onNodeWithText("Повторите новый пароль").performTextInput("abcdef")
        // The repeat is compared with the new password as typed, and abcdef is not abc.
        onNodeWithText("Пароли не совпадают").assertExists()
        // Either mistake keeps Сохранить disabled.
        onNodeWithText("Сохранить").assertIsNotEnabled()

        onNodeWithText("Новый пароль").performTextClearance()
        // abcdef9 has seven characters, so it passes the rule, and it matches the repeat entered
        // below.
        onNodeWithText("Новый пароль").performTextInput("abcdef9")
        onNodeWithText("Повторите новый пароль").performTextClearance()
        onNodeWithText("Повторите новый пароль").performTextInput("abcdef9")
        onNodeWithText("Сохранить").performClick()
        awaitText("Пароль изменён")
        onNodeWithText("Готово").performClick()
        // Готово closes the success notice.
        onNodeWithText("Пароль изменён").assertDoesNotExist()

        // The other device was signed out, and the new password signs in.
        assertEquals(401, assertThrows(ApiFailure::class.java) { api.accounts.session(phone) }.status)
        // The new password is used for a fresh sign-in on the server.
        api.accounts.login(USER, "abcdef9", Caller(null, null, null, null))
    }
}
