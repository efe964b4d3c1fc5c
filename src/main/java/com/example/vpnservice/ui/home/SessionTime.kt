package com.example.vpnservice.ui.home

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.vpnservice.ui.platform.elapsedRealtimeMs
import com.example.vpnservice.vpn.VpnStatusRepository
import kotlinx.coroutines.delay

/**
 * Time since the tunnel came up, as h:mm:ss (m:ss under an hour), ticking every second in tabular
 * figures. Empty while no tunnel is monitored.
 */
@Composable
fun SessionTime(modifier: Modifier = Modifier) {
    val monitor by VpnStatusRepository.monitor.collectAsStateWithLifecycle()
    val since = monitor?.connectedAtMs ?: return
    val seconds by produceState((elapsedRealtimeMs() - since) / 1000, since) {
        while (true) {
            val elapsed = elapsedRealtimeMs() - since
            value = elapsed / 1000
            // Wakes on the next whole second of the session.
            delay(1000 - elapsed.mod(1000L))
        }
    }
    Text(
        text = sessionTimeText(seconds.coerceAtLeast(0)),
        modifier = modifier,
        style = MaterialTheme.typography.labelMedium.copy(fontFeatureSettings = "tnum"),
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

internal fun sessionTimeText(seconds: Long): String {
    val h = seconds / 3600
    val m = seconds / 60 % 60
    val s = seconds % 60
    return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
}
