/*
 * Sends a quality report immediately and publishes the described outcome plus a failure flag
 * through Compose state.
 */
package com.example.vpnservice.ui.settings

import androidx.compose.runtime.MutableState

import com.example.vpnservice.data.mobile.QualityReporter
import com.example.vpnservice.ui.platform.QualityReportsSource

suspend fun sendQualityReport(
    reports: QualityReportsSource,
    outcome: MutableState<String>,
    outcomeFailed: MutableState<Boolean>,
) {
    val result = reports.sendNow()
    outcome.value = describe(result)
    // Any result other than Failed sets the flag false.
    outcomeFailed.value = result is QualityReporter.Result.Failed
}
