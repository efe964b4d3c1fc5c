/*
 * Loads the account's sessions and ends them, one at a time, through ApiClient. Lasting data sits
 * in a state flow. The one-off outcomes of a revoke go out as events on a buffered channel, and
 * each event is read by one collector. A successful revoke drops the session from the local list
 * instead of reading the list again.
 */
package com.example.vpnservice.presentation

import com.example.vpnservice.data.mobile.ApiClient
import com.example.vpnservice.data.mobile.ApiException
import com.example.vpnservice.data.mobile.DeviceSession
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

data class DevicesUiState(
    val sessions: List<DeviceSession> = emptyList(),
    val isLoading: Boolean = false,
    val error: UiError? = null,
    val revokingId: String? = null,
)

sealed class DevicesEvent {
    object Revoked : DevicesEvent()

    class ActionFailed(val error: UiError) : DevicesEvent()
}

/** The account's signed-in sessions; another session can be ended from here. */
class DevicesViewModel(private val api: ApiClient) : BaseViewModel() {
    private val _state = MutableStateFlow(DevicesUiState())
    val state: StateFlow<DevicesUiState> = _state.asStateFlow()

    /**
     * BUFFERED lets send return without a collector until the buffer fills.
     */
    private val _events = Channel<DevicesEvent>(Channel.BUFFERED)
    val events: Flow<DevicesEvent> = _events.receiveAsFlow()

    fun refresh() {
        // A refresh while one runs is dropped; the old sessions stay shown, and only a success
        // clears the error.
        if (_state.value.isLoading) return
        _state.update { it.copy(isLoading = true) }
        scope.launch {
            try {
                val sessions = api.sessions()
                _state.update { it.copy(sessions = sessions, isLoading = false, error = null) }
            } catch (e: ApiException) {
                _state.update { it.copy(isLoading = false, error = e.error) }
            }
        }
    }

    fun revoke(id: String) {
        // Only one revoke runs at a time; a call made during it is dropped, not queued.
        if (_state.value.revokingId != null) return
        _state.update { it.copy(revokingId = id) }
        scope.launch {
            try {
                api.revokeSession(id)
                _state.update { s -> s.copy(sessions = s.sessions.filter { it.id != id }, revokingId = null) }
                _events.send(DevicesEvent.Revoked)
            } catch (e: ApiException) {
                // The failure goes out as an event, so the list and its load error stay as they
                // were.
                _state.update { it.copy(revokingId = null) }
                _events.send(DevicesEvent.ActionFailed(e.error))
                // Already gone on the server: the list is read again to show what it holds.
                if (e.status == 404) refresh()
            }
        }
    }
}
