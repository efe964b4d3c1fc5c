/*
 * Drives StuckDisconnectDialog on a paused Compose clock by writing the shared VpnStatusRepository
 * state directly. It checks when the dialog first shows, that waiting hides it and it comes back
 * later, and that reaching Disconnected removes it.
 */
package com.example.vpnservice.ui.common

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.example.vpnservice.vpn.DesktopVpnPlatform
import com.example.vpnservice.vpn.VpnConnectionState
import com.example.vpnservice.vpn.VpnPlatform
import com.example.vpnservice.vpn.VpnStatusRepository
import org.junit.After
import org.junit.Test

/** The dialog about a disconnect that does not finish, on the desktop platform whose tunnel dies with the app. */
@OptIn(ExperimentalTestApi::class)
class StuckDisconnectDialogTest {
    @After
    fun stop() {
        // VpnStatusRepository is a shared object, so the state is reset after every test and a
        // Disconnecting state cannot carry into later tests.
        VpnStatusRepository.mutableState.value = VpnConnectionState.Disconnected
    }

    @Test
    fun asksAfterFiveSecondsAndAgainAfterWaiting() = runComposeUiTest {
        VpnPlatform.current = DesktopVpnPlatform()
        // With auto-advance off, time moves only through advanceTimeBy. The 4 s and 5.5 s checks
        // therefore bracket the moment the dialog appears.
        mainClock.autoAdvance = false
        setContent { StuckDisconnectDialog() }
        VpnStatusRepository.mutableState.value = VpnConnectionState.Disconnecting
        mainClock.advanceTimeBy(4_000)
        onNodeWithText("Отключение затянулось").assertDoesNotExist()
        mainClock.advanceTimeBy(1_500)
        onNodeWithText("VPN отключается дольше обычного", substring = true).assertExists()
        onNodeWithText("Подождать").performClick()
        mainClock.advanceTimeBy(1_000)
        onNodeWithText("Отключение затянулось").assertDoesNotExist()
        // Elapsed time is 4,000 + 1,500 + 1,000 + 15,000 = 21,500 ms. By then the dialog is back
        // with its close button.
        mainClock.advanceTimeBy(15_000)
        onNodeWithText("Закрыть").assertExists()

        // Disconnected must take the dialog away within 100 ms of frame time.
        VpnStatusRepository.mutableState.value = VpnConnectionState.Disconnected
        mainClock.advanceTimeBy(100)
        onNodeWithText("Отключение затянулось").assertDoesNotExist()
    }
}
