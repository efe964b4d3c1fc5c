/*
 * Exposes geo data status and download progress to the UI as one state flow, seeded from the
 * repository at construction. Each download runs as one coroutine in the view model scope, and
 * while it is active, repeat download or refresh calls return early.
 */
package com.example.vpnservice.ui.geofilter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.vpnservice.ui.platform.GeoDataSource
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class GeoFilterViewModel(
    private val repository: GeoDataSource,
) : ViewModel() {
    private val _state =
        MutableStateFlow(
            GeoDataUiState(
                status = repository.status(),
            ),
        )
    val state: StateFlow<GeoDataUiState> = _state

    /**
     * Kept so later calls can check whether the running download is still active.
     */
    private var downloadJob: Job? = null

    /** Re-reads the status, but never clobbers a download that's currently running. */
    fun refreshStatus() {
        if (downloadJob?.isActive == true) return
        _state.update {
            it.copy(
                status = repository.status(),
            )
        }
    }

    fun download() {
        if (downloadJob?.isActive == true) return
        _state.value = _state.value.copy(isDownloading = true, downloadError = null, progress = null)
        downloadJob =
            viewModelScope.launch {
                // Progress updates are dropped once the download flag is cleared.
                val result = repository.downloadLatest { progress -> _state.update { if (it.isDownloading) it.copy(progress = progress) else it } }
                // Replaces the whole state, so progress resets and the error becomes the exception
                // message, or its class name when the message is null.
                _state.value =
                    GeoDataUiState(
                        status = repository.status(),
                        isDownloading = false,
                        progress = null,
                        downloadError = result.exceptionOrNull()?.let { it.message ?: it::class.simpleName },
                    )
            }
    }
}
