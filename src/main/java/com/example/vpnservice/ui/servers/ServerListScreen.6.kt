package com.example.vpnservice.ui.servers

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.vpnservice.ui.ServerLabel
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.servers_header
import com.example.vpnservice.ui.resources.servers_header_flat
import com.example.vpnservice.vpn.VpnConnectionState
import org.jetbrains.compose.resources.stringResource

@Composable
private fun LazyItemScope.autoSelectItem(
    autoCountry: String?,
    autoSelecting: Boolean,
    isLoading: Boolean,
    onSelectAuto: () -> Unit,
    vpnState: VpnConnectionState,
    autoMode: Boolean,
    selectedIndex: Int?,
    servers: List<ServerLabel>
) {
    // Connecting counts as up, so the card names the chosen server while the tunnel is still
    // coming up, not only once connected.
    val tunnelUp = vpnState is VpnConnectionState.Connected || vpnState is VpnConnectionState.Connecting
    // Current server is the one in `servers` at selectedIndex, shown only while
    // auto mode is active without a country and the tunnel is up or coming up.
    val current = selectedIndex?.let { servers.getOrNull(it) }
        ?.takeIf { autoMode && autoCountry == null && tunnelUp }
    // Selection depends only on auto mode without a country, so the card stays highlighted even
    // when no current server is shown.
    AutoSelectCard(
        selected = autoMode && autoCountry == null,
        current = current,
        searching = autoSelecting,
        enabled = !isLoading,
        onClick = onSelectAuto,
    )
}

/**
 * The "pin:" prefix keeps pinned keys apart from plain Int index keys, since a lazy list rejects
 * duplicate keys.
 */
private fun pinKey(index: Int) = "pin:$index"

private fun indexKey(index: Int): Any = index

private fun serverKey(index: Int) = "server"

/**
 * One content type for every server row lets item compositions be reused across rows.
 */
private fun serverContentType(index: Int) = "server"

@Composable
private fun LazyItemScope.serversHeaderItem(
    servers: List<ServerLabel>,
    vpnTest: Boolean,
    flatList: State<Boolean>,
    onTestFullConnection: () -> Unit,
    onTestTcpPing: () -> Unit,
    actionsEnabled: Boolean,
) {
    Row(
        Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        val flat = isFlatList(flatList)
        Text(
            if (flat) stringResource(Res.string.servers_header_flat, servers.size)
            else stringResource(Res.string.servers_header, servers.size),
            style = MaterialTheme.typography.titleSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            // The title takes the width left over by the test button.
            modifier = Modifier.weight(1f).padding(start = 4.dp),
        )
        // One button runs either test; vpnTest picks which, and actionsEnabled disables both.
        TextButton(
            onClick = if (vpnTest) onTestFullConnection else onTestTcpPing,
            enabled = actionsEnabled,
        ) {
            testButtonLabel(vpnTest, this)
        }
    }
}
