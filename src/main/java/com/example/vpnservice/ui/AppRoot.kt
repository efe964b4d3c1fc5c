package com.example.vpnservice.ui

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.example.vpnservice.data.mobile.AuthState
import com.example.vpnservice.di.AppContainer
import com.example.vpnservice.servers.SelectedServerStore
import com.example.vpnservice.ui.common.StuckDisconnectDialog
import com.example.vpnservice.ui.platform.AppInfo
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.session_ended
import com.example.vpnservice.ui.settings.WhatsNewScreen
import com.example.vpnservice.update.WhatsNew
import com.example.vpnservice.vpn.RecoveryServer
import com.example.vpnservice.vpn.VpnPlatform

private const val LINK_ACCOUNT_WAIT_MS = 60_000L
private const val TRANSITION_MS = 700

private const val ROUTE_HOME = "home"
private const val ROUTE_SERVERS = "servers"
private const val ROUTE_ROUTING = "routing"
private const val ROUTE_GEO_FILTERS = "geo_filters"
private const val ROUTE_WHITELIST = "whitelist"
private const val ROUTE_SETTINGS = "settings"
private const val ROUTE_DIAGNOSTICS = "diagnostics"
private const val ROUTE_ACCOUNT = "account"
private const val ROUTE_DEVICES = "devices"
private const val ROUTE_VPN_DEVICES = "vpn_devices"
private const val ROUTE_FRIENDS = "friends"
private const val ROUTE_SUPPORT = "support"
private const val ROUTE_CONNECT_LINKS = "connect_links"

// Routes shown as bottom-bar tabs.
private val TAB_ROUTES = setOf(ROUTE_HOME, ROUTE_SERVERS, ROUTE_ACCOUNT, ROUTE_SETTINGS)

@Composable
fun VpnApp() {
    val authState by AppContainer.authSession.state.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    // Kept in a ViewModel so it survives recomposition and configuration changes; reset() is the
    // only way it is cleared on logout.
    val signedInScope: SignedInScope = viewModel { SignedInScope() }
    var sessionEndNoticeShown by rememberSaveable { mutableStateOf(false) }

    // Keyed on authState, so this reruns on every change and also on first composition. Starting
    // out LoggedOut therefore runs the cleanup too.
    LaunchedEffect(authState) {
        when (val state = authState) {
            // Clearing the flag here lets a later session end show its notice again.
            AuthState.LoggedIn -> sessionEndNoticeShown = false
            is AuthState.LoggedOut -> {
                // Drop everything tied to the previous account.
                signedInScope.reset()
                SelectedServerStore().clear()
                VpnPlatform.current.forgetAccountHistory()
                RecoveryServer.forget()
                VpnPlatform.current.disconnectIfActive()
                // The notice appears only for a LoggedOut carrying a reason code, and at most once
                // until the next LoggedIn. The flag is saveable, so recreating the activity does
                // not repeat it.
                if (state.reasonCode != null && !sessionEndNoticeShown) {
                    sessionEndNoticeShown = true
                    snackbarHostState.showLatest(this, Res.string.session_ended)
                }
            }
        }
    }

    // Zero content insets mean the padding excludes system bars, so screens must handle those
    // insets themselves.
    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { padding ->
        AppContent(signedInScope, authState, snackbarHostState, padding)
    }

    StuckDisconnectDialog()

    val whatsNewDue by WhatsNew.due.collectAsStateWithLifecycle()
    if (whatsNewDue) {
        WhatsNewScreen(AppInfo.versionName) { WhatsNew.shown() }
    }
}
