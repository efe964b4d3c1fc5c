package com.example.vpnservice.ui.whitelist

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.vpnservice.network.Verdict
import com.example.vpnservice.network.WhitelistCheck
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.back
import com.example.vpnservice.ui.resources.whitelist_check
import com.example.vpnservice.ui.resources.whitelist_checking
import com.example.vpnservice.ui.resources.whitelist_debug_title
import com.example.vpnservice.ui.resources.whitelist_no_internet_text
import com.example.vpnservice.ui.resources.whitelist_no_internet_title
import com.example.vpnservice.ui.resources.whitelist_ok_text
import com.example.vpnservice.ui.resources.whitelist_ok_title
import com.example.vpnservice.ui.resources.whitelist_on_text
import com.example.vpnservice.ui.resources.whitelist_on_title
import com.example.vpnservice.ui.resources.whitelist_screen_text
import com.example.vpnservice.ui.resources.whitelist_screen_title
import org.jetbrains.compose.resources.stringResource

/**
 * The network check: probes ordinary and whitelisted sites on request and shows what the network
 * lets through, with every probed site.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WhitelistCheckScreen(onBack: () -> Unit) {
    val report by WhitelistCheck.report.collectAsStateWithLifecycle()
    val checking by WhitelistCheck.checking.collectAsStateWithLifecycle()
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(Res.string.whitelist_screen_title)) },
                navigationIcon = {
                    TextButton(onClick = onBack) { Text(stringResource(Res.string.back)) }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(stringResource(Res.string.whitelist_screen_text), style = MaterialTheme.typography.bodyMedium)
            Button(onClick = WhitelistCheck::check, enabled = !checking, modifier = Modifier.fillMaxWidth()) {
                if (checking) {
                    CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                    Spacer(Modifier.size(8.dp))
                    Text(stringResource(Res.string.whitelist_checking))
                } else {
                    Text(stringResource(Res.string.whitelist_check))
                }
            }
            // An old report is not shown next to a running check.
            val current = report
            if (current != null && !checking) {
                val (title, text) = when (current.verdict) {
                    Verdict.Open -> Res.string.whitelist_ok_title to Res.string.whitelist_ok_text
                    Verdict.Whitelist -> Res.string.whitelist_on_title to Res.string.whitelist_on_text
                    Verdict.NoInternet -> Res.string.whitelist_no_internet_title to Res.string.whitelist_no_internet_text
                }
                Text(stringResource(title), style = MaterialTheme.typography.titleMedium)
                Text(stringResource(text), style = MaterialTheme.typography.bodyMedium)
                OutlinedCard(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(vertical = 12.dp)) {
                        Text(
                            stringResource(Res.string.whitelist_debug_title),
                            modifier = Modifier.padding(horizontal = 16.dp),
                            style = MaterialTheme.typography.titleSmall,
                        )
                        current.probes.forEach { SiteRow(it) }
                    }
                }
            }
        }
    }
}
