/*
 * Tests the desktop updates card and the what's-new flow against a local ApiServer whose update
 * routes come from a ReleaseShelf. The first test starts with the API address pointing at a port
 * with no listener. It then publishes three releases in turn: a good one whose installer must run,
 * a corrupt one that must not be offered for install, and one whose download is cut short. The
 * second test publishes the running version and checks that a start-up check marks what's-new as
 * due when the stored seen version differs. It also checks that dismissing the screen hides it and
 * that a second check does not raise it again. The API address is passed through the
 * vpnservice.api.url system property, which is set before each check.
 */
package com.example.vpnservice.ui.update

import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.example.vpnservice.stubs.api.ApiServer
import com.example.vpnservice.stubs.api.ReleaseShelf
import com.example.vpnservice.stubs.api.installUpdates
import com.example.vpnservice.stubs.api.ok
import com.example.vpnservice.stubs.api.standInInstaller
import com.example.vpnservice.ui.platform.AppInfo
import com.example.vpnservice.ui.platform.AppSettings
import com.example.vpnservice.ui.settings.WhatsNewScreen
import com.example.vpnservice.update.WhatsNew
import com.example.vpnservice.update.WindowsUpdater
import java.io.File
import java.net.ServerSocket
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

@OptIn(ExperimentalTestApi::class, DelicateCoroutinesApi::class)
class DesktopUpdatesTest {
    /**
     * Waits up to 10 seconds for at least one node with the text. With substring, the text may be
     * part of a longer message.
     */
    private fun ComposeUiTest.waitForText(text: String, substring: Boolean = false) =
        waitUntil(timeoutMillis = 10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun checkDownloadInstallAndRefuseACorruptRelease() = runComposeUiTest {
        // No server yet: the check reports it and leaves the button ready again.
        val freePort = ServerSocket(0).use { it.localPort }
        System.setProperty("vpnservice.api.url", "http://127.0.0.1:$freePort")
        setContent { DesktopUpdatesCard() }
        onNodeWithText("Проверить обновления").performClick()
        waitForText("Не удалось проверить обновления", substring = true)
        // After the failure the check button is shown again, so later clicks can retry.
        onNodeWithText("Проверить обновления").assertExists()

        val shelf = ReleaseShelf()
        val server = ApiServer(0).apply {
            // This release's download breaks off halfway.
            route("GET", "/updates/desktop/1.3.0/setup.exe") { call ->
                call.exchange.sendResponseHeaders(200, 1_000)
                call.exchange.responseBody.write(ByteArray(500))
                call.exchange.close()
                ok()
            }
            // The 1.3.0 installer route is registered before installUpdates adds the shelf's
            // routes.
            installUpdates(shelf)
        }.start()
        System.setProperty("vpnservice.api.url", server.baseUrl)
        try {
            // The temp file is created and then deleted, so only a path is left. Its existence
            // later marks that the installer ran.
            val marker = File.createTempFile("installer", ".ran").apply { delete() }
            // The later wait needs both this marker file and installerStarted, which ties the
            // install click to the installer published here.
            shelf.publish("1.1.0", listOf("Быстрее подключение"), standInInstaller(marker))
            onNodeWithText("Проверить обновления").performClick()
            waitForText("Быстрее подключение")
            onNodeWithText("Скачать").performClick()
            waitForText("Установить")
            onNodeWithText("Установить").performClick()
            waitUntil(timeoutMillis = 10_000) { marker.isFile && WindowsUpdater.installerStarted.value }

            // With corrupt set, the download must be refused and no install button may appear.
            shelf.publish("1.2.0", listOf("Новый движок"), standInInstaller(marker), corrupt = true)
            onNodeWithText("Проверить обновления").performClick()
            waitForText("Новый движок")
            onNodeWithText("Скачать").performClick()
            waitForText("Файл обновления повреждён", substring = true)
            onNodeWithText("Установить").assertDoesNotExist()

            // The shelf holds 1,000 bytes for 1.3.0, but the route above serves only 500 of them.
            shelf.publish("1.3.0", listOf("Меньше трафика"), ByteArray(1_000))
            onNodeWithText("Проверить обновления").performClick()
            waitForText("Меньше трафика")
            onNodeWithText("Скачать").performClick()
            waitForText("Не удалось скачать обновление", substring = true)
        } finally {
            // Stops the server even when an assertion or wait fails.
            server.stop()
        }
    }

    @Test
    fun whatsNewShowsOnceAfterAnUpdate() = runComposeUiTest {
        // Publishes notes under the running version name, which is the version the what's-new
        // screen asks about.
        val shelf = ReleaseShelf().apply { publish(AppInfo.versionName, listOf("Новые фильтры сайтов"), ByteArray(1)) }
        val server = ApiServer(0).apply { installUpdates(shelf) }.start()
        System.setProperty("vpnservice.api.url", server.baseUrl)
        try {
            // Stores an older version as the last one seen, so the start-up check finds the
            // running version unseen.
            AppSettings.named("app").putString("whats_new_seen", "0.9.0")
            WindowsUpdater.checkAtStart(GlobalScope)
            // Checked right after checkAtStart returns, so the test relies on due already being
            // set by then.
            assertTrue(WhatsNew.due.value)
            // As the app's root draws it.
            setContent {
                val due by WhatsNew.due.collectAsState()
                // The screen stays composed while due is true; its callback calls
                // WhatsNew.shown().
                if (due) WhatsNewScreen(AppInfo.versionName) { WhatsNew.shown() }
            }
            onNodeWithText("Что изменилось в версии ${AppInfo.versionName}").assertExists()
            // The notes come from the server, so the test waits for them to appear.
            waitForText("Новые фильтры сайтов")
            onNodeWithText("Отлично").performClick()
            onNodeWithText("Что нового").assertDoesNotExist()

            // A second start-up check after shown() leaves due false, so the screen appears once
            // per version.
            WindowsUpdater.checkAtStart(GlobalScope)
            assertEquals(false, WhatsNew.due.value)
        } finally {
            server.stop()
        }
    }
}
