/*
 * Builds the text shown when loading a subscription fails. A caller-supplied message takes
 * priority, and otherwise an error code string is mapped to a localized resource, with HTTP codes
 * carrying their status into the text.
 */
package com.example.vpnservice.ui

import androidx.compose.runtime.Composable
import org.jetbrains.compose.resources.stringResource

import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.error_network
import com.example.vpnservice.ui.resources.subscription_empty
import com.example.vpnservice.ui.resources.subscription_http_error
import com.example.vpnservice.ui.resources.subscription_timeout
import com.example.vpnservice.ui.resources.subscription_unknown_error

@Composable
fun mapSubscriptionLoadError(
    error: String,
    errorMessage: String? = null,
): String {
    // Any non-blank message is returned as is and the code is ignored. A null, empty or
    // whitespace-only message falls through to the code mapping.
    if (!errorMessage.isNullOrBlank()) return errorMessage
    return when (error) {
        "subscription_empty" -> stringResource(Res.string.subscription_empty)
        "subscription_connect_failed",
        "subscription_dns_unresolved",
        -> stringResource(Res.string.error_network)
        "subscription_timeout" -> stringResource(Res.string.subscription_timeout)
        "unknown_error" -> stringResource(Res.string.subscription_unknown_error)
        else -> when {
            // For example, "subscription_http_404" fills "404" into the HTTP template. This check
            // must stay ahead of the plain "subscription_" check, which would also match it.
            error.startsWith("subscription_http_") ->
                stringResource(
                    Res.string.subscription_http_error,
                    error.removePrefix("subscription_http_"),
                )
            // Codes with the prefix but no mapping get the generic unknown text. Codes without the
            // prefix are returned unchanged as the display text.
            error.startsWith("subscription_") ->
                stringResource(Res.string.subscription_unknown_error)
            else -> error
        }
    }
}
