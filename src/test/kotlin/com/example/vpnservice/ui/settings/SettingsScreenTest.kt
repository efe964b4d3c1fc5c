/*
 * Drives the Settings screen in Compose UI tests and checks that each row's click reaches the
 * store or callback behind it. The first test clicks the rows from top to bottom. Partway through,
 * it removes the screen from composition and adds it back inside a saveable state holder to show
 * that the rotation interval is clamped. It then registers an account on a local ApiServer so that
 * a queued quality report can be sent. The second test pushes two monitor snapshots into
 * VpnStatusRepository and expects a notification only for the switch that the user did not make.
 * Both tests read and write process-wide objects rather than fresh instances.
 */
package com.example.vpnservice.ui.settings

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveableStateHolder
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertTextContains
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.compose.ui.test.runComposeUiTest
import com.example.vpnservice.di.AppContainer
import com.example.vpnservice.domain.monitor.MonitorSnapshot
import com.example.vpnservice.domain.monitor.SwitchOrigin
import com.example.vpnservice.domain.monitor.SwitchRecord
import com.example.vpnservice.stubs.api.standIn
import com.example.vpnservice.stubs.desktop.NotificationHost
import com.example.vpnservice.ui.home.HomeTipsStore
import com.example.vpnservice.ui.home.TipId
import com.example.vpnservice.ui.platform.DesktopNotifications
import com.example.vpnservice.ui.platform.DesktopPlatformFeatures
import com.example.vpnservice.ui.platform.PlatformFeatures
import com.example.vpnservice.vpn.VpnStatusRepository
import com.example.vpnservice.vpn.monitor.AutoSwitchSettings
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class SettingsScreenTest {
    @Test
    fun settingsRowsReachTheirStores() = runComposeUiTest {
        // Assigned before setContent, so the first composition already sees the desktop features.
        PlatformFeatures.current = DesktopPlatformFeatures
        // Hides one tip so the later restore-tips click has something to clear, and the empty list
        // checked at the end shows that the click worked.
        HomeTipsStore.hide(TipId.AutoSwitch)
        // Counts calls of the second callback given to SettingsScreen, which the tutorial row must
        // trigger exactly once.
        var tourRestarts = 0
        // Flipping this value drops the screen from composition and adds it back. Under the holder
        // key "settings", its saved state is restored rather than rebuilt.
        var shown by mutableStateOf(true)
        // Kept in a saveable state holder, as the Settings tab is when it is left and opened again.
        setContent {
            val tab = rememberSaveableStateHolder()
            if (shown) tab.SaveableStateProvider("settings") { SettingsScreen({}, { tourRestarts++ }, {}, {}) }
        }
        // Scrolls first, because rows lower in the list may be off screen and cannot be clicked
        // until brought into view.
        fun click(text: String) = onNodeWithText(text).performScrollTo().performClick()

        click("Компактный список серверов")
        assertTrue(ServerListSettings.compactList.value)
        click("Автоматическая смена серверов")
        assertTrue(AutoSwitchSettings.rotationEnabled.value)
        // Enters 10, which is below the minimum. The stored value is only checked after the screen
        // has been disposed and recreated.
        onNodeWithText("Интервал ротации").performTextReplacement("10")
        shown = false
        // Letting the frame with the screen removed settle keeps the false and true writes from
        // merging into one recomposition, so the field really is disposed.
        waitForIdle()
        shown = true
        // Below the least interval: the least is kept, and the field shows it.
        onNodeWithText("Интервал ротации").performScrollTo().assertTextContains("30")
        // The field shows 30 and the store holds MIN_ROTATION_SECONDS, so both checks pass only
        // while that constant is 30.
        assertEquals(AutoSwitchSettings.MIN_ROTATION_SECONDS, AutoSwitchSettings.rotationSeconds.value)

        click("Уведомления")
        // Turning notifications off asks for confirmation; this click confirms it.
        onNodeWithText("Всё равно выключить").performClick()
        assertTrue(DesktopNotifications.off.value)
        // Once notifications are off, the server-switch alert row is disabled.
        onNodeWithText("Уведомлять о смене сервера").assertIsNotEnabled()

        click("Добавить кнопку быстрого доступа")
        onNodeWithText("Кнопка добавлена").assertExists()

        // A finished server test waits in the queue until it is sent to the signed-in account's server.
        val api = standIn()
        // Points AppContainer's API at the local server before any call goes through it.
        System.setProperty("vpnservice.api.url", api.baseUrl)
        // Registration is blocking, so the account exists before the report is recorded and the
        // send button is clicked.
        runBlocking { AppContainer.api.register("reporter", "secret1", null, null) }
        AppContainer.qualityReporter.record("Германия, Франкфурт", 40, null)
        click("Отправить отчёт")
        // Sending happens in the background. The test waits up to 10 seconds for the confirmation
        // text, matched as a substring.
        waitUntil(timeoutMillis = 10_000) {
            onAllNodesWithText("Отчёт отправлен", substring = true).fetchSemanticsNodes().isNotEmpty()
        }
        assertTrue(api.accounts.qualityReports.isNotEmpty())
        // Ends the session and stops the server, so the rows clicked afterwards no longer talk to
        // this account.
        AppContainer.authSession.end(null)
        api.stop()

        click("Вернуть скрытые советы")
        assertEquals(emptyList<String>(), HomeTipsStore.hidden.value)
        click("Показать обучение")
        assertEquals(1, tourRestarts)
    }

    @Test
    fun switchAlertsPostTheSwitchesTheAppMadeItself() {
        // The first test turns notifications off, so both switches are set here before any
        // snapshot is pushed.
        DesktopNotifications.setOff(false)
        DesktopNotifications.setSwitchAlerts(true)
        // First a user switch from A to B (count 1), then a rotation from B to C (count 2). Only
        // the second should post.
        VpnStatusRepository.mutableMonitor.value = MonitorSnapshot(0, lastSwitch = SwitchRecord("A", "B", SwitchOrigin.User), switches = 1)
        VpnStatusRepository.mutableMonitor.value = MonitorSnapshot(0, lastSwitch = SwitchRecord("B", "C", SwitchOrigin.Rotation), switches = 2)
        val until = System.currentTimeMillis() + 5_000
        // Polls every 20 ms for up to 5 seconds, because posting happens off the test thread. It
        // exits as soon as anything has been posted.
        while (NotificationHost.posted.isEmpty() && System.currentTimeMillis() < until) Thread.sleep(20)
        // Clears the monitor so later code starts with no snapshot.
        VpnStatusRepository.mutableMonitor.value = null
        // Exactly one notification, naming C, shows that the switch to B was not posted.
        assertEquals(listOf("Переключились на C"), NotificationHost.posted.map { it.text })
    }
}
