/*
 * Runs GeoFilterScreen against two servers in turn. The first is a bare socket that accepts the
 * connection and closes it, so the download fails. The second is an ApiServer serving two geo
 * lists, so the download completes. The test then picks a filter mode and one category, applies
 * them, and checks that onApplySettings ran once and that GeoFilterStore holds the matching
 * config. The address reaches the app through the vpnservice.api.url system property, which is set
 * again before each download.
 */
package com.example.vpnservice.ui.geofilter

import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.runComposeUiTest
import com.example.vpnservice.geodata.GeoFilterConfig
import com.example.vpnservice.geodata.GeoFilterStore
import com.example.vpnservice.stubs.api.ApiServer
import com.example.vpnservice.stubs.api.installGeoData
import com.example.vpnservice.ui.platform.DesktopGeoData
import com.example.vpnservice.ui.platform.DesktopPlatformFeatures
import com.example.vpnservice.ui.platform.PlatformFeatures
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Test

/** The geo filters screen with its view model and the desktop's geo data against the API stand-in. */
@OptIn(ExperimentalTestApi::class)
class GeoFilterScreenTest {
    /**
     * Polls for up to 15 s, since downloads finish on their own schedule. Substring matching lets
     * a fragment of a longer line count.
     */
    private fun ComposeUiTest.waitFor(text: String) =
        waitUntil(timeoutMillis = 15_000) { onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun downloadsTheListsChoosesFiltersAndApplies() = runComposeUiTest {
        PlatformFeatures.current = DesktopPlatformFeatures
        // Deleting the geo data directory and saving a default config makes the screen start in
        // its not-downloaded state, whatever earlier runs left.
        DesktopGeoData.dir.deleteRecursively()
        GeoFilterStore().save(GeoFilterConfig())
        var applied = 0
        // A server that takes the request and hangs up without an answer: the download starts, then fails.
        ServerSocket(0).use { silent ->
            System.setProperty("vpnservice.api.url", "http://127.0.0.1:${silent.localPort}")
            setContent { GeoFilterScreen(onBack = {}, onApplySettings = { applied++ }) }
            onNodeWithText("Списки сайтов не загружены").assertExists()
            onNodeWithText("Скачать списки").performClick()
            // accept blocks until the screen connects. Waiting for the start message inside use
            // keeps that connection open until the download has begun, and closing it then makes
            // the download fail.
            silent.accept().use { waitFor("Начинаем загрузку") }
        }
        waitFor("Не удалось загрузить")

        // The files total 1,500,000 + 1,000,000 = 2,500,000 bytes, which the screen must show as
        // 2.5 МБ.
        val lists = mapOf("geoip.dat" to ByteArray(1_500_000), "geosite.dat" to ByteArray(1_000_000))
        val api = ApiServer(0).apply { installGeoData(lists) }.start()
        System.setProperty("vpnservice.api.url", api.baseUrl)
        try {
            onNodeWithText("Скачать списки").performClick()
            waitFor("Размер: 2.5 МБ")
            onNodeWithText("Обновлено", substring = true).assertExists()
            onNodeWithText("Не удалось загрузить", substring = true).assertDoesNotExist()

            // Применить is disabled before any change and again right after applying.
            onNodeWithText("Применить").assertIsNotEnabled()
            onNodeWithText("Включить фильтры").performClick()
            onNodeWithText("Всё, кроме российских").performClick()
            onNodeWithText("Блокировка рекламы").performScrollTo().performClick()
            onNodeWithText("Фильтров: 1").assertExists()
            onNodeWithText("Применить").performScrollTo().assertIsEnabled().performClick()
            assertEquals(1, applied)
            // One id a filter, as home counts them; the mode is kept apart.
            assertEquals(GeoFilterConfig(true, setOf("geosite-category-ads"), exceptRussia = true), GeoFilterStore().load())
            onNodeWithText("Применить").assertIsNotEnabled()
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            api.stop()
        }
    }
}
