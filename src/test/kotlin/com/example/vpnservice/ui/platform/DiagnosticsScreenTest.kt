/*
 * Renders the desktop diagnostics screen against a local API server with whitelist mode on. It
 * runs the check and follows two of the offered fixes. The four lambdas are passed by position;
 * the last three record retest, geo_filters and routing.
 */
package com.example.vpnservice.ui.platform

import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.runComposeUiTest
import com.example.vpnservice.stubs.api.standIn
import org.junit.Assert.assertEquals
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class DiagnosticsScreenTest {
    @Test
    fun checksTheNetworkAndLeadsToTheFixes() = runComposeUiTest {
        val api = standIn()
        System.setProperty("vpnservice.api.url", api.baseUrl)
        api.network.whitelistOn = true
        try {
            val opened = mutableListOf<String>()
            setContent {
                DesktopPlatformFeatures.diagnosticsScreen(
                    {},
                    { opened += "retest" },
                    { opened += "geo_filters" },
                    { opened += "routing" },
                )
            }
            onNodeWithText("Запустить проверку").performClick()
            // Waits up to 10 s for the whitelist warning, then expects github.com among the
            // checked hosts.
            waitUntil(timeoutMillis = 10_000) { onAllNodesWithText("Включены белые списки").fetchSemanticsNodes().isNotEmpty() }
            onNodeWithText("github.com").assertExists()
            onNodeWithText("К приложениям").performScrollTo().performClick()
            onNodeWithText("Проверить снова").performScrollTo().performClick()
            // К приложениям ran the routing lambda and Проверить снова the retest one, in that
            // order; geo_filters never ran.
            assertEquals(listOf("routing", "retest"), opened)
        } finally {
            api.stop()
        }
    }
}
