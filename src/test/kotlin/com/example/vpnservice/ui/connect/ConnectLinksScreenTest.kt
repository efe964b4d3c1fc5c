/*
 * Walks ConnectLinksScreen through both account states. Without a subscription it leads to the
 * profile. After activateTrial, and rebuilt through round, it shows the subscription link, opens
 * it in an app and copies it. show, awaitText, snackbars and opened come from AccountTestKit.
 */
package com.example.vpnservice.ui.connect

import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.example.vpnservice.di.AppContainer
import com.example.vpnservice.ui.account.AccountTestKit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class ConnectLinksScreenTest : AccountTestKit() {
    @Test
    fun leadsToTheProfileWithoutSubscriptionElseOffersAppsAndTheLink() = runComposeUiTest {
        var toAccount = false
        var round by mutableIntStateOf(0)
        // key(round) drops the screen and its remembered state whenever round changes, so it is
        // built anew once the trial exists.
        show { key(round) { ConnectLinksScreen(snackbars, onOpenAccount = { toAccount = true }, onBack = {}) } }
        awaitText("Перейти в профиль")
        onNodeWithText("Перейти в профиль").performClick()
        assertTrue(toAccount)

        runBlocking { AppContainer.api.activateTrial() }
        round++
        awaitText("Ссылка на подписку")
        val url = runBlocking { AppContainer.api.connectLinks().subscriptionUrl }
        onNodeWithText(url).assertExists()
        onAllNodesWithText("Открыть в приложении")[0].performClick()
        // The first open button must hand over a hiddify import link that embeds the same
        // subscription URL the API returns.
        assertTrue(opened.single().startsWith("hiddify://import/$url"))
        onNodeWithText("Копировать").performClick()
        awaitText("Скопировано")
    }
}
