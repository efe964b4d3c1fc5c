package com.example.vpnservice.presentation

/**
 * An error as the UI shows it: the server's [message] and [code]; both null when the server could not be reached.
 * [retryAfterSeconds] is how long the server asked to wait.
 */
data class UiError(
    val message: String?,
    val code: String?,
    val retryAfterSeconds: Long? = null,
) {
    fun isRateLimited(): Boolean = code == RATE_LIMITED

    companion object {
        const val RATE_LIMITED = "rate_limited"
    }
}
