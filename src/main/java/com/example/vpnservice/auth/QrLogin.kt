package com.example.vpnservice.auth

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.vpnservice.stubs.qr.QrScannerStandIn

/** What a QR scan for sign-in gave. */
sealed class QrLoginResult {
    class Scanned(val link: AuthDeepLink) : QrLoginResult()

    object NotALoginLink : QrLoginResult()

    /** The scanner is still being installed. */
    object Downloading : QrLoginResult()

    object Unavailable : QrLoginResult()

    object Cancelled : QrLoginResult()
}

fun interface QrLoginScanner {
    /** Scans one code; [onResult] runs on the UI thread. */
    fun scan(onResult: (QrLoginResult) -> Unit)
}

/** The QR scanner for sign-in. A desktop has no camera: the scanner is a stand-in (stubs/). */
@Composable
fun rememberQrLoginScanner(): QrLoginScanner = remember { QrScannerStandIn }
