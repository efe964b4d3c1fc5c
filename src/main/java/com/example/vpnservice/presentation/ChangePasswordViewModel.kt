/*
 * Validates a new password against a fixed policy and sends the change through ApiClient,
 * publishing progress as one state flow. submit runs the same check the UI uses to enable its
 * button. Both submit and reset replace the whole state, so a new attempt clears an earlier done
 * flag or error.
 */
package com.example.vpnservice.presentation

import com.example.vpnservice.data.mobile.ApiClient
import com.example.vpnservice.data.mobile.ApiException
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

enum class NewPasswordProblem { TOO_SHORT, TOO_LONG, BAD_CHARACTERS }

/** What a new password must be: [MIN_LENGTH] to [MAX_LENGTH] printable Latin characters without spaces. */
object NewPasswordPolicy {
    const val MIN_LENGTH = 6
    const val MAX_LENGTH = 64

    /**
     * Characters are tested before length, so only printable ASCII reaches the length tests: a
     * 70-character password with a space gives BAD_CHARACTERS, and an empty one gives TOO_SHORT.
     */
    fun problem(password: String): NewPasswordProblem? = when {
        password.any { it !in '!'..'~' } -> NewPasswordProblem.BAD_CHARACTERS
        password.length < MIN_LENGTH -> NewPasswordProblem.TOO_SHORT
        password.length > MAX_LENGTH -> NewPasswordProblem.TOO_LONG
        else -> null
    }

    fun canSubmit(current: String, new: String, repeat: String): Boolean =
        current.isNotEmpty() && problem(new) == null && new == repeat
}

data class ChangePasswordUiState(
    val isSaving: Boolean = false,
    val done: Boolean = false,
    val error: UiError? = null,
)

class ChangePasswordViewModel(private val api: ApiClient) : BaseViewModel() {
    private val _state = MutableStateFlow(ChangePasswordUiState())
    val state: StateFlow<ChangePasswordUiState> = _state.asStateFlow()

    /** Changes the password; with [signOutEverywhere] the account's other sessions end. */
    fun submit(current: String, new: String, repeat: String, signOutEverywhere: Boolean) {
        if (_state.value.isSaving || !NewPasswordPolicy.canSubmit(current, new, repeat)) return
        _state.value = ChangePasswordUiState(isSaving = true)
        scope.launch {
            // Only an ApiException becomes an error state; its UiError is shown as it is.
            _state.value = try {
                api.changePassword(current, new, signOutEverywhere)
                ChangePasswordUiState(done = true)
            } catch (e: ApiException) {
                ChangePasswordUiState(error = e.error)
            }
        }
    }

    fun reset() {
        // Ignored while a save runs, so that save's result is not lost.
        if (!_state.value.isSaving) _state.value = ChangePasswordUiState()
    }
}
