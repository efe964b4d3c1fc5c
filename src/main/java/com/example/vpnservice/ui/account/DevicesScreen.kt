/*
 * Shows the account's device sessions and lets the user revoke other sessions or log out of the
 * current one. DevicesScreen reads the shared view model's state, starts one refresh on first open
 * and passes view model events to the snackbar host. The body then picks a loading skeleton, a
 * full-screen error, an empty message or the session list. The revoke and logout dialogs are
 * driven by two saveable state holders that are handed to DevicesListItem as holders rather than
 * values. SessionRow draws one session card, and its single button either logs out or revokes
 * depending on whether the session is the current one.
 */
package com.example.vpnservice.ui.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.example.vpnservice.data.mobile.DeviceSession
import com.example.vpnservice.di.AppContainer
import com.example.vpnservice.ui.formatApiDateTime
import com.example.vpnservice.ui.sharedViewModel
import com.example.vpnservice.ui.uiErrorText
import com.example.vpnservice.ui.common.CardsSkeleton
import com.example.vpnservice.ui.common.LoadingTitle
import com.example.vpnservice.ui.common.screenScrollbar
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.back
import com.example.vpnservice.ui.resources.cancel
import com.example.vpnservice.ui.resources.devices_current
import com.example.vpnservice.ui.resources.devices_empty
import com.example.vpnservice.ui.resources.devices_ip
import com.example.vpnservice.ui.resources.devices_last_seen
import com.example.vpnservice.ui.resources.devices_logout_current
import com.example.vpnservice.ui.resources.devices_revoke
import com.example.vpnservice.ui.resources.devices_revoke_confirm_text
import com.example.vpnservice.ui.resources.devices_title
import com.example.vpnservice.ui.resources.devices_unknown_name

import org.jetbrains.compose.resources.stringResource

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DevicesScreen(
    snackbarHostState: SnackbarHostState,
    isLoggingOut: Boolean,
    onLogoutCurrent: () -> Unit,
    onBack: () -> Unit,
) {
    val viewModel = sharedViewModel(create = { AppContainer.createDevicesViewModel() })
    // The State object is kept as well as the delegated value so that the same holder can be
    // passed to DevicesListItem.
    val stateHolder = viewModel.state.collectAsStateWithLifecycle()
    val state by stateHolder
    // Holds the id of the session to revoke, not the session itself. The dialog further down only
    // opens while that id still matches a loaded session.
    val revokeTargetState = rememberSaveable { mutableStateOf<String?>(null) }
    var revokeTarget by revokeTargetState
    val confirmLogoutState = rememberSaveable { mutableStateOf(false) }
    var confirmLogout by confirmLogoutState
    // Refreshes only on the first open; the flag survives recreation so returning here does not refetch.
    var asked by rememberSaveable { mutableStateOf(false) }

    // The effect is keyed on the view model instance, so it restarts only when sharedViewModel
    // returns a different instance.
    LaunchedEffect(viewModel) {
        if (!asked) {
            asked = true
            // The refresh must run before collect, because collect suspends until the events flow
            // ends, and nothing placed after it would run before then.
            viewModel.refresh()
        }
        // Hands the snackbar host and this effect's coroutine scope to DevicesEventCollector.
        viewModel.events.collect(DevicesEventCollector(snackbarHostState, this))
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { LoadingTitle(stringResource(Res.string.devices_title), state.isLoading) },
                navigationIcon = {
                    TextButton(onClick = onBack) { Text(stringResource(Res.string.back)) }
                },
                actions = {
                    IconButton(onClick = { viewModel.refresh() }, enabled = !state.isLoading) {
                        Text("↻")
                    }
                },
            )
        },
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            contentAlignment = Alignment.TopStart,
        ) {
            // Branches are tried in order and the first match wins, so an empty list alone leads
            // to the empty message only after the skeleton and error cases have been ruled out.
            when {
                // The !asked check covers the first frame, before the effect has set the flag.
                // Example: sessions empty, error null, isLoading false, asked false gives the
                // skeleton, not the empty text.
                state.sessions.isEmpty() && state.error == null &&
                    (state.isLoading || !asked) -> {
                    CardsSkeleton(
                        heights = listOf(156.dp, 156.dp),
                        modifier = Modifier.padding(16.dp),
                        spacing = 8.dp,
                    )
                }

                // The non-null assertion below is backed by this condition. An error only takes
                // the whole screen when there are no sessions to show.
                state.sessions.isEmpty() && state.error != null -> {
                    ErrorBlock(
                        message = uiErrorText(state.error!!),
                        onRetry = { viewModel.refresh() },
                        modifier = Modifier.padding(16.dp),
                    )
                }

                state.sessions.isEmpty() -> {
                    Text(
                        text = stringResource(Res.string.devices_empty),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyMedium,
                        modifier = Modifier
                            .align(Alignment.Center)
                            .padding(16.dp),
                    )
                }

                else -> {
                    // Reached whenever at least one session exists, even if an error is also set.
                    Column(modifier = Modifier.fillMaxSize()) {
                        val listState = rememberLazyListState()
                        LazyColumn(
                            modifier = Modifier.fillMaxSize().screenScrollbar(listState),
                            state = listState,
                            contentPadding = PaddingValues(16.dp),
                            verticalArrangement = Arrangement.spacedBy(8.dp),
                        ) {
                            // If an error exists alongside loaded sessions, the list stays visible
                            // and the error appears as a leading item keyed "error".
                            state.error?.let { uiError ->
                                item("error") {
                                    Text(
                                        text = uiErrorText(uiError),
                                        color = MaterialTheme.colorScheme.error,
                                        style = MaterialTheme.typography.bodyMedium,
                                    )
                                }
                            }
                            // Captured once, so the count, the key and content-type lookups and
                            // each item read the same list.
                            val sessions = state.sessions
                            // Keys come from session ids so rows keep their identity when sessions
                            // are removed. LazyColumn rejects duplicate keys, so two sessions
                            // sharing an id would fail here.
                            items(
                                count = sessions.size,
                                key = ItemKeyLookup({ (it as DeviceSession).id }, sessions),
                                contentType = ItemContentTypeLookup(NullContentType, sessions),
                            ) { index ->
                                DevicesListItem(sessions, index, isLoggingOut, revokeTargetState, confirmLogoutState, stateHolder)
                            }
                        }
                    }
                }
            }
        }
    }

    // Only opens after the confirmLogout flag is set to true.
    if (confirmLogout) {
        // Both buttons clear the flag first, so the dialog closes before onLogoutCurrent runs.
        LogoutConfirmDialog(
            onConfirm = {
                confirmLogout = false
                onLogoutCurrent()
            },
            onDismiss = { confirmLogout = false },
        )
    }

    // The session is looked up again on every composition. If it is no longer in the list after a
    // refresh, target becomes null and no dialog shows, even though revokeTarget keeps its id.
    val target = revokeTarget?.let { id -> state.sessions.firstOrNull { it.id == id } }
    if (target != null) {
        // Confirming clears revokeTarget before calling revoke, so the dialog closes at once. A
        // null or blank device name falls back to the unknown-name string in the message.
        AlertDialog(
            onDismissRequest = { revokeTarget = null },
            confirmButton = {
                TextButton(onClick = {
                    revokeTarget = null
                    viewModel.revoke(target.id)
                }) { Text(stringResource(Res.string.devices_revoke)) }
            },
            dismissButton = {
                TextButton(onClick = { revokeTarget = null }) {
                    Text(stringResource(Res.string.cancel))
                }
            },
            title = { Text(stringResource(Res.string.devices_revoke)) },
            text = {
                Text(stringResource(
                    Res.string.devices_revoke_confirm_text,
                    target.deviceName.orEmpty().ifBlank { stringResource(Res.string.devices_unknown_name) },
                ))
            },
        )
    }
}

/**
 * Draws one session card. It does not decide whether it is busy or enabled; the caller passes in
 * isRevoking, actionsEnabled and isLoggingOut.
 */
@Composable
internal fun SessionRow(
    session: DeviceSession,
    isRevoking: Boolean,
    actionsEnabled: Boolean,
    isLoggingOut: Boolean,
    onRevoke: () -> Unit,
    onLogoutCurrent: () -> Unit,
) {
    OutlinedCard(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The weight makes the name take the remaining width, which pushes the
                // current-device label to the end of the row.
                Text(
                    text = session.deviceName.orEmpty().ifBlank { stringResource(Res.string.devices_unknown_name) },
                    style = MaterialTheme.typography.titleSmall,
                    modifier = Modifier.weight(1f),
                )
                if (session.current) {
                    Text(
                        text = stringResource(Res.string.devices_current),
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.primary,
                    )
                }
            }
            // Skips null and blank parts. Example: platform "Android" with a blank appVersion
            // gives "Android", while two non-blank parts are joined with " · ".
            val platformLine = listOfNotNull(session.platform, session.appVersion).filter { it.isNotBlank() }
            if (platformLine.isNotEmpty()) {
                Text(
                    platformLine.joinToString(" · "),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // orEmpty treats a null address like a blank one, so in either case the IP line is
            // left out.
            if (session.ipAddress.orEmpty().isNotBlank()) {
                Text(
                    stringResource(Res.string.devices_ip, session.ipAddress.orEmpty()),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // The last-seen line appears only when formatApiDateTime returns a value.
            session.lastSeenAt.formatApiDateTime()?.let { seen ->
                Text(
                    stringResource(Res.string.devices_last_seen, seen),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
            // The current session's button logs out and every other session's button revokes.
            // Whether it is enabled depends only on actionsEnabled.
            OutlinedButton(
                onClick = if (session.current) onLogoutCurrent else onRevoke,
                enabled = actionsEnabled,
                modifier = Modifier.fillMaxWidth().padding(top = 4.dp),
            ) {
                // The spinner shows while this row is being revoked, or on the current session's
                // row while logout is running.
                if (isRevoking || (session.current && isLoggingOut)) {
                    CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                    Spacer(Modifier.size(8.dp))
                }
                // The label follows the same current-session choice as onClick, so the text always
                // matches the action.
                Text(
                    stringResource(if (session.current) Res.string.devices_logout_current else Res.string.devices_revoke),
                    color = MaterialTheme.colorScheme.error,
                )
            }
        }
    }
}
