/*
 * Exposes report-queue status as a StateFlow plus a suspending call that sends right away.
 */
package com.example.vpnservice.ui.platform

import com.example.vpnservice.data.mobile.QualityReporter
import kotlinx.coroutines.flow.StateFlow

interface QualityReportsSource {
    val status: StateFlow<QualityReportsStatus>
    suspend fun sendNow(): QualityReporter.Result
}
