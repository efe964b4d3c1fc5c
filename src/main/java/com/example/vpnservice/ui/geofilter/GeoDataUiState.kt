/*
 * Holds one immutable snapshot of geo data status, with the download flag, progress and error text
 * for the screen.
 */
package com.example.vpnservice.ui.geofilter

import com.example.vpnservice.geodata.GeoDataStatus
import com.example.vpnservice.geodata.GeoDownloadProgress

data class GeoDataUiState(
    val status: GeoDataStatus,
    val isDownloading: Boolean = false,
    val progress: GeoDownloadProgress? = null,
    val downloadError: String? = null,
)
