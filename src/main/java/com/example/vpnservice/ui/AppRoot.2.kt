package com.example.vpnservice.ui

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.vpnservice.auth.AuthDeepLink
import com.example.vpnservice.auth.PendingAuthLink
import com.example.vpnservice.data.mobile.Account
import com.example.vpnservice.ui.platform.elapsedRealtimeMs
import com.example.vpnservice.ui.platform.rememberConfigurationChangeCheck
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.deeplink_same_account
import com.example.vpnservice.ui.resources.cancel
import com.example.vpnservice.ui.resources.deeplink_switch_confirm
import com.example.vpnservice.ui.resources.deeplink_switch_text
import com.example.vpnservice.ui.resources.deeplink_switch_title
import kotlinx.coroutines.delay
import org.jetbrains.compose.resources.stringResource

// Reacts to a pending deep-link sign-in: offers the account switch dialog, or shows a snackbar
// when the link is for the account already signed in.
@Composable
private fun AccountSwitchPrompt(
    account: Account?,
    accountLoading: Boolean,
    onSwitch: () -> Unit,
    snackbarHostState: SnackbarHostState,
) {
    val scope = rememberCoroutineScope()
    val lifecycleOwner = LocalLifecycleOwner.current
    val isChangingConfigurations = rememberConfigurationChangeCheck()
    // Keyed on the owner, so a new owner gets its own observer and the old one is removed.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_START -> PendingAuthLink.isStarted = true
                // A configuration change stops and restarts the screen; that is not leaving it.
                Lifecycle.Event.ON_STOP -> if (!isChangingConfigurations()) PendingAuthLink.isStarted = false
                else -> Unit
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    val pending by PendingAuthLink.pending.collectAsStateWithLifecycle()
    // A link whose switch was already confirmed is never prompted for again, so the dialog goes
    // away as soon as confirmSwitch marks it.
    val current = pending?.takeUnless { it.switchConfirmed } ?: return
    val link = current.link
    // With no account and no loading under way, the dialog is still shown.
    if (account == null && accountLoading) {
        // The account is still loading: keep the link until 60 s after it was offered, then drop it.
        LaunchedEffect(current) {
            // The wait is counted from when the link was offered, not from now: offered at 10000
            // ms and now 40000 ms gives 30000 ms. A past deadline gives a non-positive delay,
            // which returns at once.
            delay(current.offeredAtMs + 60_000L - elapsedRealtimeMs())
            PendingAuthLink.drop(current)
        }
        return
    }
    // The link is for the account already signed in: tell the user instead of prompting.
    val signedInAs = account?.username
    if (link is AuthDeepLink.Login && signedInAs != null &&
        signedInAs.equals(link.login, ignoreCase = true)
    ) {
        LaunchedEffect(current) {
            if (!PendingAuthLink.takeIfCurrent(current)) return@LaunchedEffect
            // The composable's scope is passed instead of this effect's. If taking the link clears
            // pending, the early return above removes this effect and cancels its coroutine.
            snackbarHostState.showLatest(scope, Res.string.deeplink_same_account, link.login)
        }
        return
    }
    AlertDialog(
        // Dismissing abandons this link without claiming it.
        onDismissRequest = { PendingAuthLink.drop(current) },
        confirmButton = {
            TextButton(
                onClick = {
                    PendingAuthLink.confirmSwitch(current)
                    onSwitch()
                },
            ) { Text(stringResource(Res.string.deeplink_switch_confirm)) }
        },
        dismissButton = { TextButton(onClick = { PendingAuthLink.drop(current) }) { Text(stringResource(Res.string.cancel)) } },
        title = { Text(stringResource(Res.string.deeplink_switch_title)) },
        text = {
            Text(stringResource(Res.string.deeplink_switch_text, (link as? AuthDeepLink.Login)?.login.orEmpty()))
        },
    )
}
