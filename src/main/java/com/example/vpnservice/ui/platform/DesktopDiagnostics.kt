package com.example.vpnservice.ui.platform

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.vpnservice.network.Verdict
import com.example.vpnservice.network.WhitelistCheck
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.back
import com.example.vpnservice.ui.resources.changelog_close
import com.example.vpnservice.ui.resources.diag_advice_title
import com.example.vpnservice.ui.resources.diag_filters_help_ads
import com.example.vpnservice.ui.resources.diag_filters_help_apps
import com.example.vpnservice.ui.resources.diag_filters_help_apps_all
import com.example.vpnservice.ui.resources.diag_filters_help_apps_allow
import com.example.vpnservice.ui.resources.diag_filters_help_apps_disallow
import com.example.vpnservice.ui.resources.diag_filters_help_apps_title
import com.example.vpnservice.ui.resources.diag_filters_help_blocked
import com.example.vpnservice.ui.resources.diag_filters_help_except_ru
import com.example.vpnservice.ui.resources.diag_filters_help_how
import com.example.vpnservice.ui.resources.diag_filters_help_how_title
import com.example.vpnservice.ui.resources.diag_filters_help_lead
import com.example.vpnservice.ui.resources.diag_filters_help_less
import com.example.vpnservice.ui.resources.diag_filters_help_more
import com.example.vpnservice.ui.resources.diag_filters_help_sites
import com.example.vpnservice.ui.resources.diag_filters_help_sites_title
import com.example.vpnservice.ui.resources.diag_filters_help_title
import com.example.vpnservice.ui.resources.diag_filters_open_apps
import com.example.vpnservice.ui.resources.diag_filters_open_sites
import com.example.vpnservice.ui.resources.diag_intro
import com.example.vpnservice.ui.resources.diag_run
import com.example.vpnservice.ui.resources.diag_run_again
import com.example.vpnservice.ui.resources.diag_running
import com.example.vpnservice.ui.resources.diag_title
import com.example.vpnservice.ui.resources.whitelist_no_internet_text
import com.example.vpnservice.ui.resources.whitelist_no_internet_title
import com.example.vpnservice.ui.resources.whitelist_ok_text
import com.example.vpnservice.ui.resources.whitelist_ok_title
import com.example.vpnservice.ui.resources.whitelist_on_text
import com.example.vpnservice.ui.resources.whitelist_on_title
import com.example.vpnservice.ui.whitelist.SiteRow
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * Diagnostics: the network check (ordinary and whitelisted sites and the service's own server), then what can be
 * done when a site or an app does not work with the VPN. Running it again first reconnects the tunnel.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DiagnosticsScreen(onBack: () -> Unit, onRetest: () -> Unit, onOpenGeoFilters: () -> Unit, onOpenRouting: () -> Unit) {
    val report by WhitelistCheck.report.collectAsStateWithLifecycle()
    val checking by WhitelistCheck.checking.collectAsStateWithLifecycle()
    var ran by rememberSaveable { mutableStateOf(false) }
    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(Res.string.diag_title)) },
                navigationIcon = { TextButton(onClick = onBack) { Text(stringResource(Res.string.back)) } },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(stringResource(Res.string.diag_intro), style = MaterialTheme.typography.bodyMedium)
            Button(
                onClick = {
                    if (ran) onRetest()
                    ran = true
                    WhitelistCheck.check()
                },
                enabled = !checking,
                modifier = Modifier.fillMaxWidth(),
            ) {
                if (checking) CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                Text(
                    stringResource(
                        when {
                            checking -> Res.string.diag_running
                            ran -> Res.string.diag_run_again
                            else -> Res.string.diag_run
                        },
                    ),
                    modifier = Modifier.padding(start = 8.dp),
                )
            }
            val current = report
            if (ran && current != null && !checking) {
                val (title, text) = when (current.verdict) {
                    Verdict.Open -> Res.string.whitelist_ok_title to Res.string.whitelist_ok_text
                    Verdict.Whitelist -> Res.string.whitelist_on_title to Res.string.whitelist_on_text
                    Verdict.NoInternet -> Res.string.whitelist_no_internet_title to Res.string.whitelist_no_internet_text
                }
                OutlinedCard(Modifier.fillMaxWidth()) {
                    Column(Modifier.padding(vertical = 12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
                        val inset = Modifier.padding(horizontal = 16.dp)
                        Text(stringResource(title), inset, style = MaterialTheme.typography.titleMedium)
                        Text(stringResource(text), inset, style = MaterialTheme.typography.bodyMedium)
                        current.probes.forEach { SiteRow(it) }
                    }
                }
            }
            Text(stringResource(Res.string.diag_advice_title), style = MaterialTheme.typography.titleMedium)
            ModesHelp(onClose = null)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = onOpenGeoFilters) { Text(stringResource(Res.string.diag_filters_open_sites)) }
                OutlinedButton(onClick = onOpenRouting) { Text(stringResource(Res.string.diag_filters_open_apps)) }
            }
        }
    }
}

/** A part of the modes help: a title, its text, and details shown on request. */
@Composable
private fun HelpSection(title: StringResource, text: StringResource, details: List<StringResource>) {
    var open by rememberSaveable { mutableStateOf(false) }
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        Text(stringResource(title), style = MaterialTheme.typography.titleSmall)
        Text(stringResource(text), style = MaterialTheme.typography.bodyMedium)
        if (open) details.forEach { Text(stringResource(it), style = MaterialTheme.typography.bodySmall) }
        if (details.isNotEmpty()) {
            TextButton(onClick = { open = !open }) {
                Text(stringResource(if (open) Res.string.diag_filters_help_less else Res.string.diag_filters_help_more))
            }
        }
    }
}

/**
 * Help on the routing modes: what to do when a site or an app does not work with the VPN. With [onClose] it is a
 * dialog that closes through it; without, it is drawn in place (as in diagnostics).
 */
@Composable
fun ModesHelp(onClose: (() -> Unit)?) {
    val body = @Composable {
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(stringResource(Res.string.diag_filters_help_lead), style = MaterialTheme.typography.bodyMedium)
            HelpSection(
                Res.string.diag_filters_help_sites_title,
                Res.string.diag_filters_help_sites,
                listOf(
                    Res.string.diag_filters_help_except_ru,
                    Res.string.diag_filters_help_blocked,
                    Res.string.diag_filters_help_ads,
                ),
            )
            HelpSection(
                Res.string.diag_filters_help_apps_title,
                Res.string.diag_filters_help_apps,
                listOf(
                    Res.string.diag_filters_help_apps_all,
                    Res.string.diag_filters_help_apps_allow,
                    Res.string.diag_filters_help_apps_disallow,
                ),
            )
            HelpSection(Res.string.diag_filters_help_how_title, Res.string.diag_filters_help_how, emptyList())
        }
    }
    if (onClose == null) {
        body()
        return
    }
    AlertDialog(
        onDismissRequest = onClose,
        confirmButton = { TextButton(onClick = onClose) { Text(stringResource(Res.string.changelog_close)) } },
        title = { Text(stringResource(Res.string.diag_filters_help_title)) },
        text = { Column(Modifier.heightIn(max = 480.dp).verticalScroll(rememberScrollState())) { body() } },
    )
}
