/*
 * Tests the sessions list with alice signed in through the kit and two more sessions, Phone and
 * Tablet, logged in on the server. It checks what the list shows and ending a session the server
 * has already removed. It also checks ending Phone and logging out the current device, which goes
 * only to onLogoutCurrent.
 */
package com.example.vpnservice.ui.account

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.example.vpnservice.di.AppContainer
import com.example.vpnservice.stubs.api.Caller
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class DevicesScreenTest : AccountTestKit() {
    @Test
    fun listsSessionsRevokesOneAndLogsOutThisOne() = runComposeUiTest {
        // The first and last Caller values are what the list shows as the device name and the IP
        // line.
        api.accounts.login(USER, PASSWORD, Caller("Phone", "Android", "2.0", "10.0.0.2"))
        api.accounts.login(USER, PASSWORD, Caller("Tablet", "Android", "2.0", "10.0.0.3"))
        var loggedOut = false
        show { DevicesScreen(snackbars, isLoggingOut = false, onLogoutCurrent = { loggedOut = true }, onBack = {}) }
        // Tablet, logged in last, appears once the list has loaded.
        awaitText("Tablet")
        // Это устройство marks the app's own session, alice's from setup.
        onNodeWithText("Это устройство").assertExists()
        onNodeWithText("IP: 10.0.0.2").assertExists()

        // Ended elsewhere meanwhile: the server no longer has it, and the list shows what the server holds.
        runBlocking { AppContainer.api.run { revokeSession(sessions().first { it.deviceName == "Tablet" }.id) } }
        // The current session shows Выйти instead of Завершить, so the Завершить buttons belong to
        // Phone and Tablet, and index 1 is Tablet's.
        onAllNodes(hasText("Завершить") and hasClickAction())[1].performClick()
        onNode(hasText("Завершить") and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        // The server reports the already-ended session as not found, and the reloaded list no
        // longer has Tablet.
        awaitText("Сеанс не найден")
        waitUntil(timeoutMillis = 10_000) { onAllNodes(hasText("Tablet")).fetchSemanticsNodes().isEmpty() }

        // Only Phone's button is left, so a single-node lookup finds it.
        onNodeWithText("Завершить").performClick()
        awaitText("Завершить сеанс на устройстве «Phone»?")
        onNode(hasText("Завершить") and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        awaitText("Сеанс завершён")
        onNodeWithText("Phone").assertDoesNotExist()

        onNodeWithText("Выйти").performClick()
        onNode(hasText("Выйти") and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        // No wait before the assert: the confirm has called onLogoutCurrent by the time
        // performClick returns.
        assertTrue(loggedOut)
    }
}
