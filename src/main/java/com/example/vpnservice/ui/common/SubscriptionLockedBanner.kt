/*
 * Shows a card explaining that access is locked by subscription, and a small note giving how many
 * servers are unsupported. Neither composable holds state: all text comes from parameters and
 * string resources. The banner's buttons only call the callbacks they are given, so the caller
 * must supply new serverNames or message for the banner to change.
 */
package com.example.vpnservice.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.subscription_open_account
import com.example.vpnservice.ui.resources.subscription_locked_servers
import com.example.vpnservice.ui.resources.subscription_locked_text
import com.example.vpnservice.ui.resources.subscription_locked_title
import com.example.vpnservice.ui.resources.subscription_locked_refresh
import com.example.vpnservice.ui.resources.subscription_unsupported_servers
import org.jetbrains.compose.resources.stringResource

/**
 * Red-tinted card with a title row, a body message, an optional list of affected servers, and two
 * full-width buttons: account first, then refresh.
 */
@Composable
fun SubscriptionLockedBanner(
    serverNames: List<String>,
    message: String?,
    onOpenAccount: () -> Unit,
    onRefresh: () -> Unit,
    modifier: Modifier = Modifier
) {
    // The error container colour pair sets both the background and the default colour of every
    // child text and icon.
    Card(
        modifier = modifier.fillMaxWidth(),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.errorContainer,
            contentColor = MaterialTheme.colorScheme.onErrorContainer
        )
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The null description lets accessibility services skip the lock icon; the title
                // text beside it carries the meaning.
                Icon(Icons.Default.Lock, contentDescription = null)
                Spacer(modifier = Modifier.size(8.dp))
                Text(
                    text = stringResource(Res.string.subscription_locked_title),
                    style = MaterialTheme.typography.titleMedium
                )
            }
            // A null or blank message, such as "   ", falls back to the default locked text, so
            // the body line is never empty.
            val resolvedMessage = message?.takeIf { it.isNotBlank() }
                ?: stringResource(Res.string.subscription_locked_text)
            Text(
                text = resolvedMessage,
                style = MaterialTheme.typography.bodyMedium
            )
            // With an empty list, both the header and the bullets are left out.
            if (serverNames.isNotEmpty()) {
                Text(
                    text = stringResource(Res.string.subscription_locked_servers),
                    style = MaterialTheme.typography.labelLarge
                )
                // Each name is kept to one line with an ellipsis, so a long name cannot grow the
                // card; duplicate names are listed once per occurrence.
                serverNames.forEach { name ->
                    Text(
                        text = "• $name",
                        style = MaterialTheme.typography.bodySmall,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }
            }
            Button(
                onClick = onOpenAccount,
                modifier = Modifier.fillMaxWidth(),
                content = { Text(stringResource(Res.string.subscription_open_account)) }
            )
            OutlinedButton(
                onClick = onRefresh,
                modifier = Modifier.fillMaxWidth(),
                content = { Text(stringResource(Res.string.subscription_locked_refresh)) }
            )
        }
    }
}

@Composable
fun UnsupportedServersNote(count: Int, modifier: Modifier = Modifier) {
    // A zero or negative count renders nothing; a count of 3 is passed as the format argument of
    // the resource string.
    if (count <= 0) return
    Text(
        text = stringResource(Res.string.subscription_unsupported_servers, count),
        modifier = modifier,
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant
    )
}
