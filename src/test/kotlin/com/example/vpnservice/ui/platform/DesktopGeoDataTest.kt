/*
 * Calls DesktopGeoData.downloadLatest against a local ApiServer serving lists of 300,000 and
 * 200,000 bytes. Each progress report is recorded together with the setup state seen at that
 * moment. The test then checks the final totals, a Downloading state during the run, Idle
 * afterwards and the stored status.
 */
package com.example.vpnservice.ui.platform

import com.example.vpnservice.geodata.GeoDownloadProgress
import com.example.vpnservice.geodata.SmartRoutingSetupState
import com.example.vpnservice.stubs.api.ApiServer
import com.example.vpnservice.stubs.api.installGeoData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DesktopGeoDataTest {
    @Test
    fun downloadsTheListsWithProgressShownAsTheSetup() {
        val server = ApiServer(0).apply {
            installGeoData(mapOf("geoip.dat" to ByteArray(300_000) { 1 }, "geosite.dat" to ByteArray(200_000) { 2 }))
        }.start()
        System.setProperty("vpnservice.api.url", server.baseUrl)
        try {
            val progress = mutableListOf<GeoDownloadProgress>()
            val setup = mutableListOf<SmartRoutingSetupState>()
            val result = runBlocking {
                DesktopGeoData.downloadLatest {
                    progress += it
                    // Reading setupState inside the callback captures the state while bytes are
                    // still arriving.
                    setup += DesktopGeoData.setupState.value
                }
            }
            assertTrue(result.isSuccess)
            // The last report counts 300,000 + 200,000 = 500,000 bytes out of 500,000, so progress
            // spans both files together.
            assertEquals(GeoDownloadProgress(500_000, 500_000), progress.last())
            assertTrue(setup.any { it is SmartRoutingSetupState.Downloading && it.fraction > 0f })
            assertEquals(SmartRoutingSetupState.Idle, DesktopGeoData.setupState.value)
            val status = DesktopGeoData.status()
            assertTrue(status.downloaded)
            // The stored size matches the 500,000 bytes downloaded.
            assertEquals(500_000L, status.sizeBytes)
        } finally {
            server.stop()
        }
    }
}
