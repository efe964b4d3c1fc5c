/*
 * Builds user-facing text for a UiError, either from a coroutine via getString or in composition
 * via stringResource; both go through one formatter that takes the string lookup as a lambda.
 */
package com.example.vpnservice.ui

import androidx.compose.runtime.Composable
import com.example.vpnservice.presentation.UiError
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.error_network
import com.example.vpnservice.ui.resources.error_retry_after
import com.example.vpnservice.ui.resources.error_retry_after_minutes
import com.example.vpnservice.ui.resources.error_retry_after_seconds
import com.example.vpnservice.ui.resources.error_unknown
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.getString
import org.jetbrains.compose.resources.stringResource

suspend fun formatUiError(error: UiError): String = format(error) { res, args -> getString(res, *args) }

@Composable
fun uiErrorText(error: UiError): String = format(error) { res, args -> stringResource(res, *args) }

/**
 * Inline, so the lambda may call suspend or composable lookups.
 */
private inline fun format(
    error: UiError,
    text: (StringResource, Array<out Any>) -> String,
): String {
    // A blank or missing message falls back to generic text: a null code means a network error,
    // any other code an unknown one.
    val base = error.message?.takeIf { it.isNotBlank() }
        ?: text(if (error.code == null) Res.string.error_network else Res.string.error_unknown, emptyArray())

    // The retry hint is added only for rate-limited errors with a positive wait.
    val wait = error.retryAfterSeconds?.takeIf { error.isRateLimited() && it > 0L } ?: return base
    // E.g. 61 seconds gives (61+59)/60 = 2 minutes.
    val duration = if (wait >= 60L) {
        // Round up to whole minutes.
        text(Res.string.error_retry_after_minutes, arrayOf(((wait + 59L) / 60L).toInt()))
    } else {
        text(Res.string.error_retry_after_seconds, arrayOf(wait.toInt()))
    }
    // The duration text fills the outer retry message.
    return "$base ${text(Res.string.error_retry_after, arrayOf(duration))}"
}
