/*
 * Shows the screen that lists links for adding the subscription to VPN apps on other devices, plus
 * the raw subscription link to copy. A LaunchedEffect keyed on [attempt] asks the API for the
 * account and then the links, and it writes the results into remembered state. The body picks
 * exactly one view from that state: the error with a retry, a skeleton while loading, a renew
 * prompt for an inactive subscription, or the app list and link card. Retrying bumps [attempt],
 * which restarts the effect and cancels any load still running.
 */
package com.example.vpnservice.ui.connect

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.example.vpnservice.data.mobile.ApiException
import com.example.vpnservice.data.mobile.ConnectLinks
import com.example.vpnservice.di.AppContainer
import com.example.vpnservice.presentation.UiError
import com.example.vpnservice.ui.account.ErrorBlock
import com.example.vpnservice.ui.account.SectionCard
import com.example.vpnservice.ui.common.CardsSkeleton
import com.example.vpnservice.ui.common.LoadingTitle
import com.example.vpnservice.ui.common.verticalScrollWithBar
import com.example.vpnservice.ui.platform.rememberSystemActions
import com.example.vpnservice.ui.resources.*
import com.example.vpnservice.ui.showLatest
import com.example.vpnservice.ui.uiErrorText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.jetbrains.compose.resources.stringResource

/**
 * Links that add the subscription to VPN apps on other devices, and the subscription link itself to copy.
 * Without an active subscription there is nothing to add, and [onOpenAccount] leads to the profile to renew it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ConnectLinksScreen(snackbarHostState: SnackbarHostState, onOpenAccount: () -> Unit, onBack: () -> Unit) {
    // Platform actions decide which app links this machine can open, then open them and copy the
    // link with the sensitive flag.
    val system = rememberSystemActions()
    val scope = rememberCoroutineScope()
    // Only the retry button changes this value, and each increment starts a fresh load.
    var attempt by remember { mutableIntStateOf(0) }
    // Null until a load succeeds; the title shows its loading mark while both this and [error] are
    // null.
    var links by remember { mutableStateOf<ConnectLinks?>(null) }
    // Starts false and is only read once [links] is loaded, so this default never shows the
    // inactive card by itself.
    var active by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<UiError?>(null) }
    // The answers are kept on the UI thread, where the screen reads them.
    LaunchedEffect(attempt) {
        withContext(Dispatchers.Main) {
            // Clearing the old error first lets a retry fall back to the skeleton instead of
            // keeping the failure on screen.
            error = null
            try {
                // The account is asked first. If that call throws, connectLinks() is never
                // reached, and [active] keeps its value from any earlier attempt.
                active = AppContainer.api.account().subscription.active
                links = AppContainer.api.connectLinks()
            } catch (e: ApiException) {
                // A failure in either call lands here, and the views below show the error branch.
                error = e.error
            }
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { LoadingTitle(stringResource(Res.string.connect_links_title), links == null && error == null) },
                navigationIcon = { TextButton(onClick = onBack) { Text(stringResource(Res.string.back)) } },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScrollWithBar().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text(stringResource(Res.string.connect_links_subtitle), color = MaterialTheme.colorScheme.onSurfaceVariant)
            // These are copied into locals so the when branches can smart-cast the delegated state
            // values.
            val loaded = links
            val failed = error
            // Branch order matters: an error wins even when older links are loaded, and the
            // inactive card is shown before any links.
            when {
                // A UiError with neither code nor message means the server was not reached, so a
                // connectivity text replaces the server's own wording.
                failed != null -> ErrorBlock(
                    if (failed.code == null && failed.message == null) stringResource(Res.string.connect_links_unreachable)
                    else uiErrorText(failed),
                    { attempt++ },
                )
                loaded == null -> CardsSkeleton(heights = listOf(140.dp, 120.dp))
                // Links came back, but without an active subscription they would add nothing
                // usable, so only the way to renew is offered.
                !active -> SectionCard(title = stringResource(Res.string.subscription_status_inactive)) {
                    Button(onClick = onOpenAccount) { Text(stringResource(Res.string.subscription_open_account)) }
                }
                else -> {
                    // Only apps this computer can open a link of are offered.
                    val apps = loaded.apps.filter { system.canOpenLink(it.link) }
                    SectionCard(title = stringResource(Res.string.connect_links_apps_title)) {
                        // The card stays visible with an explanation when no offered app can be
                        // opened here.
                        if (apps.isEmpty()) Text(stringResource(Res.string.connect_links_no_apps), color = MaterialTheme.colorScheme.onSurfaceVariant)
                        apps.forEach { app ->
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Column(modifier = Modifier.weight(1f)) {
                                    Text(app.name, style = MaterialTheme.typography.titleSmall)
                                    // The platform line is optional and is left out when the API
                                    // sends none.
                                    app.platform?.let { Text(it, style = MaterialTheme.typography.bodySmall) }
                                }
                                // A false result from openLink means the app was not opened, and a
                                // snackbar says so.
                                OutlinedButton(onClick = {
                                    if (!system.openLink(app.link)) snackbarHostState.showLatest(scope, Res.string.connect_links_open_failed)
                                }) { Text(stringResource(Res.string.connect_links_open_in)) }
                            }
                        }
                    }
                    // This is read during composition because stringResource is composable and
                    // can't be called inside the onClick lambda.
                    val label = stringResource(Res.string.connect_links_clip_label)
                    SectionCard(title = stringResource(Res.string.connect_links_url_title)) {
                        Text(stringResource(Res.string.connect_links_fallback), color = MaterialTheme.colorScheme.onSurfaceVariant)
                        Text(
                            loaded.subscriptionUrl,
                            modifier = Modifier.fillMaxWidth()
                                .background(MaterialTheme.colorScheme.surfaceContainerHighest, MaterialTheme.shapes.medium)
                                .padding(12.dp),
                            style = MaterialTheme.typography.bodySmall,
                        )
                        // A snackbar confirms the copy, since a copied link gives no other visible
                        // sign.
                        Button(onClick = {
                            system.copySensitiveText(label, loaded.subscriptionUrl)
                            snackbarHostState.showLatest(scope, Res.string.copied)
                        }) { Text(stringResource(Res.string.copy)) }
                    }
                }
            }
        }
    }
}
