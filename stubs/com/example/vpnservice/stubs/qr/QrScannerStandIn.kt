// Stand-in of the phone camera's QR scanner (stubs/): a desktop has no camera to scan a sign-in QR code with.
// It "scans" the code that the API stand-in's QR issuer has on show (GET /qr/shown: the Telegram bot stand-in
// shows one per login link it hands out) and reads it as the real scanner would.
package com.example.vpnservice.stubs.qr

import com.example.vpnservice.auth.AuthDeepLink
import com.example.vpnservice.auth.QrLoginResult
import com.example.vpnservice.auth.QrLoginScanner
import com.example.vpnservice.ui.platform.AppSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.URI
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse

object QrScannerStandIn : QrLoginScanner {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override fun scan(onResult: (QrLoginResult) -> Unit) {
        scope.launch { onResult(withContext(Dispatchers.IO) { look() }) }
    }

    private fun look(): QrLoginResult {
        val response = try {
            HttpClient.newHttpClient().send(
                HttpRequest.newBuilder(URI(AppSettings.apiUrl.trimEnd('/') + "/qr/shown")).GET().build(),
                HttpResponse.BodyHandlers.ofString(),
            )
        } catch (e: IOException) {
            return QrLoginResult.Unavailable
        }
        // No code on show: nothing in front of the camera.
        if (response.statusCode() != 200) return QrLoginResult.Cancelled
        return AuthDeepLink.parse(response.body())?.let { QrLoginResult.Scanned(it) } ?: QrLoginResult.NotALoginLink
    }
}
