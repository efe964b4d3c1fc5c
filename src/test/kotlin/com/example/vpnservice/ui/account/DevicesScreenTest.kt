package com.example.vpnservice.ui.account

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.example.vpnservice.stubs.api.Caller
import org.junit.Assert.assertTrue
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class DevicesScreenTest : AccountTestKit() {
    @Test
    fun listsSessionsRevokesOneAndLogsOutThisOne() = runComposeUiTest {
        api.accounts.login(USER, PASSWORD, Caller("Phone", "Android", "2.0", "10.0.0.2"))
        var loggedOut = false
        show { DevicesScreen(snackbars, isLoggingOut = false, onLogoutCurrent = { loggedOut = true }, onBack = {}) }
        awaitText("Phone")
        onNodeWithText("Это устройство").assertExists()
        onNodeWithText("IP: 10.0.0.2").assertExists()

        onNodeWithText("Завершить").performClick()
        awaitText("Завершить сеанс на устройстве «Phone»?")
        onNode(hasText("Завершить") and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        awaitText("Сеанс завершён")
        onNodeWithText("Phone").assertDoesNotExist()

        onNodeWithText("Выйти").performClick()
        onNode(hasText("Выйти") and hasClickAction() and hasAnyAncestor(isDialog())).performClick()
        assertTrue(loggedOut)
    }
}
