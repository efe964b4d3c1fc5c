/*
 * Checks sign-in and registration input locally, mapping each bad field to one validation error,
 * and calls the API only when that map is empty. submit owns the single AuthUiState: a new attempt
 * is ignored while one is in flight, and each step replaces the whole state rather than merging
 * into it. The companion's checks are public functions of their arguments alone. register reuses
 * referralCode, so the code it sends is the one validation accepted.
 */
package com.example.vpnservice.presentation

import com.example.vpnservice.data.mobile.ApiClient
import com.example.vpnservice.data.mobile.ApiException
import com.example.vpnservice.presentation.AuthValidationError.PROMOCODE_FORMAT
import com.example.vpnservice.presentation.AuthValidationError.REFLINK_FORMAT
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.net.URI

enum class AuthField { LOGIN, USERNAME, PASSWORD, PROMOCODE, REFLINK }

enum class AuthValidationError {
    LOGIN_LENGTH,
    USERNAME_FORMAT,
    PASSWORD_TOO_SHORT,
    PASSWORD_TOO_LONG,
    PASSWORD_NEEDS_LETTER_AND_DIGIT,
    REFLINK_FORMAT,
    PROMOCODE_FORMAT,
}

data class AuthUiState(
    val isSubmitting: Boolean = false,
    val fieldErrors: Map<AuthField, AuthValidationError> = emptyMap(),
    val error: UiError? = null,
)

/**
 * Sign-in and registration. Input is checked here first; only valid input goes to the server, and a
 * successful answer starts the session (the app then leaves the sign-in screen).
 */
class AuthViewModel(private val api: ApiClient) : BaseViewModel() {
    private val _state = MutableStateFlow(AuthUiState())
    val state: StateFlow<AuthUiState> = _state.asStateFlow()

    /**
     * The login is trimmed both when checked and when sent, while the password goes exactly as
     * typed.
     */
    fun login(login: String, password: String) =
        submit(loginErrors(login, password)) { api.login(login.trim(), password) }

    /** [reflink] is a referral link or its bare code. */
    fun register(username: String, password: String, reflink: String?, promocode: String?) =
        submit(registrationErrors(username, password, reflink, promocode)) {
            // The referral text is reduced to its bare code. Validation has already confirmed that
            // it yields one.
            api.register(username.trim(), password, reflink?.let(::referralCode), promocode?.trim())
        }

    /**
     * Token sign-in has no local checks; the empty error map sends it straight to the server.
     */
    fun loginWithToken(token: String) = submit(emptyMap()) { api.loginWithToken(token) }

    fun clearErrors() {
        _state.update { it.copy(fieldErrors = emptyMap(), error = null) }
    }

    private fun submit(errors: Map<AuthField, AuthValidationError>, call: suspend () -> Unit) {
        if (_state.value.isSubmitting) return
        if (errors.isNotEmpty()) {
            // Replacing the state drops any earlier server error, so only the field errors show.
            _state.value = AuthUiState(fieldErrors = errors)
            return
        }
        // Starting a submission also clears the errors of the last attempt.
        _state.value = AuthUiState(isSubmitting = true)
        scope.launch {
            _state.value = try {
                call()
                // Success leaves an empty state with no flags or errors.
                AuthUiState()
            } catch (e: ApiException) {
                // A code the server rejected is shown at its field, like a format error.
                when (e.error.code) {
                    "promocode_invalid" -> AuthUiState(fieldErrors = mapOf(AuthField.PROMOCODE to PROMOCODE_FORMAT))
                    "reflink_invalid" -> AuthUiState(fieldErrors = mapOf(AuthField.REFLINK to REFLINK_FORMAT))
                    else -> AuthUiState(error = e.error)
                }
            }
        }
    }

    companion object {
        const val NAME_MIN = 3
        const val NAME_MAX = 32
        private val NAME = Regex("[A-Za-z0-9_]+")
        private val PROMOCODE = Regex("[A-Za-z0-9_-]{3,32}")

        /** Sign-in needs a login of a possible length and some password. */
        fun loginErrors(login: String, password: String): Map<AuthField, AuthValidationError> = buildMap {
            // The length counts after trimming: "  ab  " has length 2 and fails.
            if (login.trim().length !in NAME_MIN..NAME_MAX) put(AuthField.LOGIN, AuthValidationError.LOGIN_LENGTH)
            if (password.isEmpty()) put(AuthField.PASSWORD, AuthValidationError.PASSWORD_TOO_SHORT)
        }

        fun registrationErrors(
            username: String,
            password: String,
            reflink: String?,
            promocode: String?,
        ): Map<AuthField, AuthValidationError> = buildMap {
            val name = username.trim()
            when {
                // Each field gets at most one error, the first rule that fails. "ab!" gets
                // USERNAME_FORMAT, not a length error, while an empty name skips the format rule
                // and fails on length.
                name.isNotEmpty() && !NAME.matches(name) -> put(AuthField.USERNAME, AuthValidationError.USERNAME_FORMAT)
                name.length !in NAME_MIN..NAME_MAX -> put(AuthField.USERNAME, AuthValidationError.LOGIN_LENGTH)
            }
            when {
                // The password is not trimmed. "abc" is reported too short before the
                // letter-and-digit rule is checked.
                password.length < NewPasswordPolicy.MIN_LENGTH ->
                    put(AuthField.PASSWORD, AuthValidationError.PASSWORD_TOO_SHORT)
                password.length > NewPasswordPolicy.MAX_LENGTH ->
                    put(AuthField.PASSWORD, AuthValidationError.PASSWORD_TOO_LONG)
                password.none(Char::isLetter) || password.none(Char::isDigit) ->
                    put(AuthField.PASSWORD, AuthValidationError.PASSWORD_NEEDS_LETTER_AND_DIGIT)
            }
            // Null means no code. A non-null code, even a blank one, must match after trimming, so
            // "" is flagged.
            if (promocode != null && !PROMOCODE.matches(promocode.trim())) {
                put(AuthField.PROMOCODE, PROMOCODE_FORMAT)
            }
            if (reflink != null && referralCode(reflink) == null) put(AuthField.REFLINK, REFLINK_FORMAT)
        }

        /**
         * The referral code in [reflink]: the text itself when it is a bare code, else a web link's `ref`
         * parameter or its last path segment.
         */
        fun referralCode(reflink: String): String? {
            val text = reflink.trim()
            val code = if (text.startsWith("http://") || text.startsWith("https://")) {
                // Text that is not a valid URI gives null, which registration reports as
                // REFLINK_FORMAT.
                val uri = runCatching { URI(text) }.getOrNull() ?: return null
                // rawQuery is not decoded, so a percent-escaped code keeps its "%" and fails the
                // name pattern below.
                uri.rawQuery.orEmpty().split('&').firstOrNull { it.startsWith("ref=") }?.removePrefix("ref=")
                    ?: uri.path.orEmpty().trimEnd('/').substringAfterLast('/')
            } else {
                text
            }
            // Whatever the source, the code must follow the username rules: 3 to 32 letters,
            // digits or underscores.
            return code.takeIf { it.length in NAME_MIN..NAME_MAX && NAME.matches(it) }
        }
    }
}
