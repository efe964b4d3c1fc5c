/*
 * Shows a muted banner telling the user the server list on screen is the saved one because the
 * subscription could not be refreshed. When [updatedAtMs] is known, it is turned into a local
 * day-and-time text and put into the servers_stale string; otherwise servers_stale_no_time is
 * shown. A second, smaller line with [errorText] appears only when that text is given.
 */
package com.example.vpnservice.ui.common

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.History
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.servers_stale
import com.example.vpnservice.ui.resources.servers_stale_no_time
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import org.jetbrains.compose.resources.stringResource

/**
 * Has day and month but no year, and is built once for all calls; java.time formatters are
 * immutable, so sharing one is fine.
 */
private val UPDATED_AT = DateTimeFormatter.ofPattern("dd.MM HH:mm")

/**
 * Quiet note that the subscription could not be refreshed and the saved server list is shown:
 * when it was last updated ([updatedAtMs], if known) and why the refresh failed ([errorText]).
 */
@Composable
fun StaleServersBanner(updatedAtMs: Long?, errorText: String?, modifier: Modifier = Modifier) {
    val scheme = MaterialTheme.colorScheme
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.medium,
        color = scheme.surfaceVariant,
        contentColor = scheme.onSurfaceVariant,
    ) {
        Row(Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
            Icon(Icons.Outlined.History, contentDescription = null, modifier = Modifier.size(20.dp))
            Spacer(Modifier.width(12.dp))
            Column {
                Text(
                    text = if (updatedAtMs != null) {
                        // Epoch milliseconds are read in the device's current time zone, so the
                        // same list shows a different clock time after a zone change.
                        val time = UPDATED_AT.format(Instant.ofEpochMilli(updatedAtMs).atZone(ZoneId.systemDefault()))
                        stringResource(Res.string.servers_stale, time)
                    } else {
                        stringResource(Res.string.servers_stale_no_time)
                    },
                    style = MaterialTheme.typography.bodyMedium,
                )
                // With a null [errorText] the banner has only the time line, and the Column holds
                // just one Text.
                if (errorText != null) {
                    Text(errorText, style = MaterialTheme.typography.bodySmall)
                }
            }
        }
    }
}
