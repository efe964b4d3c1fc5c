/*
 * Tests the friends screen on a referral set up on the server. bob registers with alice's link
 * code and pays for a month, which puts bonus days on alice's balance. The test then pays for a
 * gift through the recorded link and checks the limit on the exchange field. Finally it exchanges
 * five days and sees both the balance and the callback change.
 */
package com.example.vpnservice.ui.account

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import com.example.vpnservice.di.AppContainer
import com.example.vpnservice.stubs.api.Caller
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertTrue
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class FriendsScreenTest : AccountTestKit() {
    @Test
    fun showsLinksAndStatsExchangesBonusDaysAndBuysAGift() = runComposeUiTest {
        // A friend registers by alice's link and pays a month: alice earns a quarter of it in bonus days.
        val link = api.accounts.referrals(AppContainer.authSession.token)["site_link"]!!.jsonPrimitive.content
        val friend = Caller(null, null, null, null)
        // The code after the link's last slash is passed to registration as the referrer.
        val bob = api.accounts.register("bob", PASSWORD, link.substringAfterLast('/'), null, friend)["token"]!!.jsonPrimitive.content
        // createPayment returns the payment's id, and markPaid settles the payment by that id.
        api.accounts.markPaid(api.accounts.createPayment(bob, 1, "sbp")["id"]!!.jsonPrimitive.content)
        var bonusChanged = false
        show { FriendsScreen(snackbars, onBonusChanged = { bonusChanged = true }, onBack = {}) }
        // Waiting for the balance also covers the screen's first load.
        awaitText("На балансе 7 бонусных дней")
        onNodeWithText("Ваша ссылка: $link").assertExists()
        onNodeWithText("25%").assertExists()

        onNodeWithText("Оплатить подарок за", substring = true).performScrollTo().performClick()
        await { opened.any { "/pay/" in it } }
        // The gift payment's id is the last path part of the link the screen opened.
        api.accounts.markPaid(opened.last().substringAfterLast('/'))

        // 8 is more than the 7 days on the balance, so the field shows an error and Обменять stays
        // disabled.
        onNodeWithText("Сколько дней обменять").performTextInput("8")
        onNodeWithText("Укажите корректное число дней").assertExists()
        onNodeWithText("Обменять").assertIsNotEnabled()
        onNodeWithText("Сколько дней обменять").performTextClearance()
        onNodeWithText("Сколько дней обменять").performTextInput("5")
        onNodeWithText("Обменять").performClick()
        // Five days out of 7 leave 2, which is the balance awaited next.
        awaitText("Подписка продлена на 5 дней", substring = true)
        assertTrue(bonusChanged)
        awaitText("На балансе 2 бонусных дня")
        // performScrollTo fails if no such node exists, so this line also checks that the gift's
        // status line is present.
        onNodeWithText("Ещё не активирован").performScrollTo()
    }
}
