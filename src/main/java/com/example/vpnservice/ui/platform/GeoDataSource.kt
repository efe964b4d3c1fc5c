/*
 * Offers setup state as flows, a synchronous status read, and a suspending download that reports
 * progress by callback and its outcome as a Result.
 */
package com.example.vpnservice.ui.platform

import com.example.vpnservice.geodata.GeoDataStatus
import com.example.vpnservice.geodata.GeoDownloadProgress
import com.example.vpnservice.geodata.SmartRoutingSetupState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/** Source of GeoIP/GeoSite data used for smart routing. */
interface GeoDataSource {
    val setupState: StateFlow<SmartRoutingSetupState>
    /**
     * Unlike setupState, this flow carries bare Unit signals with no value to read.
     */
    val setupApplied: Flow<Unit>
    fun status(): GeoDataStatus
    suspend fun downloadLatest(onProgress: (GeoDownloadProgress) -> Unit): Result<Unit>
}
