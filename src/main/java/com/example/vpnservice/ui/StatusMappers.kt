/*
 * Turns subscription and VPN connection states into localized display text for the UI. Each
 * function is a `when` expression over the state type, so every case must be covered, and most
 * branches resolve a string resource, some with a value from the state filled into the template.
 * Both must run inside composition, because `stringResource` reads the current resource
 * environment.
 */
package com.example.vpnservice.ui

import androidx.compose.runtime.Composable
import org.jetbrains.compose.resources.stringResource

import com.example.vpnservice.presentation.SubscriptionStatus
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.subscription_error
import com.example.vpnservice.ui.resources.subscription_idle
import com.example.vpnservice.ui.resources.subscription_loaded
import com.example.vpnservice.ui.resources.subscription_loading
import com.example.vpnservice.ui.resources.testing_cancelled
import com.example.vpnservice.ui.resources.testing_complete
import com.example.vpnservice.ui.resources.testing_servers
import com.example.vpnservice.ui.resources.vpn_status_connected
import com.example.vpnservice.ui.resources.vpn_status_connecting
import com.example.vpnservice.ui.resources.vpn_status_disconnected
import com.example.vpnservice.ui.resources.vpn_status_disconnecting
import com.example.vpnservice.ui.resources.vpn_status_error
import com.example.vpnservice.vpn.VpnConnectionState

/**
 * Loaded fills its server count into the template and Error ignores its payload. Testing shows its
 * `progressKey` text as is when it is non-null and falls back to the generic testing text
 * otherwise.
 */
@Composable
fun subscriptionStatusText(status: SubscriptionStatus): String =
    when (status) {
        SubscriptionStatus.Idle -> stringResource(Res.string.subscription_idle)
        SubscriptionStatus.Loading -> stringResource(Res.string.subscription_loading)
        is SubscriptionStatus.Loaded -> stringResource(Res.string.subscription_loaded, status.serverCount)
        is SubscriptionStatus.Testing -> status.progressKey ?: stringResource(Res.string.testing_servers)
        SubscriptionStatus.TestingComplete -> stringResource(Res.string.testing_complete)
        SubscriptionStatus.TestingCancelled -> stringResource(Res.string.testing_cancelled)
        is SubscriptionStatus.Error -> stringResource(Res.string.subscription_error)
    }

/**
 * Only Error carries data here: its message is filled into the error template, while the other
 * four states map to fixed strings.
 */
@Composable
fun vpnStatusText(state: VpnConnectionState): String =
    when (state) {
        VpnConnectionState.Disconnected -> stringResource(Res.string.vpn_status_disconnected)
        VpnConnectionState.Connecting -> stringResource(Res.string.vpn_status_connecting)
        VpnConnectionState.Connected -> stringResource(Res.string.vpn_status_connected)
        VpnConnectionState.Disconnecting -> stringResource(Res.string.vpn_status_disconnecting)
        is VpnConnectionState.Error -> stringResource(Res.string.vpn_status_error, state.message)
    }
