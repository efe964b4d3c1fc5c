/*
 * Loads the support chat and sends messages through ApiClient, keeping both in one state flow. A
 * sent message is appended to the local list rather than read back with a refresh. Load and send
 * failures share one error field, so a success of either clears the other's error.
 */
package com.example.vpnservice.presentation

import com.example.vpnservice.data.mobile.ApiClient
import com.example.vpnservice.data.mobile.ApiException
import com.example.vpnservice.data.mobile.SupportMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

data class SupportUiState(
    val messages: List<SupportMessage> = emptyList(),
    val isLoading: Boolean = false,
    val error: UiError? = null,
    val isSending: Boolean = false,
)

/** The support chat; loading it marks the operator's replies read. */
class SupportViewModel(private val api: ApiClient) : BaseViewModel() {
    private val _state = MutableStateFlow(SupportUiState())
    val state: StateFlow<SupportUiState> = _state.asStateFlow()

    fun refresh() {
        // A refresh while one runs is dropped; the old messages stay shown.
        if (_state.value.isLoading) return
        _state.update { it.copy(isLoading = true) }
        scope.launch {
            try {
                val messages = api.supportMessages()
                _state.update { it.copy(messages = messages, isLoading = false, error = null) }
            } catch (e: ApiException) {
                _state.update { it.copy(isLoading = false, error = e.error) }
            }
        }
    }

    /** Sends [text] with an optional JPEG [image]. */
    fun send(text: String, image: ByteArray?) {
        // One send runs at a time, and nothing is sent without text or an image.
        if (_state.value.isSending || (text.isBlank() && image == null)) return
        _state.update { it.copy(isSending = true) }
        scope.launch {
            try {
                // Text is trimmed, and text left empty goes as null: whitespace plus an image
                // sends only the image.
                val sent = api.sendSupportMessage(text.trim().ifEmpty { null }, image)
                _state.update { it.copy(messages = it.messages + sent, isSending = false, error = null) }
            } catch (e: ApiException) {
                _state.update { it.copy(isSending = false, error = e.error) }
            }
        }
    }
}
