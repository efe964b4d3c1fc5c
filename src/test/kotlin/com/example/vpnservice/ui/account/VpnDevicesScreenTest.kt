/*
 * Tests the VPN devices screen for alice, with a trial and two devices reported through the app's
 * API. It checks the device line and the count, and deleting one device the server has already
 * removed and one it still has. It also checks paying for a bigger limit through the recorded
 * link, and changing the key, which calls onKeyChanged and offers the new link to copy.
 */
package com.example.vpnservice.ui.account

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.runComposeUiTest
import com.example.vpnservice.data.mobile.VpnDevice
import com.example.vpnservice.di.AppContainer
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class VpnDevicesScreenTest : AccountTestKit() {
    @Test
    fun deletesADevicePaysForTheLimitAndChangesTheKey() = runComposeUiTest {
        runBlocking {
            AppContainer.api.activateTrial()
            // The line awaited below shows the system, its version and the client name without the
            // part after the slash.
            AppContainer.api.reportVpnDevice(VpnDevice("hw1", "Pixel 8", "Android", "14", "Hiddify/2.5"))
            AppContainer.api.reportVpnDevice(VpnDevice("hw2", "ThinkPad", "Windows"))
        }
        var keyChanged = false
        show { VpnDevicesScreen(snackbars, hasSubscription = true, onKeyChanged = { keyChanged = true }, onBack = {}) }
        awaitText("Android 14 · Hiddify", substring = true)
        // Two devices out of three allowed.
        onNodeWithText("2 из 3").assertExists()

        // Deleted elsewhere meanwhile: the server no longer has it, and the list shows what the server holds.
        runBlocking { AppContainer.api.deleteVpnDevice("hw1") }
        // The icon is found by a content description that includes the device name. Its confirm
        // button is also labelled Удалить.
        onNodeWithContentDescription("Удалить Pixel 8").performClick()
        onNodeWithText("Удалить").performClick()
        // The server reports the device as gone, and the reloaded list counts 1 of 3.
        awaitText("Устройство не найдено")
        awaitText("1 из 3")

        onNodeWithContentDescription("Удалить ThinkPad").performClick()
        onNodeWithText("Удалить").performClick()
        awaitText("Устройство удалено")
        onNodeWithText("ThinkPad").assertDoesNotExist()

        // Paying for up to 5 devices opens a payment link, which the kit records.
        onNodeWithText("До 5 устройств за", substring = true).performScrollTo().performClick()
        await { opened.any { it.startsWith("${api.baseUrl}/pay/") } }

        onNodeWithText("Сменить ключ").performScrollTo().performClick()
        onNodeWithText("Сменить ключ?").performScrollTo().performClick()
        awaitText("Ключ изменён", substring = true)
        // onKeyChanged has run by the time the success text appears.
        assertTrue(keyChanged)
        onNodeWithText("Скопировать новую ссылку").performScrollTo().performClick()
        // Скопировано confirms the copy; the clipboard itself is not read.
        awaitText("Скопировано")
    }
}
