/*
 * Drives DesktopAppRouting.Screen in allow-list mode. It types the running JVM's executable name
 * into the search box and picks the single matching program. It then checks that onConfigChange
 * fires only once the screen leaves composition, and that the saved config holds that program.
 */
package com.example.vpnservice.ui.platform

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.runComposeUiTest
import com.example.vpnservice.routing.AppRoutingConfig
import com.example.vpnservice.routing.AppRoutingMode
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class DesktopAppRoutingTest {
    @Test
    fun picksARunningProgramAndRestartsTheTunnelOnLeaving() = runComposeUiTest {
        // File name of this process's command, used as the search text and as the expected saved
        // entry. get() throws if the OS reports no command.
        val self = File(ProcessHandle.current().info().command().get()).name
        // Setting it to false removes the screen from composition, which is when the restart is
        // expected.
        var shown by mutableStateOf(true)
        var restarts = 0
        setContent {
            if (shown) DesktopAppRouting.Screen(onBack = {}, onOpenGeoFilters = {}, onConfigChange = { restarts++ })
        }
        onNodeWithText("Только выбранные").performClick()
        onNodeWithText("Ничего не выбрано", substring = true).assertExists()
        onNode(hasSetTextAction()).performTextInput(self)
        // The list shows the programs running now, this test's JVM among them.
        waitUntil(timeoutMillis = 10_000) { onAllNodes(isToggleable()).fetchSemanticsNodes().size == 1 }
        onNode(isToggleable()).performClick()
        onNodeWithText("Ничего не выбрано", substring = true).assertDoesNotExist()
        // Picking a program alone does not restart the tunnel.
        assertEquals(0, restarts)

        shown = false
        waitForIdle()
        // Leaving the screen triggers exactly one restart, and load returns the allow-list with
        // this program.
        assertEquals(1, restarts)
        assertEquals(AppRoutingConfig(AppRoutingMode.ALLOW_LIST, setOf(self)), DesktopAppRouting.load())
    }
}
