/*
 * Builds the app's top-level Compose UI. It follows the auth session: while logged out it shows
 * the sign-in screens, while logged in it shows the signed-in shell, and when a session ends it
 * clears the server choice, account history and tunnel. The signed-in shell, LoggedInApp, keeps
 * the server selection in a few state holders: selected index, last stored key, auto mode and the
 * auto-selecting flag. It passes those same holders to top-level handler functions, so a tap on
 * any screen and the effects in LoggedInApp all change one shared copy. Effects keep that
 * selection in step with the live tunnel key, the reloaded server list and switch outcomes, and
 * auto-select probes run as one cancellable job held in an AutoSelectHolder. Lifecycle observers
 * tell a real stop apart from a configuration change, so rotation neither drops a pending
 * deep-link switch nor cancels connect preparation.
 */
package com.example.vpnservice.ui

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavOptionsBuilder
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.example.vpnservice.auth.AuthDeepLink
import com.example.vpnservice.auth.PendingAuthLink
import com.example.vpnservice.data.mobile.Account
import com.example.vpnservice.data.mobile.AuthState
import com.example.vpnservice.data.mobile.PaymentMethod
import com.example.vpnservice.data.mobile.SubscriptionInfo
import com.example.vpnservice.di.AppContainer
import com.example.vpnservice.domain.ProxyConnectionTester
import com.example.vpnservice.domain.ServerCountry
import com.example.vpnservice.network.WhitelistCheck
import com.example.vpnservice.presentation.AccountUiState
import com.example.vpnservice.presentation.AccountViewModel
import com.example.vpnservice.presentation.AuthViewModel
import com.example.vpnservice.presentation.SubscriptionState
import com.example.vpnservice.presentation.SubscriptionStatus
import com.example.vpnservice.presentation.SubscriptionViewModel
import com.example.vpnservice.servers.AutoSelect
import com.example.vpnservice.servers.SelectedServerStore
import com.example.vpnservice.ui.account.AccountScreen
import com.example.vpnservice.ui.account.DevicesScreen
import com.example.vpnservice.ui.account.FriendsScreen
import com.example.vpnservice.ui.account.LogoutConfirmDialog
import com.example.vpnservice.ui.account.ProfileQuickMenu
import com.example.vpnservice.ui.account.ProfileShortcut
import com.example.vpnservice.ui.account.SupportScreen
import com.example.vpnservice.ui.account.VpnDevicesScreen
import com.example.vpnservice.ui.auth.AuthScreen
import com.example.vpnservice.ui.common.AppBottomBar
import com.example.vpnservice.ui.common.AppSideBar
import com.example.vpnservice.ui.common.BottomTab
import com.example.vpnservice.ui.common.CONNECT_BUTTON_RISE
import com.example.vpnservice.ui.common.ConnectButtonState
import com.example.vpnservice.ui.common.AppSnackbarHost
import com.example.vpnservice.ui.common.HoldDrag
import com.example.vpnservice.ui.common.localTabReselects
import com.example.vpnservice.ui.common.LocalWideLayout
import com.example.vpnservice.ui.common.ScreenBlur
import com.example.vpnservice.ui.common.ScreenScrollbarHost
import com.example.vpnservice.ui.common.StuckDisconnectDialog
import com.example.vpnservice.ui.common.TabSpot
import com.example.vpnservice.ui.common.WideLayout
import com.example.vpnservice.ui.connect.ConnectLinksScreen
import com.example.vpnservice.ui.geofilter.GeoFilterScreen
import com.example.vpnservice.ui.home.HomeScreen
import com.example.vpnservice.ui.home.HomeTour
import com.example.vpnservice.ui.platform.AppInfo
import com.example.vpnservice.ui.platform.AppRoutingSource
import com.example.vpnservice.ui.platform.PlatformFeatures
import com.example.vpnservice.ui.platform.elapsedRealtimeMs
import com.example.vpnservice.ui.platform.rememberConfigurationChangeCheck
import com.example.vpnservice.ui.platform.rememberSystemActions
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.auto_mode_on
import com.example.vpnservice.ui.resources.auto_select_none
import com.example.vpnservice.ui.resources.cancel
import com.example.vpnservice.ui.resources.country_auto_switching
import com.example.vpnservice.ui.resources.country_none
import com.example.vpnservice.ui.resources.deeplink_same_account
import com.example.vpnservice.ui.resources.deeplink_switch_confirm
import com.example.vpnservice.ui.resources.deeplink_switch_text
import com.example.vpnservice.ui.resources.deeplink_switch_title
import com.example.vpnservice.ui.resources.deeplink_switch_token_text
import com.example.vpnservice.ui.resources.quick_auto_testing
import com.example.vpnservice.ui.resources.server_switching
import com.example.vpnservice.ui.resources.servers_refresh_done
import com.example.vpnservice.ui.resources.session_ended
import com.example.vpnservice.ui.resources.whitelist_switching
import com.example.vpnservice.ui.servers.ServerListScreen
import com.example.vpnservice.ui.servers.countryGroupTitle
import com.example.vpnservice.ui.settings.ServerListSettings
import com.example.vpnservice.ui.settings.SettingsScreen
import com.example.vpnservice.ui.settings.WhatsNewScreen
import com.example.vpnservice.ui.whitelist.WhitelistCheckScreen
import com.example.vpnservice.update.WhatsNew
import com.example.vpnservice.vpn.RecoveryServer
import com.example.vpnservice.vpn.RefreshStep
import com.example.vpnservice.vpn.VpnConnectActions
import com.example.vpnservice.vpn.VpnConnectionState
import com.example.vpnservice.vpn.VpnPlatform
import com.example.vpnservice.vpn.VpnStatusRepository
import com.example.vpnservice.vpn.monitor.RotationHops
import com.example.vpnservice.vpn.rememberConnectActions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * How long a pending deep link may wait for the account to finish loading, counted from the link's
 * offeredAtMs on the same clock as elapsedRealtimeMs(). 60_000 ms is 60 s, so a link offered at
 * 10_000 ms is dropped at 70_000 ms.
 */
private const val LINK_ACCOUNT_WAIT_MS = 60_000L
/**
 * Fade length in milliseconds for navigation between screens. Switches between two tab routes, and
 * any navigation while animations are turned off, skip the fade entirely.
 */
private const val TRANSITION_MS = 700

/**
 * Route strings are the only link between the composable() registrations in loggedInNavGraph,
 * every navigate and popBackStack call, and the route-to-tab mapping in LoggedInApp, so renaming
 * one means changing every use.
 */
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

/**
 * Root composable. It collects the auth session, owns the snackbar host used while logged out, and
 * obtains the SignedInScope that later becomes the view model store of the signed-in tree.
 */
@Composable
fun VpnApp() {
    // The State holder itself is kept next to the delegated value, because vpnAppContent and
    // vpnAppSnackbar take the holder and read .value themselves.
    val authStateHolder = AppContainer.authSession.state.collectAsStateWithLifecycle()
    val authState by authStateHolder
    val snackbarHostState = remember { SnackbarHostState() }
    val signedInScope: SignedInScope = viewModel(initializer = signedInScopeFactory)
    // Saved across activity recreation. After a recreation the effect below runs again with the
    // same LoggedOut state, and this flag keeps the session-ended snackbar from appearing a second
    // time. Signing in resets it.
    var sessionEndNoticeShown by rememberSaveable { mutableStateOf(false) }

    // The effect is keyed on the auth state, so it runs on first composition and again on every
    // change of state.
    LaunchedEffect(authState) {
        when (val state = authState) {
            AuthState.LoggedIn -> sessionEndNoticeShown = false
            is AuthState.LoggedOut -> {
                // Drop everything tied to the previous account.
                signedInScope.reset()
                // This cleanup runs for every LoggedOut value, including the first one at startup
                // when nobody was signed in. The signed-in scope is reset first, then the stored
                // server choice, the account history and the recovery server are forgotten, and
                // then any active tunnel is disconnected.
                SelectedServerStore().clear()
                VpnPlatform.current.forgetAccountHistory()
                RecoveryServer.forget()
                VpnPlatform.current.disconnectIfActive()
                // Only a LoggedOut that carries a reasonCode brings up the notice. A LoggedOut
                // with a null reasonCode clears state silently.
                if (state.reasonCode != null && !sessionEndNoticeShown) {
                    sessionEndNoticeShown = true
                    // The effect's own coroutine scope is passed in, so the snackbar call ends if
                    // the auth state changes again and the effect restarts.
                    snackbarHostState.showLatest(this, Res.string.session_ended)
                }
            }
        }
    }

    // Zero content insets mean the padding excludes system bars, so screens must handle those
    // insets themselves.
    // The signed-in shell has its own snackbar host, so this one shows only while logged out.
    Scaffold(
        snackbarHost = { vpnAppSnackbar(snackbarHostState, authStateHolder) },
        contentWindowInsets = WindowInsets(0, 0, 0, 0),
    ) { padding ->
        vpnAppContent(signedInScope, authStateHolder, snackbarHostState, padding)
    }

    // Placed after the Scaffold, so it draws above both the logged-out and the logged-in content.
    StuckDisconnectDialog()

    // While WhatsNew.due is true, the what's-new screen is composed over everything else. Its
    // callback calls WhatsNew.shown().
    val whatsNewDue by WhatsNew.due.collectAsStateWithLifecycle()
    if (whatsNewDue) {
        WhatsNewScreen(AppInfo.versionName) { WhatsNew.shown() }
    }
}

/**
 * Declared as a top-level value, so viewModel() always gets the same factory lambda. The lambda
 * runs only when the store holds no SignedInScope yet.
 */
private val signedInScopeFactory: CreationExtras.() -> SignedInScope = {
    SignedInScope()
}

/**
 * Chooses the content branch from the auth state. The branch is read inside ScreenScrollbarHost's
 * content lambda, so the state read happens there.
 */
@Composable
private fun vpnAppContent(signedInScope:SignedInScope,authState:State<AuthState>,snackbarHostState:SnackbarHostState,padding: PaddingValues){
    ScreenScrollbarHost(Modifier.padding(padding)) {
        // Fork on the top-level auth state: logged out shows the auth screens,
        // logged in gets its own ViewModelStoreOwner, so the signed-in
        // ViewModels are not reachable from the logged-out branch.
        when (vpnAppAuthState(authState)) {
            is AuthState.LoggedOut -> AuthRoute()
            // The store owner is swapped only for the signed-in branch. Any view model created
            // under LoggedInApp therefore lives in signedInScope, and signedInScope.reset() in
            // VpnApp's logout handling is called on that same object.
            AuthState.LoggedIn -> {
                CompositionLocalProvider(LocalViewModelStoreOwner provides signedInScope) {
                    LoggedInApp(snackbarHostState)
                }
            }
        }
    }
}

/**
 * Reads the current value. Callers use it inside composable code, so the read is tracked where it
 * happens.
 */
private fun vpnAppAuthState(authState:State<AuthState>):AuthState =authState.value

/**
 * Snackbar host shown only while logged out.
 */
@Composable private fun vpnAppSnackbar(snackbarHostState: SnackbarHostState,authState:State<AuthState>){
    // The signed-in shell has its own host (loggedInSnackbar) on the same SnackbarHostState, so
    // while logged in only that host shows messages.
    if(vpnAppAuthState(authState) is AuthState.LoggedOut)AppSnackbarHost(snackbarHostState)
}

// Shows the auth screen backed by an AuthViewModel shared through the current view model store.
@Composable
private fun AuthRoute() {
    // The factory lambda is remembered so sharedViewModel gets the same create function on every
    // recomposition. AuthRoute sits outside the CompositionLocalProvider, so the AuthViewModel
    // lives in the outer store, not in signedInScope.
    val create = remember { { AppContainer.createAuthViewModel() } }
    val shared = sharedViewModel<AuthViewModel>(create = create)
    AuthScreen(shared)
}

// Reacts to a pending deep-link sign-in: offers the account switch dialog, or shows a snackbar
// when the link is for the account already signed in.
@Composable
private fun AccountSwitchPrompt(
    account: Account?,
    accountLoading: Boolean,
    onSwitch: () -> Unit,
    snackbarHostState: SnackbarHostState,
) {
    // Used only for the same-account snackbar. Messages started with this scope outlive the
    // LaunchedEffect that starts them.
    val scope = rememberCoroutineScope()
    val lifecycleOwner = LocalLifecycleOwner.current
    // A function read when a lifecycle event arrives, not a value fixed at composition. A stop
    // caused by rotation is recognised when it happens.
    val isChangingConfigurations = rememberConfigurationChangeCheck()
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
        // The DisposableEffect block must end with a DisposableEffectResult. This call's result is
        // that value.
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }
    DisposableEffect(lifecycleOwner) { accountSwitchObserverEffect(lifecycleOwner, isChangingConfigurations, this) }
    val pending by PendingAuthLink.pending.collectAsStateWithLifecycle()
    // Nothing is drawn when no link is pending. A link already confirmed is skipped here as well,
    // so the dialog does not come back while the switch it started is under way.
    val current = pending?.takeUnless { it.switchConfirmed } ?: return
    val link = current.link
    // accountLoading is passed in from LoggedInApp as isLoading || error == null, so the link also
    // waits when no account is known and no error has arrived yet.
    if (account == null && accountLoading) {
        // The account is still loading: keep the link until 60 s after it was offered, then drop it.
        LaunchedEffect(current) {
            // Waits only for the time left in the window. Example: offered at 5_000 ms, now 20_000
            // ms, so 5_000 + 60_000 - 20_000 = 45_000 ms. A negative result makes delay return at
            // once. If the account arrives first, composition leaves this branch and the effect is
            // cancelled before it can drop the link.
            delay(current.offeredAtMs + LINK_ACCOUNT_WAIT_MS - elapsedRealtimeMs())
            PendingAuthLink.drop(current)
        }
        return
    }
    // The link is for the account already signed in: tell the user instead of prompting.
    val signedInAs = account?.username
    // Login names are compared ignoring case, so "Alice" and "alice" count as the same account.
    // Token links never match here and always go on to the dialog.
    if (link is AuthDeepLink.Login && signedInAs != null &&
        signedInAs.equals(link.login, ignoreCase = true)
    ) {
        LaunchedEffect(current) {
            // takeIfCurrent returns false when the pending link is no longer this one, for example
            // when a newer link replaced it. In that case no message is shown.
            if (!PendingAuthLink.takeIfCurrent(current)) return@LaunchedEffect
            snackbarHostState.showLatest(scope, Res.string.deeplink_same_account, link.login)
        }
        return
    }
    // Reached only when the account is known and differs from the link, or when the link is a
    // token.
    AlertDialog(
        // Dismissing abandons this link without claiming it.
        onDismissRequest = { PendingAuthLink.drop(current) },
        confirmButton = {
            AccountSwitchConfirmButton(current, onSwitch) { Text(stringResource(Res.string.deeplink_switch_confirm)) }
        },
        dismissButton = { AccountSwitchDismissButton(current) { Text(stringResource(Res.string.cancel)) } },
        title = { Text(stringResource(Res.string.deeplink_switch_title)) },
        text = { AccountSwitchText(link) },
    )
}

/**
 * Confirm button of the switch dialog.
 */
@Composable
private fun AccountSwitchConfirmButton(
    current: PendingAuthLink.Pending,
    onSwitch: () -> Unit,
    content: @Composable RowScope.() -> Unit,
) {
    // The click handler is remembered per pending link and callback. A new callback instance from
    // the caller gives a new handler.
    TextButton(
        onClick = remember(current, onSwitch) {
            {
                // Only switch if this prompt still refers to the pending link.
                if (PendingAuthLink.confirmSwitchIfCurrent(current)) {
                    onSwitch()
                }
            }
        },
        content = content,
    )
}

/**
 * Cancel button of the switch dialog. It drops the pending link it was created for.
 */
@Composable
private fun AccountSwitchDismissButton(
    current: PendingAuthLink.Pending,
    content: @Composable RowScope.() -> Unit,
) {
    TextButton(
        onClick = remember(current) { { PendingAuthLink.drop(current) } },
        content = content,
    )
}

/**
 * Dialog body. Login links name the target login, while token links use a fixed text without a
 * name.
 */
@Composable
private fun AccountSwitchText(link: AuthDeepLink) {
    val text = when (link) {
        is AuthDeepLink.Login -> stringResource(Res.string.deeplink_switch_text, link.login)
        is AuthDeepLink.Token -> stringResource(Res.string.deeplink_switch_token_text)
    }
    Text(text)
}

/**
 * Registers the lifecycle observer that ends an unconfirmed switch prompt on a real stop, and
 * removes the observer when the effect is disposed.
 */
private fun accountSwitchObserverEffect(lifecycleOwner:LifecycleOwner,isChangingConfigurations:()->Boolean,scope:DisposableEffectScope):DisposableEffectResult =with(scope){
    val observer = LifecycleEventObserver { _, event ->
        // Leaving the app drops an account switch the user has not confirmed;
        // a configuration change does not.
        if (event == Lifecycle.Event.ON_STOP &&
            !isChangingConfigurations()
        ) {
            // Reads the pending link when the event arrives. A link already confirmed is left
            // pending so the switch can finish.
            PendingAuthLink.pending.value?.takeIf { !it.switchConfirmed }?.let(PendingAuthLink::drop)
        }
    }
    lifecycleOwner.lifecycle.addObserver(observer)
    onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
}

/**
 * The signed-in shell. It owns the server selection state, the auto-select job, the connect button
 * logic, the bars and the nav host, and it passes the same state holders to the handler functions
 * further down.
 */
@Composable
@Suppress("LongParameterList", "LongMethod", "CyclomaticComplexMethod")
private fun LoggedInApp(snackbarHostState: SnackbarHostState) {
    // The view models below come from sharedViewModel under signedInScope, so they survive
    // rotation and end with signedInScope.reset().
    val navController = rememberNavController()
    val viewModel = sharedViewModel { AppContainer.createSubscriptionViewModel() }
    val accountViewModel = sharedViewModel { AppContainer.createAccountViewModel() }
    val session = viewModel<SignedInSessionFlags> {
        createSessionFlags()
    }
    // Platform services and feature set of the current platform. A null proxyTester turns every
    // auto-select path below into a no-op.
    val platform = VpnPlatform.current
    val features = PlatformFeatures.current
    val tester = platform.proxyTester
    val selectedServerStore = remember { SelectedServerStore() }
    // The selected server index, saved across recreation. -1 means no selection, and rawSelected
    // turns any negative value into null for the callers.
    val selectedIndex = rememberSaveable { mutableIntStateOf(-1) }
    var selectedServerIndex by selectedIndex
    val restoredKey = remember { mutableStateOf<String?>(null) }
    var prevSelectedKey by restoredKey
    // Auto mode as loaded from the store, remembered but not saved. After recreation it is read
    // from the store again.
    val autoMode = remember { mutableStateOf(selectedServerStore.loadAuto()) }
    var autoSelect by autoMode
    val rawSelected = selectedServerIndex.takeIf { it >= 0 }
    val scope = rememberCoroutineScope()
    LaunchedEffect(Unit) { prevSelectedKey = selectedServerStore.loadKey() }
    val liveTunnelKey by VpnStatusRepository.currentServerKey.collectAsStateWithLifecycle()
    // Adopts a new live tunnel key as the user's selection. Example: the stored key is "a", the
    // tunnel reports "b", and "b" is neither a rotation hop nor the recovery server, so "b" is
    // saved, becomes prevSelectedKey, and its index is selected. In auto mode the recovery server
    // key is adopted too.
    LaunchedEffect(liveTunnelKey) {
        liveTunnelKey?.takeIf {
            it != prevSelectedKey &&
                // Rotation transient, не выбор пользователя.
                !RotationHops.isHop(it) &&
                // Probe fallback during auto-select must not overwrite user's stored fixed choice.
                (autoSelect || it != RecoveryServer.key)
        }?.let { key ->
            selectedServerStore.saveKey(key)
            prevSelectedKey = key
            // If the key is not in the current list, resolveServerIndex returns null and the index
            // stays as it was.
            viewModel.resolveServerIndex(key)?.let { selectedServerIndex = it }
        }
    }
    // Runs for as long as LoggedInApp stays composed. The collector gets the same store, view
    // model, snackbar host and selection state holders that the rest of the shell uses.
    LaunchedEffect(Unit) {
        VpnStatusRepository.switchOutcomes.collect(
            SwitchOutcomeCollector(selectedServerStore, viewModel, snackbarHostState, scope, restoredKey, selectedIndex),
        )
    }
    // Runs once per entry into the signed-in shell. It runs again after rotation or after a new
    // login.
    LaunchedEffect(Unit) { platform.reportDeviceOnce() }
    InitialLoadEffect(session, subscriptionViewModel = viewModel, accountViewModel = accountViewModel)
    AccountEventsHandler(
        accountViewModel = accountViewModel,
        subscriptionViewModel = viewModel,
        snackbarHostState = snackbarHostState,
    )
    val accountState = accountViewModel.state.collectAsStateWithLifecycle()
    val accountUi by accountState
    // accountLoading is true while the account loads or while no error has been reported.
    // Switching logs out without resetting onboarding.
    AccountSwitchPrompt(
        account = accountUi.account,
        accountLoading = accountUi.isLoading || accountUi.error == null,
        onSwitch = { accountViewModel.logout(resetOnboarding = false) },
        snackbarHostState = snackbarHostState,
    )
    // Receives rawSelected, so the connect actions see null when nothing is selected.
    val connectActions = platform.rememberConnectActions(viewModel, rawSelected, snackbarHostState)
    val subState by viewModel.collectSubscriptionState()
    // Reconciles the saved key with the current list whenever the list, the saved key, the live
    // tunnel key or auto mode changes. Example: the list is [a, b, c] and the saved key resolves
    // to index 1, so index 1 is selected. If keys[1] differs from the saved key, keys[1] is saved
    // and becomes prevSelectedKey. An unresolved key clears the selection to -1.
    LaunchedEffect(subState.serverKeys, prevSelectedKey, liveTunnelKey, autoSelect) {
        val keys = subState.serverKeys
        // An empty list, for example while loading, leaves the current index alone instead of
        // clearing it.
        if (keys.isEmpty()) return@LaunchedEffect
        // Probe-fallback на резерв: пометить UI им, но не сохранять как
        // выбор пользователя.
        val liveStepKey =
            liveTunnelKey?.takeIf { !autoSelect && it != prevSelectedKey && it == RecoveryServer.key }
        // In this case the recovery server is only shown as selected and is not saved, so the
        // user's stored choice stays in the store.
        if (liveStepKey != null) {
            viewModel.resolveServerIndex(liveStepKey)?.let { selectedServerIndex = it }
            return@LaunchedEffect
        }
        // With no saved key there is nothing to reconcile, and the index stays as it is.
        val key = prevSelectedKey ?: return@LaunchedEffect
        val index = viewModel.resolveServerIndex(key)
        if (index != null) {
            selectedServerIndex = index
            val resolved = keys.getOrNull(index)
            if (resolved != null && resolved != key) {
                selectedServerStore.saveKey(resolved)
                prevSelectedKey = resolved
            }
        } else {
            // The saved key is no longer in the list, so nothing is shown as selected, though the
            // key stays saved.
            selectedServerIndex = -1
        }
    }

    val autoSelecting = rememberSaveable { mutableStateOf(false) }
    // Lets a running auto-select job call the connect actions of the latest composition rather
    // than those captured when it started.
    val connectActionsState = rememberUpdatedState(connectActions)
    // Plain holder, remembered but not saved. After recreation it starts with no job.
    val autoSelectJob = remember {
        AutoSelectHolder()
    }
    // One auto-select run. autoSelect and prevSelectedKey are delegated locals, so each read gets
    // the current state value, not one fixed when the lambda was built. If the job is cancelled
    // inside awaitPick, the lines after it never run. cancelAutoSelect clears the flag itself.
    val runAutoSelect: suspend () -> Unit = {
        val autoTester = tester
        if (autoTester == null) {
            autoSelecting.value = false
        } else {
            // Suspends until AutoSelect returns Abandoned, NoneWorks or Picked with an index and a
            // key. The flag is cleared right after, whatever the result.
            val result = AutoSelect.awaitPick(viewModel, autoTester)
            autoSelecting.value = false
            when (result) {
                AutoSelect.Result.Abandoned -> Unit
                AutoSelect.Result.NoneWorks -> snackbarHostState.showLatest(
                    scope,
                    Res.string.auto_select_none,
                )
                is AutoSelect.Result.Picked -> {
                    selectedServerIndex = result.index
                    // adopt decides whether the picked key becomes the stored choice.
                    // prevSelectedKey follows only when it returns true, while the index and the
                    // connect happen in every Picked case.
                    if (AutoSelect.adopt(result.key, selectedServerStore, autoSelect, prevSelectedKey)) {
                        prevSelectedKey = result.key
                    }
                    connectActionsState.value.connectTo(result.index)
                }
            }
        }
    }
    // Starts or restarts the auto-select job through launchAutoSelect, which cancels any job
    // already running.
    val startAutoSelect: () -> Unit = {
        launchAutoSelect(autoSelectJob, scope, autoSelecting, runAutoSelect)
    }
    // Cancels the running pick and clears both the holder and the flag. The cancelled job's code
    // after awaitPick never runs, so the flag has to be cleared here.
    val cancelAutoSelect: () -> Unit = {
        autoSelectJob.job?.cancel()
        autoSelectJob.job = null
        autoSelecting.value = false
    }
    // Флаг автовыбора переживает пересоздание экрана, а задача — нет:
    // если подбор был в процессе, поднимаем его заново.
    LaunchedEffect(Unit) {
        // The isActive check keeps a live job from being doubled. The job is stored, so cancelling
        // stops a restarted pick too.
        if (autoSelecting.value && autoSelectJob.job?.isActive != true) startAutoSelect()
    }
    // The connect path used once a server list is ready. It connects to the restored hand-picked
    // server, or starts auto-select; see selectServerOrAutoSelect.
    val onConnect: () -> Unit = {
        selectServerOrAutoSelect(viewModel, tester, startAutoSelect, autoMode,
            restoredKey, selectedIndex, connectActionsState, autoSelecting)
    }
    // The connect-button path. It reads autoSelecting, prevSelectedKey and autoSelect when the
    // button is pressed, and launchConnect ignores the press while a preparation or a pick is
    // already running.
    val runConnectAction: () -> Unit = {
        launchConnect(
            session = session,
            vpnPlatform = platform,
            viewModel = viewModel,
            autoSelecting = autoSelecting.value,
            restoredKey = prevSelectedKey,
            autoMode = autoSelect,
        )
    }
    // Запрос подключения извне (например, плитка быстрых настроек) — тот же
    // путь, что и у кнопки коннекта.
    val connectRequested by platform.connectRequested.collectAsStateWithLifecycle()
    // The request is consumed before the state check, so a request that arrives while connected is
    // cleared too rather than left to fire later.
    LaunchedEffect(connectRequested) {
        if (connectRequested != true) return@LaunchedEffect
        platform.consumeConnectRequest()
        // Коннект уже поднят или поднимается — второй не заводим.
        val state = VpnStatusRepository.state.value
        if (state is VpnConnectionState.Connected || state is VpnConnectionState.Connecting) return@LaunchedEffect
        runConnectAction()
    }
    // Each outcome is handled once: a fresh or cached list connects from it, the others show a
    // message or nothing.
    LaunchedEffect(session) {
        // Null outcomes are skipped. The effect restarts only when the session object changes.
        session.connectOutcome.filterNotNull().collect(ConnectOutcomeCollector(session, onConnect, snackbarHostState, scope))
    }
    val changingConfigurations = rememberConfigurationChangeCheck()
    // Leaving the signed-in shell for real cancels a connect still being prepared and clears the
    // auto-select flag. A configuration change keeps both, so the preparation continues into the
    // recreated shell.
    DisposableEffect(session) {
        onDispose {
            if (!changingConfigurations()) {
                session.cancelConnectPreparation()
                autoSelecting.value = false
            }
        }
    }
    // Tells the platform that the app is registered and gives it a lambda it can call at any time
    // to learn whether a connect is being prepared or a pick is running.
    DisposableEffect(session) { registerAppWithPlatform(platform, session, autoSelecting, changingConfigurations) }
    // Отмена подготовки подключения: сессия, тесты серверов и автовыбор.
    val cancelActions: () -> Unit = {
        session.cancelConnectPreparation()
        viewModel.cancelServerTests()
        cancelAutoSelect()
    }
    // Forwards each distinct server key list once. Emissions that differ only in other state
    // fields do not reach onServerKeysChanged.
    LaunchedEffect(Unit) {
        viewModel.state.map { it.serverKeys }.distinctUntilChanged()
            .collect { keys -> viewModel.onServerKeysChanged(keys) }
    }
    // distinctUntilChanged means the collector sees each status value once, even though state
    // emits for every field change.
    LaunchedEffect(Unit) {
        // A finished test run is passed on once, not again on every later state update.
        viewModel.state.statusFlow().distinctUntilChanged().collect(SubscriptionStatusCollector(viewModel))
    }

    // The subscription value that last triggered a reload. It is remembered but not saved, so a
    // recreated shell may reload once more.
    var lockedReloadFor by remember { mutableStateOf<SubscriptionInfo?>(null) }
    // Example: the account reports an active subscription S1 while the list is locked and not
    // loading, so the list is reloaded and S1 is recorded. Later runs with S1 do nothing. A new
    // value S2 reloads again.
    LaunchedEffect(accountUi.subscription, isSubscriptionLocked(subState)) {
        val subscription = accountUi.subscription ?: return@LaunchedEffect
        // Подписка активна, а список заблокирован — перезагружаем подписку
        // один раз для каждого нового состояния подписки.
        if (subscription.active && isSubscriptionLocked(subState) && !subState.isLoading &&
            lockedReloadFor != subscription
        ) {
            lockedReloadFor = subscription
            viewModel.loadSubscription(true)
        }
    }
    // Set by requestRefresh and cleared by SubscriptionRefreshNotifier after it reports. Only
    // refreshes started through requestRefresh produce the done message.
    val refreshNotifyPending = remember { mutableStateOf(false) }
    val requestRefresh: () -> Unit = {
        refreshSubscription(viewModel, refreshNotifyPending)
    }
    // Opens a sub-screen once. navigateSingleTop ignores routes that are not in the graph.
    val onOpenScreen: (String) -> Unit = { route ->
        navigateSingleTop(navController, route)
    }
    // Pops only when the named route is on top, so a second back tap from a screen that is already
    // closing does not pop the screen below it.
    val goBackFrom: (String) -> Unit = { route ->
        popIfCurrent(navController, route)
    }
    // The profile opens over home as its tab does, so the tab left keeps its own screens.
    val openAccount: () -> Unit = {
        navController.navigate(ROUTE_ACCOUNT) {
            // Pops back to home and saves the state of what is above it, like a tab switch, so the
            // tab being left can be restored later.
            popUpTo(ROUTE_HOME) { saveState = true }
            launchSingleTop = true
        }
    }
    SubscriptionRefreshNotifier(
        subState.isLoading,
        subState.status,
        subState.isStale,
        readRefreshNotifyPending(refreshNotifyPending),
        { writeRefreshNotifyPending(refreshNotifyPending, false) },
        snackbarHostState,
    )
    // The current back stack entry. Its route decides the selected tab, and null disables the
    // bottom bar.
    val backStackEntry by navController.currentBackStackEntryAsState()
    // Must mirror the route table in onTabSelected. Other routes give no selected tab.
    val selectedTab = when (backStackEntry?.destination?.route) {
        ROUTE_ACCOUNT -> BottomTab.Profile
        ROUTE_HOME -> BottomTab.Home
        ROUTE_SETTINGS -> BottomTab.Settings
        ROUTE_SERVERS -> BottomTab.Servers
        else -> null
    }
    // One buffer slot lets tryEmit in onTabSelected hand a reselect to a busy collector without
    // suspending. A second reselect before that one is taken makes tryEmit return false, and that
    // reselect is lost.
    val tabReselects = remember { MutableSharedFlow<BottomTab>(extraBufferCapacity = 1) }
    val onOpenTab: (BottomTab) -> Unit = { tab ->
        onTabSelected(selectedTab, tabReselects, navController, tab)
    }
    // preparing is true while the platform reports a connect step or an auto-select pick is
    // running. It makes the connect button show Busy and turns a tap into a cancel.
    val connectStep = platform.connectStep.collectAsStateWithLifecycle()
    val preparing = readRefreshStep(connectStep) != null || autoSelecting.value
    // Hand-picking a server from any screen. See onServerSelected.
    val onIndexSelect: (Int) -> Unit = { index ->
        onServerSelected(rawSelected, selectedServerStore, cancelAutoSelect, viewModel, connectActions,
            snackbarHostState, scope, autoMode, autoSelecting, selectedIndex, restoredKey, index)
    }

    // Turning on auto mode from any screen. See quickConnectAuto.
    val onAutoSelect: () -> Unit = {
        quickConnectAuto(connectActions, selectedServerStore, runConnectAction, tester, snackbarHostState,
            scope, autoSelectJob, autoSelecting, viewModel, rawSelected, selectedIndex, autoMode, restoredKey)
    }
    val autoCountry = SelectedServerStore.country.collectAsStateWithLifecycle()
    // In-memory copy of pinned keys, replaced through pinnedKeysChanged.
    val pinnedMem = remember { mutableStateOf(selectedServerStore.pinnedKeys()) }
    // Resolved during composition because countrySelected runs from a click, outside composition,
    // where stringResource cannot be called.
    val noCountry = stringResource(Res.string.country_none)
    val onCountrySelect: (String) -> Unit = { country ->
        countrySelected(tester, snackbarHostState, scope, autoSelectJob, autoSelecting, rawSelected, viewModel,
            selectedServerStore, noCountry, connectActions, selectedIndex, autoMode, restoredKey, country)
    }

    val whitelistMode by WhitelistCheck.whitelistOn.collectAsStateWithLifecycle()
    // Runs when whitelist mode turns on. If the tunnel is connected to a non-whitelist server
    // while the list prefers whitelist servers, a new pick starts. Turning the mode off, or a
    // server that already fits, changes nothing.
    LaunchedEffect(whitelistMode) {
        if (!whitelistMode) return@LaunchedEffect
        if (connectActionsState.value.vpnState !is VpnConnectionState.Connected) return@LaunchedEffect
        val servers = viewModel.state.value.servers
        val connectedIdx = viewModel.resolveServerIndex(VpnStatusRepository.currentServerKey.value)
            ?: return@LaunchedEffect
        val current = servers.getOrNull(connectedIdx) ?: return@LaunchedEffect
        if (AutoSelect.isWhitelistServer(current) || !AutoSelect.prefersWhitelistServers(servers)) return@LaunchedEffect
        loggedInAppRepickConnected(tester, snackbarHostState, scope, autoSelectJob, autoSelecting, rawSelected,
            viewModel, selectedServerStore, connectActionsState.value, selectedIndex, autoMode, restoredKey,
            Res.string.whitelist_switching)
    }

    // The first matching case wins: Connected, then Disconnecting, then Busy, then Idle, then
    // Unavailable. Example: disconnected while a pick is running gives Busy. Disconnected with
    // servers but a locked list gives Unavailable.
    val connectButton = when {
        connectActions.vpnState is VpnConnectionState.Connected -> ConnectButtonState.Connected
        connectActions.vpnState is VpnConnectionState.Disconnecting -> ConnectButtonState.Disconnecting
        connectActions.vpnState is VpnConnectionState.Connecting || preparing -> ConnectButtonState.Busy
        subState.servers.isNotEmpty() && !isSubscriptionLocked(subState) -> ConnectButtonState.Idle
        else -> ConnectButtonState.Unavailable
    }
    // A tap disconnects while connected or connecting, is ignored while disconnecting, cancels a
    // preparation in progress, and otherwise starts a connect through runConnectAction.
    val onConnectButton: () -> Unit = {
        when {
            connectActions.vpnState is VpnConnectionState.Connected ||
                connectActions.vpnState is VpnConnectionState.Connecting -> connectActions.disconnect()
            connectActions.vpnState is VpnConnectionState.Disconnecting -> Unit
            // Идёт подготовка подключения — кнопка отменяет её.
            preparing -> cancelActions()
            else -> runConnectAction()
        }
    }

    // Tab spot the profile menu is anchored to, if it is open.
    val quickMenuSpot = remember { mutableStateOf<TabSpot?>(null) }
    // Saved so the logout confirmation stays open across rotation.
    val confirmLogout = rememberSaveable { mutableStateOf(false) }
    val haptics = LocalHapticFeedback.current
    // Пока активна заслонка — основной контент размыт (анимированно вкл/выкл).
    val blurRadius by androidx.compose.animation.core.animateDpAsState(
        targetValue = if (ScreenBlur.active) 14.dp else 0.dp,
        animationSpec = androidx.compose.animation.core.tween(220), label = "screenBlur",
    )
    // A wide layout shows the side bar and hides the bottom bar. Without one, only the bottom bar
    // appears.
    val wide = LocalWideLayout.current
    Row(modifier = Modifier.blur(blurRadius)) {
        if (wide != null) {
            // The list entry at the selected index, whether or not the tunnel is connected to it.
            // It is null when nothing is selected or the index is past the end of the list.
            val connectedServerName =
                rawSelected?.let { subState.servers.getOrNull(it) }
            AppSideBar(
                selected = selectedTab,
                onSelect = onOpenTab,
                connectState = connectButton,
                onConnectClick = onConnectButton,
                serverName = connectedServerName,
                footer = wide.sideBarFooter,
            )
        }
        // Takes the width the side bar leaves over. Its bottom bar draws nothing on wide layouts
        // or non-tab screens.
        Scaffold(
            modifier = Modifier.weight(1f),
            bottomBar = {
                BottomTabBar(
                    selected = selectedTab,
                    onSelect = onOpenTab,
                    connectState = connectButton,
                    onConnect = onConnectButton,
                    haptics = haptics,
                    profileMenu = quickMenuSpot,
                    hidden = wide != null,
                )
            },
            snackbarHost = { loggedInSnackbar(snackbarHostState) },
            contentWindowInsets = WindowInsets(0, 0, 0, 0),
        ) { contentPadding ->
            LoggedInNavHost(
                selectedTab = selectedTab,
                wide = wide,
                tabReselects = tabReselects,
                navController = navController,
                viewModel = viewModel,
                accountState = accountState,
                normalizedSelectedIndex = rawSelected,
                connectActions = connectActions,
                autoSelecting = autoSelecting,
                quickConnect = runConnectAction,
                cancelConnectPreparation = cancelActions,
                openTab = onOpenTab,
                openScreen = onOpenScreen,
                openAccount = openAccount,
                selectServer = onIndexSelect,
                pickAuto = onAutoSelect,
                selectedServerStore = selectedServerStore,
                accountViewModel = accountViewModel,
                snackbarHostState = snackbarHostState,
                autoCountry = autoCountry,
                requestRefresh = requestRefresh,
                proxyTester = tester,
                selectedIndex = selectedIndex,
                scope = scope,
                selectCountry = onCountrySelect,
                features = features,
                goBackFrom = goBackFrom,
                autoMode = autoMode,
                pinnedKeys = pinnedMem,
                restoredKey = restoredKey,
                barPadding = contentPadding,
            )
        }
    }

    // While the profile quick menu is open, ScreenBlur.Hold() is composed along with it.
    // Dismissing the menu clears the anchor and disarms the hold-drag gesture armed by the long
    // press.
    val quickSpot = quickMenuSpot.value
    quickSpot?.let { spot ->
        ScreenBlur.Hold()
        ProfileQuickMenu(
            anchor = spot,
            onShortcut = { shortcut: ProfileShortcut ->
                onProfileShortcut(onOpenScreen, confirmLogout, shortcut)
            },
            onDismiss = {
                quickMenuSpot.value = null
                HoldDrag.disarm()
            },
        )
    }

    // Confirming closes the dialog and then logs out with onboarding reset. Dismissing only closes
    // it.
    if (confirmLogout.value) LogoutConfirmDialog(
        onConfirm = {
            onLogoutConfirmed(accountViewModel, confirmLogout)
        },
        onDismiss = { setConfirmLogout(confirmLogout, false) },
    )
}

/**
 * The bottom bar with the connect button in its middle. Only narrow layouts show it, and only on a
 * tab screen; otherwise it draws nothing. A hold on the Profile tab opens the profile quick menu.
 */
@Composable
private fun BottomTabBar(
    selected: BottomTab?,
    onSelect: (BottomTab) -> Unit,
    connectState: ConnectButtonState,
    onConnect: () -> Unit,
    haptics: HapticFeedback,
    profileMenu: MutableState<TabSpot?>,
    hidden: Boolean,
) {
    // Draws nothing on wide layouts, where the side bar takes over, and on any route that is not a
    // tab.
    if (hidden || selected == null) return
    AppBottomBar(
        selected = selected,
        onSelect = onSelect,
        connectState = connectState,
        onConnectClick = onConnect,
        onProfileHold = { spot -> profileMenuSpotLongPress(haptics, profileMenu, spot) },
    )
}

/**
 * Handles account events while the screen is started, and tracks the trip to the payment page so
 * coming back can be reported.
 */
@Composable
private fun AccountEventsHandler(
    accountViewModel: AccountViewModel,
    subscriptionViewModel: SubscriptionViewModel,
    snackbarHostState: androidx.compose.material3.SnackbarHostState,
) {
    val systemActions = rememberSystemActions()
    val lifecycleOwner = LocalLifecycleOwner.current
    // The saved flag marks the payment page as open until the app comes back, even after the
    // activity is recreated.
    val paymentPageOpened = rememberSaveable { mutableStateOf(false) }

    // repeatOnLifecycle cancels the collection when the screen stops and starts it again on each
    // return to STARTED.
    LaunchedEffect(accountViewModel, lifecycleOwner) {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            collectAccountEvents(
                accountViewModel,
                systemActions,
                paymentPageOpened,
                subscriptionViewModel,
                snackbarHostState,
                this,
            )
        }
    }

    // ON_PAUSE always reports the app as backgrounded. ON_RESUME reports it as foregrounded only
    // when the payment page flag is set, and clears the flag first so the report happens once. The
    // flag is otherwise only handed to collectAccountEvents.
    DisposableEffect(lifecycleOwner, accountViewModel) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> accountViewModel.onAppBackgrounded()
                Lifecycle.Event.ON_RESUME -> {
                    if (paymentPageOpened.value) {
                        paymentPageOpened.value = false
                        accountViewModel.onAppForegrounded()
                    }
                }
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }
}

/**
 * Runs the initial load on each start and marks the session as having been in the background after
 * a real stop.
 */
@Composable
private fun InitialLoadEffect(
    session: SignedInSessionFlags,
    subscriptionViewModel: SubscriptionViewModel,
    accountViewModel: AccountViewModel,
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val isChangingConfigurations = rememberConfigurationChangeCheck()

    LaunchedEffect(lifecycleOwner, session) {
        // This runs again on every return to STARTED: the first run loads, and a run after the
        // app was in the background reloads what went stale meanwhile.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            // Gets the same session object that the ON_STOP observer below marks, so a run after a
            // real stop sees wasInBackground set.
            runInitialLoad(subscriptionViewModel, session, accountViewModel)
        }
    }

    DisposableEffect(lifecycleOwner, session) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                // A configuration change stops and restarts the screen; that is not a trip to the
                // background.
                Lifecycle.Event.ON_STOP ->
                    if (!isChangingConfigurations()) session.wasInBackground = true
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }
}

/**
 * Tracks one explicit refresh attempt ([pending], which starts a load) and, once that attempt has
 * settled ([isLoading] back to `false`, however soon the load ended), shows a snackbar if
 * the result is a fresh [SubscriptionStatus.Loaded] list, then calls
 * [onNotified]. Refreshes without [pending] stay silent.
 */
@Composable
private fun SubscriptionRefreshNotifier(
    isLoading: Boolean,
    status: SubscriptionStatus,
    isStale: Boolean,
    pending: Boolean,
    onNotified: () -> Unit,
    snackbarHostState: SnackbarHostState,
) {
    // Holds isLoading from the last effect run. A new request counts as loading, since the load it
    // starts may end before any frame sees it; without one it starts false, so a refresh already
    // settled at first composition never notifies.
    val wasLoading = remember(pending) { mutableStateOf(pending) }
    // The message outlives this effect, which onNotified() restarts by changing pending.
    val scope = rememberCoroutineScope()
    // Example: requestRefresh sets pending true, and remember(pending) makes wasLoading start at
    // true. When the load settles with isLoading false, the snackbar shows only if the status is
    // Loaded and not stale. onNotified runs either way and sets pending back to false, which
    // creates a new wasLoading at false and restarts the effect without a message.
    LaunchedEffect(isLoading, status, pending) {
        if (pending && wasLoading.value && !isLoading) {
            if (status is SubscriptionStatus.Loaded && !isStale) {
                snackbarHostState.showLatest(scope, Res.string.servers_refresh_done)
            }
            onNotified()
        }
        // Recorded on every run, so a later true-to-false edge can be seen even after composition.
        wasLoading.value = isLoading
    }
}

/**
 * True only when both ends are tab routes. Home to Servers switches at once, while Home to routing
 * fades.
 */
private fun AnimatedContentTransitionScope<NavBackStackEntry>.isTabSwitch(): Boolean {
    val from = initialState.destination.route
    val to = targetState.destination.route
    return from in TAB_ROUTES && to in TAB_ROUTES
}

/**
 * Factory for the session flags view model, called only when the store holds none.
 */
private fun CreationExtras.createSessionFlags(): SignedInSessionFlags = SignedInSessionFlags()

/** Holds the running auto-select job; a plain holder, so swapping the job never recomposes. */
private class AutoSelectHolder {
    // The job launched by launchAutoSelect or loggedInAppRepickConnected. Each of them cancels the
    // previous job before storing a new one, so at most one pick started there is live.
    var job: Job? = null
}

/**
 * Shared by start and restart. The flag is set before the old job is cancelled, so the new job
 * sees the flag on from its first moment.
 */
private fun launchAutoSelect(
    holder: AutoSelectHolder,
    scope: CoroutineScope,
    autoSelecting: MutableState<Boolean>,
    runAutoSelect: suspend () -> Unit,
) {
    autoSelecting.value = true
    holder.job?.cancel()
    // The new job runs runAutoSelect through startAutoSelect in the shell's coroutine scope, so it
    // outlives any single screen.
    holder.job = scope.launch { startAutoSelect(runAutoSelect) }
}

/**
 * Connects to the restored hand-picked server when it is still valid; otherwise starts
 * an auto-select probe, if one is not already running and there are servers to test.
 */
private fun selectServerOrAutoSelect(
    viewModel: SubscriptionViewModel,
    proxyTester: ProxyConnectionTester?,
    startAutoSelect: () -> Unit,
    autoMode: MutableState<Boolean>,
    restoredKey: MutableState<String?>,
    selectedIndex: MutableIntState,
    latestConnectActions: State<VpnConnectActions>,
    autoSelecting: MutableState<Boolean>,
) {
    // In auto mode there is no hand-picked server to restore. Otherwise the restored key is
    // resolved against the current list, and null means the key is gone.
    val byAccount = if (autoMode.value) null else viewModel.resolveServerIndex(restoredKey.value)
    val s = viewModel.state.value
    // A hand-picked non-whitelist server yields to auto-select when whitelist servers are preferred.
    val handPickGivesWay = byAccount != null &&
        AutoSelect.prefersWhitelistServers(s.servers) &&
        s.servers.getOrNull(byAccount)?.let { !AutoSelect.isWhitelistServer(it) } == true
    // Example: five servers, whitelist servers preferred, restored index 2 not a whitelist server.
    // handPickGivesWay is true, so the first case is skipped and auto-select starts. With no such
    // preference, index 2 connects directly.
    when {
        byAccount != null && byAccount in s.serverKeys.indices && !handPickGivesWay -> {
            selectedIndex.intValue = byAccount
            latestConnectActions.value.connectTo(byAccount)
        }
        // A pick already running, or an empty list, leaves the connect to that pick or to nothing.
        // A missing tester also does nothing.
        autoSelecting.value || s.servers.isEmpty() -> Unit
        proxyTester == null -> Unit
        else -> {
            // The test is started before the pick job. Both get the same view model and tester.
            AutoSelect.startTest(viewModel, proxyTester)
            startAutoSelect()
        }
    }
}

/**
 * Starts preparing a connect unless one is already being prepared or a pick is running. In auto
 * mode no restored key is passed, so the preparation does not favour the last hand-picked server.
 */
private fun launchConnect(
    session: SignedInSessionFlags,
    vpnPlatform: VpnPlatform,
    viewModel: SubscriptionViewModel,
    autoSelecting: Boolean,
    restoredKey: String?,
    autoMode: Boolean,
) {
    if (session.isPreparingConnect) return
    if (autoSelecting) return
    vpnPlatform.appConnectStarted()
    session.prepareConnect(viewModel, if (autoMode) null else restoredKey)
}

/**
 * Registers the app with the platform when the effect enters, and returns the disposal that
 * UnregisterAppOnDispose builds from the same objects and the configuration check.
 */
private fun DisposableEffectScope.registerAppWithPlatform(
    vpnPlatform: VpnPlatform,
    session: SignedInSessionFlags,
    autoSelecting: MutableState<Boolean>,
    isChangingConfigurations: () -> Boolean,
): DisposableEffectResult {
    vpnPlatform.registerApp({ session.isPreparingConnect || autoSelecting.value })
    return UnregisterAppOnDispose(isChangingConfigurations, vpnPlatform, session, autoSelecting)
}

/**
 * The pending flag is set before the load starts, so SubscriptionRefreshNotifier counts the
 * attempt as loading even if it finishes before any frame sees isLoading true.
 */
private fun refreshSubscription(
    viewModel: SubscriptionViewModel,
    refreshNotifyPending: MutableState<Boolean>,
) {
    refreshNotifyPending.value = true
    viewModel.loadSubscription(true)
}

private fun navigateSingleTop(navController: NavHostController, route: String) {
    // A route whose feature the platform lacks is not in the graph, and navigating to it would throw.
    if (navController.graph.findNode(route) == null) return
    // Single top, so opening a screen that is already on top does not stack a second copy.
    navController.navigate(route) { launchSingleTop = true }
}

/**
 * Compares the top entry's route with the one given, and pops one entry only on a match.
 */
private fun popIfCurrent(navController: NavHostController, route: String) {
    if (navController.currentBackStackEntry?.destination?.route == route) {
        navController.popBackStack()
    }
}

/**
 * Tab navigation pops back to home while saving the state above it, and restores the saved state
 * of the target tab. Each tab keeps its own sub-screens between visits.
 */
private fun NavOptionsBuilder.tabNavOptions() {
    popUpTo(ROUTE_HOME) { saveState = true }
    launchSingleTop = true
    restoreState = true
}

/**
 * Maps a tab to its route and applies one of three moves. Tapping the selected tab emits a
 * reselect for the screens to handle. Home pops back to home with saveState true, without
 * navigating. Any other tab navigates with tabNavOptions.
 */
private fun onTabSelected(
    selectedTab: BottomTab?,
    tabReselects: MutableSharedFlow<BottomTab>,
    navController: NavHostController,
    tab: BottomTab,
) {
    val route = when (tab) {
        BottomTab.Home -> ROUTE_HOME
        BottomTab.Servers -> ROUTE_SERVERS
        BottomTab.Profile -> ROUTE_ACCOUNT
        BottomTab.Settings -> ROUTE_SETTINGS
    }
    if (tab == selectedTab) {
        tabReselects.tryEmit(tab)
    } else if (tab == BottomTab.Home) {
        // The second argument, false, keeps home itself on the stack. The third saves the state of
        // the entries popped above it.
        navController.popBackStack(ROUTE_HOME, false, true)
    } else {
        navController.navigate(route) { tabNavOptions() }
    }
}

/**
 * A hand pick from any screen. It turns auto mode and the country filter off in memory and in the
 * store, stops any running pick, selects and stores the key, and then connects or reconnects.
 */
private fun onServerSelected(
    normalizedSelectedIndex: Int?,
    selectedServerStore: SelectedServerStore,
    stopAutoSelect: () -> Unit,
    viewModel: SubscriptionViewModel,
    connectActions: VpnConnectActions,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    autoMode: MutableState<Boolean>,
    autoSelecting: MutableState<Boolean>,
    selectedIndex: MutableIntState,
    restoredKey: MutableState<String?>,
    index: Int,
) {
    val previousIndex = normalizedSelectedIndex
    autoMode.value = false
    selectedServerStore.saveAuto(false)
    selectedServerStore.saveCountry(null)
    // A pick made while auto-select runs takes over its pending connect.
    val connectPending = autoSelecting.value
    stopAutoSelect()
    selectedIndex.intValue = index
    // An index outside the key list leaves the stored key and restoredKey unchanged, though the
    // index is still selected.
    viewModel.state.value.serverKeys.getOrNull(index)?.let { key ->
        selectedServerStore.saveKey(key)
        selectedServerStore.rememberPick(key)
        restoredKey.value = key
    }
    if (connectPending) {
        connectActions.connectTo(index)
    } else {
        // Takes the previous index as well as the new one. Example: the selection was 1 and the
        // user picks 3 while connected. reconnectIfVpnActive(3, 1) is called, and the check below
        // shows the switching message.
        connectActions.reconnectIfVpnActive(index, previousIndex)
    }
    if (previousIndex != null && previousIndex != index &&
        (connectActions.vpnState is VpnConnectionState.Connected ||
            connectActions.vpnState is VpnConnectionState.Connecting)
    ) {
        snackbarHostState.showLatest(scope, Res.string.server_switching)
    }
}

// Handlers and navigation transitions of the logged-in app.

/** Turns auto mode on; repicks the best server when connected, otherwise quick-connects. */
private fun quickConnectAuto(
    connectActions: VpnConnectActions,
    selectedServerStore: SelectedServerStore,
    quickConnect: () -> Unit,
    proxyTester: ProxyConnectionTester?,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    autoSelect: AutoSelectHolder,
    autoSelecting: MutableState<Boolean>,
    viewModel: SubscriptionViewModel,
    selectedIndex: Int?,
    selectedIndexDelegate: MutableIntState,
    autoModeDelegate: MutableState<Boolean>,
    restoredKeyDelegate: MutableState<String?>,
) {
    // Auto mode and an empty country filter are set in memory and in the store before connecting.
    // When connected, a new pick replaces the current server. Otherwise quickConnect runs the same
    // path as the connect button.
    setAutoMode(autoModeDelegate, true)
    selectedServerStore.saveAuto(true)
    selectedServerStore.saveCountry(null)
    if (connectActions.vpnState is com.example.vpnservice.vpn.VpnConnectionState.Connected) {
        loggedInAppRepickConnected(
            proxyTester,
            snackbarHostState,
            scope,
            autoSelect,
            autoSelecting,
            selectedIndex,
            viewModel,
            selectedServerStore,
            connectActions,
            selectedIndexDelegate,
            autoModeDelegate,
            restoredKeyDelegate,
            Res.string.quick_auto_testing,
        )
    } else {
        quickConnect()
    }
}

/**
 * User picked a country group: auto mode is turned on for that group. When
 * connected to a server outside the group, the best server of the group is
 * picked and a "switching" message is shown.
 */
private fun countrySelected(
    proxyTester: ProxyConnectionTester?,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    autoSelect: AutoSelectHolder,
    autoSelecting: MutableState<Boolean>,
    selectedIndex: Int?,
    viewModel: SubscriptionViewModel,
    selectedServerStore: SelectedServerStore,
    noCountryName: String,
    connectActions: VpnConnectActions,
    selectedIndexDelegate: MutableIntState,
    autoModeDelegate: MutableState<Boolean>,
    restoredKeyDelegate: MutableState<String?>,
    group: String,
) {
    // The chosen group is stored along with auto mode on. The title falls back to the no-country
    // text when countryGroupTitle returns null.
    setAutoMode(autoModeDelegate, true)
    selectedServerStore.saveAuto(true)
    selectedServerStore.saveCountry(group)
    val countryName = countryGroupTitle(group) ?: noCountryName
    // The node at the selected index, or null when nothing is selected. A null node counts as
    // outside the group.
    val currentNodeForCountry = selectedIndex?.let { viewModel.getNode(it) }
    val vpnIsConnected = connectActions.vpnState is com.example.vpnservice.vpn.VpnConnectionState.Connected
    val activeMatchesCountry = currentNodeForCountry != null && ServerCountry.belongsTo(currentNodeForCountry, group)
    // Example: connected to a server outside group G, so a new pick starts with the switching
    // message. Connected inside G, or not connected, only the stored mode and country change.
    if (vpnIsConnected && !activeMatchesCountry) {
        loggedInAppRepickConnected(
            proxyTester,
            snackbarHostState,
            scope,
            autoSelect,
            autoSelecting,
            selectedIndex,
            viewModel,
            selectedServerStore,
            connectActions,
            selectedIndexDelegate,
            autoModeDelegate,
            restoredKeyDelegate,
            Res.string.country_auto_switching,
            countryName,
        )
    }
}

// Переподбор сервера при поднятом подключении: сообщение, подбор рабочего
// сервера и переподключение на него.
private fun loggedInAppRepickConnected(
    proxyTester: ProxyConnectionTester?,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    autoSelect: AutoSelectHolder,
    autoSelecting: MutableState<Boolean>,
    selectedIndex: Int?,
    viewModel: SubscriptionViewModel,
    selectedServerStore: SelectedServerStore,
    connectActions: VpnConnectActions,
    selectedIndexDelegate: MutableIntState,
    autoModeDelegate: MutableState<Boolean>,
    restoredKeyDelegate: MutableState<String?>,
    message: StringResource,
    vararg formatArgs: Any,
) {
    // Without a tester nothing happens at all: no message, no flag change, and any running job
    // keeps going.
    val repickTester = proxyTester ?: return
    autoSelect.job?.cancel()
    autoSelecting.value = true
    // The message is shown before the pick starts, and formatArgs fill its placeholders, such as
    // the country name in countrySelected.
    snackbarHostState.showLatest(scope, message, *formatArgs)
    autoSelect.job = scope.launch {
        val result = AutoSelect.awaitPick(viewModel, repickTester)
        autoSelecting.value = false
        // Abandoned, NoneWorks, or a pick equal to selectedIndex end silently after the flag is
        // cleared. selectedIndex is the value captured when the repick was asked for.
        if (result is AutoSelect.Result.Picked && result.index != selectedIndex) {
            setSelectedIndex(selectedIndexDelegate, result.index)
            // Stores the key only when adopt agrees, given the current auto mode and stored key.
            // The index and the reconnect do not depend on its result.
            if (AutoSelect.adopt(result.key, selectedServerStore, isAutoModeOn(autoModeDelegate), restoredKeyDelegate.value)) {
                setRestoredKey(restoredKeyDelegate, result.key)
            }
            connectActions.connectTo(result.index)
        }
    }
}

/**
 * Long press on the Profile tab. It gives haptic feedback, arms the hold-drag gesture and sets the
 * anchor, and the anchor being set opens the quick menu in LoggedInApp.
 */
private fun profileMenuSpotLongPress(haptics: HapticFeedback, profileMenuDelegate: MutableState<TabSpot?>, spot: TabSpot) {
        haptics.performHapticFeedback(HapticFeedbackType.LongPress)
        // Arm the hold-drag gesture before the menu opens.
        HoldDrag.arm()
        setProfileMenu(profileMenuDelegate, spot)
    }

/**
 * No enter fade when animations are off or both routes are tabs. Otherwise the new screen fades in
 * from alpha 0 over TRANSITION_MS.
 */
private fun enterFadeTransition(animationsOffDelegate: State<Boolean>, navHostScope: AnimatedContentTransitionScope<NavBackStackEntry>): EnterTransition =
        if (animationsOff(animationsOffDelegate) || navHostScope.isTabSwitch()) EnterTransition.None else fadeIn(tween(TRANSITION_MS), initialAlpha = 0f)

/**
 * The exit counterpart. The same two cases skip the fade, and otherwise the old screen fades out
 * to alpha 0.
 */
private fun exitFadeTransition(animationsOffDelegate: State<Boolean>, navHostScope: AnimatedContentTransitionScope<NavBackStackEntry>): ExitTransition =
        if (animationsOff(animationsOffDelegate) || navHostScope.isTabSwitch()) ExitTransition.None else fadeOut(tween(TRANSITION_MS), targetAlpha = 0f)

/**
 * Forwards the chosen term in months and the payment method to the account view model.
 */
private fun payMethodSelected(accountViewModel: AccountViewModel, months: Int, method: PaymentMethod) = accountViewModel.pay(months, method)

/**
 * Hand-picks the best server found so far instead of running a probe. It turns auto mode off in
 * memory and in the store and leaves the stored country as it is. When findBestServerIndex returns
 * null, nothing changes.
 */
private fun autoSelectBest(
    viewModel: SubscriptionViewModel,
    selectedIndex: Int?,
    selectedServerStore: SelectedServerStore,
    connectActions: VpnConnectActions,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    autoModeDelegate: MutableState<Boolean>,
    selectedIndexDelegate: MutableIntState,
    stateDelegate: State<com.example.vpnservice.presentation.SubscriptionState>,
    restoredKeyDelegate: MutableState<String?>,
) {
        val best = viewModel.findBestServerIndex(com.example.vpnservice.servers.AutoSelect.preferRecommended)
        if (best != null) {
            val previous = selectedIndex
            setAutoMode(autoModeDelegate, false)
            selectedServerStore.saveAuto(false)
            setSelectedIndex(selectedIndexDelegate, best)
            // The key is read from the current subscription state at the best index. A missing key
            // leaves the stored key and restoredKey as they were.
            subscriptionStateOf(stateDelegate).serverKeys.getOrNull(best)?.let {
                selectedServerStore.saveKey(it)
                setRestoredKey(restoredKeyDelegate, it)
            }
            connectActions.reconnectIfVpnActive(best, previous)
            // Announce a server change while connected or connecting.
            if (previous != null && previous != best &&
                (connectActions.vpnState is VpnConnectionState.Connected ||
                 connectActions.vpnState is VpnConnectionState.Connecting)
            ) snackbarHostState.showLatest(scope, Res.string.server_switching)
        }
    }

/**
 * Tests one server by its index with the given tester.
 */
private fun testServerAt(viewModel: SubscriptionViewModel, proxyTester: ProxyConnectionTester, index: Int) {
        viewModel.testServer(index, proxyTester)
    }

/**
 * Turns on auto mode and clears the country filter in memory and in the store, then confirms with
 * a snackbar. It does not connect or start a pick.
 */
private fun enableAutoMode(
    selectedServerStore: SelectedServerStore,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    autoModeDelegate: MutableState<Boolean>,
) {
    setAutoMode(autoModeDelegate, true)
    selectedServerStore.saveAuto(true)
    selectedServerStore.saveCountry(null)
    snackbarHostState.showLatest(scope, Res.string.auto_mode_on)
}

/**
 * The in-memory copy is updated before the store, so screens reading pinnedMem see the new order
 * at once.
 */
private fun pinnedKeysChanged(selectedServerStore: SelectedServerStore, pinnedKeysDelegate: MutableState<List<String>>, keys: List<String>) {
        setPinnedKeys(pinnedKeysDelegate, keys)
        selectedServerStore.savePinned(keys)
    }

/**
 * Reads the current subscription state. autoSelectBest uses it for the key at the best index.
 */
private fun subscriptionStateOf(state: State<com.example.vpnservice.presentation.SubscriptionState>) = state.value

/**
 * Routing destination. Back closes the routing route, the second callback opens geo filters, and
 * restartTunnel from the connect actions is passed as the third argument.
 */
@Composable
private fun routingScreen(appRouting: AppRoutingSource, goBackFrom: (String) -> Unit, openScreen: (String) -> Unit, connectActions: VpnConnectActions, animatedScope: AnimatedContentScope, entry: NavBackStackEntry) {
        appRouting.Screen(
            remember(goBackFrom) { { goBackFrom(ROUTE_ROUTING) } },
            remember(openScreen) { { openScreen(ROUTE_GEO_FILTERS) } },
            connectActions.restartTunnel,
        )
    }

/**
 * Diagnostics destination. Retest runs in the shell's scope, so a reload and reconnect it starts
 * carry on after the diagnostics screen is closed.
 */
@Composable
private fun diagnosticsRoute(diagnosticsScreen: @Composable (onBack: () -> Unit, onRetest: () -> Unit, onOpenGeoFilters: () -> Unit, onOpenRouting: () -> Unit) -> Unit, goBackFrom: (String) -> Unit, scope: CoroutineScope, viewModel: SubscriptionViewModel, openScreen: (String) -> Unit, animatedScope: AnimatedContentScope, entry: NavBackStackEntry) {
        diagnosticsScreen(
            remember(goBackFrom) { { goBackFrom(ROUTE_DIAGNOSTICS) } },
            remember(scope, viewModel) {
                {
                    scope.launch { reconnectAfterDiagnostics(viewModel) }
                    // The trailing Unit makes the remembered lambda a () -> Unit, as onRetest
                    // requires. Without it the lambda would return the launched Job.
                    Unit
                }
            },
            remember(openScreen) { { openScreen(ROUTE_GEO_FILTERS) } },
            remember(openScreen) { { openScreen(ROUTE_ROUTING) } },
        )
    }

/**
 * A second diagnostics run: the server list is loaded afresh, and a tunnel that is up moves on to the fastest server
 * that answers now.
 */
private suspend fun reconnectAfterDiagnostics(viewModel: SubscriptionViewModel) {
    // Forces a reload, suspends until the state reports not loading, and only then asks a
    // connected tunnel to move to the next server. When disconnected, the reload is all that
    // happens.
    viewModel.loadSubscription(force = true)
    viewModel.state.first { !it.isLoading }
    if (VpnStatusRepository.state.value is VpnConnectionState.Connected) VpnPlatform.current.requestNextServer().await()
}

// Home destination: wires navigation callbacks, remembered lambdas and the
// account and server state into HomeScreen.
private fun NavGraphBuilder.homeRoute(
    viewModel: SubscriptionViewModel,
    normalizedSelectedIndex: Int?,
    connectActions: VpnConnectActions,
    quickConnect: () -> Unit,
    cancelConnectPreparation: () -> Unit,
    openTab: (BottomTab) -> Unit,
    openScreen: (String) -> Unit,
    openAccount: () -> Unit,
    selectServer: (Int) -> Unit,
    pickAuto: () -> Unit,
    selectedServerStore: SelectedServerStore,
    accountViewModel: AccountViewModel,
    snackbarHostState: SnackbarHostState,
    accountState: androidx.compose.runtime.State<AccountUiState>,
    autoMode: androidx.compose.runtime.MutableState<Boolean>,
    autoSelecting: androidx.compose.runtime.MutableState<Boolean>
) {
    // Home destination. Account state, auto mode and the auto-selecting flag are read inside the
    // destination, so it recomposes when they change. Each callback is remembered, keyed on what
    // it calls.
    composable(route = ROUTE_HOME) {
        val state = accountState.value
        val autoModeValue = autoMode.value
        val autoSelectingValue = autoSelecting.value
        val onOpenServers = remember(openTab) { { openTab(BottomTab.Servers) } }
        val onOpenRouting = remember(openScreen) { { openScreen(ROUTE_ROUTING) } }
        val onOpenGeoFilters = remember(openScreen) { { openScreen(ROUTE_GEO_FILTERS) } }
        val onOpenWhitelist = remember(openScreen) { { openScreen(ROUTE_WHITELIST) } }
        val onOpenSettings = remember(openTab) { { openTab(BottomTab.Settings) } }
        val onOpenDiagnostics = remember(openScreen) { { openScreen(ROUTE_DIAGNOSTICS) } }
        val onOpenConnectLinks = remember(openScreen) { { openScreen(ROUTE_CONNECT_LINKS) } }
        val onOpenSupport = remember(openScreen) { { openScreen(ROUTE_SUPPORT) } }
        val onOpenFriends = remember(openScreen) { { openScreen(ROUTE_FRIENDS) } }
        // Passed as a function, so HomeScreen reads the recent keys from the store whenever it
        // calls it, not once at composition.
        val recentServerKeys = remember(selectedServerStore) { { selectedServerStore.recentKeys() } }
        val onPickPaymentMethod = remember(accountViewModel) {
            { months: Int, method: PaymentMethod -> payMethodSelected(accountViewModel, months, method) }
        }
        val onStopAwaitingPayment = remember(accountViewModel) { { accountViewModel.stopAwaitingPayment() } }
        HomeScreen(
            viewModel = viewModel,
            accountState = state,
            selectedIndex = normalizedSelectedIndex,
            connectActions = connectActions,
            onQuickConnect = quickConnect,
            onCancelAutoSelect = cancelConnectPreparation,
            autoMode = autoModeValue,
            autoSelecting = autoSelectingValue,
            onOpenServers = onOpenServers,
            onOpenRouting = onOpenRouting,
            onOpenGeoFilters = onOpenGeoFilters,
            onOpenWhitelistCheck = onOpenWhitelist,
            onOpenSettings = onOpenSettings,
            onOpenAccount = openAccount,
            onOpenDiagnostics = onOpenDiagnostics,
            onOpenConnectLinks = onOpenConnectLinks,
            onOpenSupport = onOpenSupport,
            onOpenFriends = onOpenFriends,
            onSelectServer = selectServer,
            onPickAuto = pickAuto,
            recentServerKeys = recentServerKeys,
            onPay = onPickPaymentMethod,
            onStopAwaitingPayment = onStopAwaitingPayment,
            snackbarHostState = snackbarHostState
        )
    }
}

// Content of the server list navigation entry: collects the subscription state, derives the values
// the server list needs, and hands them to the list screen together with the callbacks for testing,
// connecting, pinning and account navigation.
@Composable
private fun AnimatedContentScope.ServerListDestination(
    viewModel: SubscriptionViewModel,
    connectActions: VpnConnectActions,
    normalizedSelectedIndex: Int?,
    requestRefresh: () -> Unit,
    selectServer: (Int) -> Unit,
    proxyTester: ProxyConnectionTester?,
    selectedServerStore: SelectedServerStore,
    selectedIndex: MutableIntState,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    cancelConnectPreparation: () -> Unit,
    quickConnect: () -> Unit,
    openAccount: () -> Unit,
    openScreen: (String) -> Unit,
    selectCountry: (String) -> Unit,
    autoMode: MutableState<Boolean>,
    autoSelecting: MutableState<Boolean>,
    autoCountry: State<String?>,
    pinnedKeys: MutableState<List<String>>,
    restoredKey: MutableState<String?>,
    entry: NavBackStackEntry,
) {
    // Server list destination. It collects the subscription state once and reads each field from
    // it, so a change in any field recomposes this destination.
    val subscriptionState = viewModel.collectSubscriptionState()
    val servers = subscriptionStateValue(subscriptionState).servers
    val serverTests = subscriptionStateValue(subscriptionState).serverTests
    val loading = subscriptionStateValue(subscriptionState).isLoading
    val listPending = subscriptionStateValue(subscriptionState).isListPending
    val testingServers = subscriptionStateValue(subscriptionState).isTestingServers
    val testingTcpOnly = subscriptionStateValue(subscriptionState).testingTcpOnly
    val testProgressKey = subscriptionStateValue(subscriptionState).testProgressKey
    val vpnState = connectActions.vpnState
    val autoModeOn = isAutoModeOn(autoMode)
    val autoSelectingOn = isAutoSelectingOn(autoSelecting)
    val disconnect = connectActions.disconnect
    val subscriptionLocked = isSubscriptionLocked(subscriptionStateValue(subscriptionState))
    val lockedServerNames = subscriptionStateValue(subscriptionState).lockedServerNames
    val errorMessage = subscriptionStateValue(subscriptionState).errorMessage
    val unsupportedServerCount = subscriptionStateValue(subscriptionState).unsupportedServerCount
    // Null when there is no error. Otherwise the error and the message are mapped together into
    // loadError.
    val loadError = subscriptionStateValue(subscriptionState).error?.let {
        mapSubscriptionLoadError(it, subscriptionStateValue(subscriptionState).errorMessage)
    }
    val stale = subscriptionStateValue(subscriptionState).isStale
    val updatedAtMs = subscriptionStateValue(subscriptionState).updatedAtMs
    // The country is only shown while auto mode is on.
    val shownAutoCountry = autoCountryOf(autoCountry).let { if (isAutoModeOn(autoMode)) it else null }
    val serverKeys = subscriptionStateValue(subscriptionState).serverKeys
    // This is only a read. Changes go through pinnedKeysChanged below, which takes both the store
    // and this state.
    val pinned = pinnedKeysOf(pinnedKeys)

    ServerListScreen(
        servers,
        serverTests,
        normalizedSelectedIndex,
        loading,
        listPending,
        testingServers,
        testingTcpOnly,
        testProgressKey,
        requestRefresh,
        selectServer,
        {
            // Plain test: false and no proxy tester.
            viewModel.testAllServers(
                false,
                null,
                autoSelector = AutoSelect.preferRecommended,
            )
        },
        {
            // Proxy test: passes true and the proxy tester. The precise flag is read when the
            // button is pressed, not at composition.
            viewModel.testAllServers(
                true,
                proxyTester,
                autoSelector = AutoSelect.preferRecommended,
                precise = ServerListSettings.preciseServerTest.value,
            )
        },
        {
            // Hand-picks the current best server, with the live state holders, so the pick updates
            // the shared selection.
            autoSelectBest(
                viewModel,
                normalizedSelectedIndex,
                selectedServerStore,
                connectActions,
                snackbarHostState,
                scope,
                autoMode,
                selectedIndex,
                subscriptionState,
                restoredKey,
            )
        },
        cancelConnectPreparation,
        // Without a proxy tester there is nothing to retest with.
        { index: Int -> proxyTester?.let { testServerAt(viewModel, it, index) } },
        vpnState,
        autoModeOn,
        autoSelectingOn,
        quickConnect,
        disconnect,
        { enableAutoMode(selectedServerStore, snackbarHostState, scope, autoMode) },
        subscriptionLocked,
        lockedServerNames,
        errorMessage,
        unsupportedServerCount,
        loadError,
        stale,
        updatedAtMs,
        openAccount,
        { openScreen(ROUTE_WHITELIST) },
        shownAutoCountry,
        selectCountry,
        serverKeys,
        pinned,
        { keys: List<String> -> pinnedKeysChanged(selectedServerStore, pinnedKeys, keys) },
    )
}

// Navigation routes of the logged-in app for geo filters, whitelist check,
// settings, account and its sub-screens.
@Composable
private fun AnimatedContentScope.GeoFilterRoute(
    goBackFrom: (String) -> Unit,
    connectActions: VpnConnectActions,
    entry: NavBackStackEntry,
) {
    // Geo filter destination. Back closes this route, and applying settings calls reapplySettings
    // from the connect actions.
    val openPreviousFromGeoFilter = remember(goBackFrom) { { goBackFrom(ROUTE_GEO_FILTERS) } }
    GeoFilterScreen(
        onBack = openPreviousFromGeoFilter,
        onApplySettings = connectActions.reapplySettings,
    )
}

@Composable
private fun AnimatedContentScope.WhitelistRoute(
    goBackFrom: (String) -> Unit,
    entry: NavBackStackEntry,
) {
    // Whitelist check destination. Its only callback closes the route.
    val openPreviousFromWhitelist = remember(goBackFrom) {
        { goBackFrom(ROUTE_WHITELIST) }
    }
    WhitelistCheckScreen(
        onBack = openPreviousFromWhitelist,
    )
}

@Composable
private fun AnimatedContentScope.SettingsRoute(
    openScreen: (String) -> Unit,
    openTab: (BottomTab) -> Unit,
    entry: NavBackStackEntry,
) {
    // Settings destination. Restarting the home tour resets the tour before switching to the Home
    // tab, so home opens with the tour restarted.
    val openDiagnostics = remember(openScreen) { { openScreen(ROUTE_DIAGNOSTICS) } }
    val restartHomeTour = remember(openTab) {
        {
            HomeTour.restart()
            openTab(BottomTab.Home)
        }
    }
    val openRoutingSettings = remember(openScreen) { { openScreen(ROUTE_ROUTING) } }
    val openGeoFilters = remember(openScreen) { { openScreen(ROUTE_GEO_FILTERS) } }
    SettingsScreen(
        onOpenDiagnostics = openDiagnostics,
        onRestartHomeTour = restartHomeTour,
        onOpenRoutingSettings = openRoutingSettings,
        onOpenGeoFilters = openGeoFilters,
    )
}

@Composable
private fun AnimatedContentScope.AccountRoute(
    accountViewModel: AccountViewModel,
    openScreen: (String) -> Unit,
    entry: NavBackStackEntry,
) {
    // Account destination. Each callback opens one sub-screen through openScreen.
    val openVpnDevices = remember(openScreen) { { openScreen(ROUTE_VPN_DEVICES) } }
    val openFriends = remember(openScreen) { { openScreen(ROUTE_FRIENDS) } }
    val openSupport = remember(openScreen) { { openScreen(ROUTE_SUPPORT) } }
    val openDevices = remember(openScreen) { { openScreen(ROUTE_DEVICES) } }
    val openConnectLinks = remember(openScreen) { { openScreen(ROUTE_CONNECT_LINKS) } }
    AccountScreen(
        viewModel = accountViewModel,
        onOpenVpnDevices = openVpnDevices,
        onOpenFriends = openFriends,
        onOpenSupport = openSupport,
        onOpenDevices = openDevices,
        onOpenConnectLinks = openConnectLinks,
    )
}

@Composable
private fun AnimatedContentScope.VpnDevicesRoute(
    snackbarHostState: SnackbarHostState,
    accountState: State<AccountUiState>,
    viewModel: SubscriptionViewModel,
    goBackFrom: (String) -> Unit,
    entry: NavBackStackEntry,
) {
    // False when the account has no subscription, as well as when it is inactive.
    val subscriptionAllowed = loggedInAppAccountState(accountState).subscription?.active ?: false
    // A changed VPN key triggers a forced subscription reload.
    val enableSubscriptionAction = remember(viewModel) {
        { viewModel.loadSubscription(force = true) }
    }
    val openPreviousFromVpnDevices = remember(goBackFrom) {
        { goBackFrom(ROUTE_VPN_DEVICES) }
    }
    VpnDevicesScreen(
        snackbarHostState = snackbarHostState,
        hasSubscription = subscriptionAllowed,
        onKeyChanged = enableSubscriptionAction,
        onBack = openPreviousFromVpnDevices,
    )
}

@Composable
private fun AnimatedContentScope.FriendsRoute(
    snackbarHostState: SnackbarHostState,
    accountViewModel: AccountViewModel,
    viewModel: SubscriptionViewModel,
    goBackFrom: (String) -> Unit,
    entry: NavBackStackEntry,
) {
    // A bonus change forces a refresh of the account and then of the subscription.
    val refreshFriendsAfterBonusChange = remember(accountViewModel, viewModel) {
        {
            accountViewModel.refresh(force = true)
            viewModel.loadSubscription(force = true)
        }
    }
    val openPreviousFromFriends = remember(goBackFrom) {
        { goBackFrom(ROUTE_FRIENDS) }
    }
    FriendsScreen(
        snackbarHostState = snackbarHostState,
        onBonusChanged = refreshFriendsAfterBonusChange,
        onBack = openPreviousFromFriends,
    )
}

// Navigation graph of the logged-in app. The routing, geo-filter and
// diagnostics destinations are only registered when the platform provides them.
private fun NavGraphBuilder.loggedInNavGraph(
    features: PlatformFeatures,
    viewModel: SubscriptionViewModel,
    normalizedSelectedIndex: Int?,
    connectActions: VpnConnectActions,
    quickConnect: () -> Unit,
    cancelConnectPreparation: () -> Unit,
    openTab: (BottomTab) -> Unit,
    openScreen: (String) -> Unit,
    openAccount: () -> Unit,
    selectServer: (Int) -> Unit,
    pickAuto: () -> Unit,
    selectedServerStore: SelectedServerStore,
    accountViewModel: AccountViewModel,
    snackbarHostState: SnackbarHostState,
    accountState: State<AccountUiState>,
    autoMode: MutableState<Boolean>,
    autoSelecting: MutableState<Boolean>,
    requestRefresh: () -> Unit,
    proxyTester: ProxyConnectionTester?,
    selectedIndex: MutableIntState,
    scope: CoroutineScope,
    selectCountry: (String) -> Unit,
    autoCountry: State<String?>,
    pinnedKeys: MutableState<List<String>>,
    restoredKey: MutableState<String?>,
    goBackFrom: (String) -> Unit,
    navController: NavHostController,
) {
    // Registers every signed-in destination. Routing, geo filters and diagnostics are added only
    // when the platform supplies them, and navigateSingleTop relies on this when it finds no node
    // for a route.
    homeRoute(
        viewModel,
        normalizedSelectedIndex,
        connectActions,
        quickConnect,
        cancelConnectPreparation,
        openTab,
        openScreen,
        openAccount,
        selectServer,
        pickAuto,
        selectedServerStore,
        accountViewModel,
        snackbarHostState,
        accountState,
        autoMode,
        autoSelecting,
    )
    composable(ROUTE_SERVERS) {
        ServerListDestination(
            viewModel,
            connectActions,
            normalizedSelectedIndex,
            requestRefresh,
            selectServer,
            proxyTester,
            selectedServerStore,
            selectedIndex,
            snackbarHostState,
            scope,
            cancelConnectPreparation,
            quickConnect,
            openAccount,
            openScreen,
            selectCountry,
            autoMode,
            autoSelecting,
            autoCountry,
            pinnedKeys,
            restoredKey,
            it,
        )
    }
    // Without an AppRouting source the routing route is never registered, so navigating to it is
    // skipped in navigateSingleTop.
    features.appRouting?.let { appRouting ->
        composable(ROUTE_ROUTING) {
            routingScreen(appRouting, goBackFrom, openScreen, connectActions, this, it)
        }
    }
    if (features.geoData != null) {
        composable(ROUTE_GEO_FILTERS) {
            GeoFilterRoute(goBackFrom, connectActions, it)
        }
    }
    composable(ROUTE_WHITELIST) {
        WhitelistRoute(goBackFrom, it)
    }
    composable(ROUTE_SETTINGS) {
        SettingsRoute(openScreen, openTab, it)
    }
    features.diagnosticsScreen?.let { diagnosticsScreen ->
        composable(ROUTE_DIAGNOSTICS) {
            diagnosticsRoute(diagnosticsScreen, goBackFrom, scope, viewModel, openScreen, this, it)
        }
    }
    composable(ROUTE_ACCOUNT) {
        AccountRoute(accountViewModel, openScreen, it)
    }
    composable(ROUTE_VPN_DEVICES) {
        VpnDevicesRoute(snackbarHostState, accountState, viewModel, goBackFrom, it)
    }
    composable(ROUTE_FRIENDS) {
        FriendsRoute(snackbarHostState, accountViewModel, viewModel, goBackFrom, it)
    }
    composable(ROUTE_SUPPORT) {
        // Support destination. Back closes the support route.
        SupportScreen(
            snackbarHostState = snackbarHostState,
            onBack = { goBackFrom(ROUTE_SUPPORT) },
        )
    }
    composable(ROUTE_DEVICES) {
        DevicesScreen(
            snackbarHostState = snackbarHostState,
            isLoggingOut = accountState.value.isLoggingOut,
            onLogoutCurrent = { accountViewModel.logout(false) },
            onBack = { goBackFrom(ROUTE_DEVICES) },
        )
    }
    composable(ROUTE_CONNECT_LINKS) {
        ConnectLinksScreen(
            snackbarHostState = snackbarHostState,
            // Return to the account entry already on the back stack, or open it fresh.
            onOpenAccount = {
                if (!navController.popBackStack(ROUTE_ACCOUNT, inclusive = false)) {
                    openAccount()
                }
            },
            onBack = { goBackFrom(ROUTE_CONNECT_LINKS) },
        )
    }
}

/**
 * Reads the disable-animations setting when a transition is chosen.
 */
private fun animationsOff(animationsOffState: State<Boolean>): Boolean = animationsOffState.value

/**
 * Snackbar host of the signed-in shell, on the host state shared with VpnApp.
 */
@Composable
private fun loggedInSnackbar(snackbarHostState: SnackbarHostState) {
    AppSnackbarHost(snackbarHostState)
}

/**
 * Works out the padding around the nav host and provides the tab reselect flow to every
 * destination through localTabReselects.
 */
@Composable
private fun LoggedInNavHost(
    selectedTab: BottomTab?,
    wide: WideLayout?,
    tabReselects: MutableSharedFlow<BottomTab>,
    navController: NavHostController,
    viewModel: SubscriptionViewModel,
    accountState: State<AccountUiState>,
    normalizedSelectedIndex: Int?,
    connectActions: VpnConnectActions,
    autoSelecting: MutableState<Boolean>,
    quickConnect: () -> Unit,
    cancelConnectPreparation: () -> Unit,
    openTab: (BottomTab) -> Unit,
    openScreen: (String) -> Unit,
    openAccount: () -> Unit,
    selectServer: (Int) -> Unit,
    pickAuto: () -> Unit,
    selectedServerStore: SelectedServerStore,
    accountViewModel: AccountViewModel,
    snackbarHostState: SnackbarHostState,
    autoCountry: State<String?>,
    requestRefresh: () -> Unit,
    proxyTester: ProxyConnectionTester?,
    selectedIndex: MutableIntState,
    scope: CoroutineScope,
    selectCountry: (String) -> Unit,
    features: PlatformFeatures,
    goBackFrom: (String) -> Unit,
    autoMode: MutableState<Boolean>,
    pinnedKeys: MutableState<List<String>>,
    restoredKey: MutableState<String?>,
    barPadding: PaddingValues,
) {
    // The connect button rises above the bottom bar, so the bottom inset is reduced
    // by that rise (never below zero). Wide layouts and screens without a selected
    // tab have no rise.
    val rise = if (selectedTab != null && wide == null) CONNECT_BUTTON_RISE else 0.dp
    // Only top and bottom padding are kept, and the start and end sides become zero. Example: a
    // bottom padding of 80 dp with a rise of 24 dp gives 56 dp, and a bottom of 0 stays at 0.
    val innerPadding = PaddingValues(
        top = barPadding.calculateTopPadding(),
        bottom = (barPadding.calculateBottomPadding() - rise).coerceAtLeast(0.dp),
    )
    // The state object is passed down, not its value, so the transition lambdas read the setting
    // at the moment a transition runs.
    val noMotion = ServerListSettings.disableAnimations.collectAsStateWithLifecycle()
    CompositionLocalProvider(localTabReselects provides tabReselects) {
        loggedInBody(
            navController = navController,
            wide = wide,
            innerPadding = innerPadding,
            noMotion = noMotion,
            viewModel = viewModel,
            accountState = accountState,
            normalizedSelectedIndex = normalizedSelectedIndex,
            connectActions = connectActions,
            autoSelecting = autoSelecting,
            quickConnect = quickConnect,
            cancelConnectPreparation = cancelConnectPreparation,
            openTab = openTab,
            openScreen = openScreen,
            openAccount = openAccount,
            selectServer = selectServer,
            pickAuto = pickAuto,
            selectedServerStore = selectedServerStore,
            accountViewModel = accountViewModel,
            snackbarHostState = snackbarHostState,
            autoCountry = autoCountry,
            requestRefresh = requestRefresh,
            proxyTester = proxyTester,
            selectedIndex = selectedIndex,
            scope = scope,
            selectCountry = selectCountry,
            features = features,
            goBackFrom = goBackFrom,
            autoMode = autoMode,
            pinnedKeys = pinnedKeys,
            restoredKey = restoredKey,
        )
    }
}

/**
 * The nav host of the logged-in app, starting on Home. Wide layouts get a width-capped, centred
 * nav host.
 */
@Composable
@Suppress("LongParameterList")
private fun loggedInBody(
    navController: NavHostController,
    wide: WideLayout?,
    innerPadding: PaddingValues,
    noMotion: State<Boolean>,
    viewModel: SubscriptionViewModel,
    accountState: State<AccountUiState>,
    normalizedSelectedIndex: Int?,
    connectActions: VpnConnectActions,
    autoSelecting: MutableState<Boolean>,
    quickConnect: () -> Unit,
    cancelConnectPreparation: () -> Unit,
    openTab: (BottomTab) -> Unit,
    openScreen: (String) -> Unit,
    openAccount: () -> Unit,
    selectServer: (Int) -> Unit,
    pickAuto: () -> Unit,
    selectedServerStore: SelectedServerStore,
    accountViewModel: AccountViewModel,
    snackbarHostState: SnackbarHostState,
    autoCountry: State<String?>,
    requestRefresh: () -> Unit,
    proxyTester: ProxyConnectionTester?,
    selectedIndex: MutableIntState,
    scope: CoroutineScope,
    selectCountry: (String) -> Unit,
    features: PlatformFeatures,
    goBackFrom: (String) -> Unit,
    autoMode: MutableState<Boolean>,
    pinnedKeys: MutableState<List<String>>,
    restoredKey: MutableState<String?>,
) {
    // Fills the area and aligns the nav host to the top centre.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.TopCenter,
    ) {
        // Cap the content width on wide layouts; the box centers it.
        val widthModifier = if (wide != null) {
            // On wide layouts the nav host width is capped at the layout's content width, and the
            // box centres it.
            Modifier.widthIn(max = wide.contentMaxWidth)
        } else {
            Modifier
        }

        // Push and pop use the same fades. The padding is also consumed as window insets, so
        // screens inside do not add it again.
        NavHost(
            navController = navController,
            startDestination = ROUTE_HOME,
            modifier = widthModifier.padding(innerPadding).consumeWindowInsets(innerPadding),
            enterTransition = { enterFadeTransition(noMotion, this) },
            exitTransition = { exitFadeTransition(noMotion, this) },
            popEnterTransition = { enterFadeTransition(noMotion, this) },
            popExitTransition = { exitFadeTransition(noMotion, this) },
            sizeTransform = null,
        ) {
            // State is handed over as readers so destinations always see current values.
            loggedInNavGraph(
                features = features,
                viewModel = viewModel,
                normalizedSelectedIndex = normalizedSelectedIndex,
                connectActions = connectActions,
                quickConnect = quickConnect,
                cancelConnectPreparation = cancelConnectPreparation,
                openTab = openTab,
                openScreen = openScreen,
                openAccount = openAccount,
                selectServer = selectServer,
                pickAuto = pickAuto,
                selectedServerStore = selectedServerStore,
                accountViewModel = accountViewModel,
                snackbarHostState = snackbarHostState,
                accountState = accountState,
                autoMode = autoMode,
                autoSelecting = autoSelecting,
                requestRefresh = requestRefresh,
                proxyTester = proxyTester,
                selectedIndex = selectedIndex,
                scope = scope,
                selectCountry = selectCountry,
                autoCountry = autoCountry,
                pinnedKeys = pinnedKeys,
                restoredKey = restoredKey,
                goBackFrom = goBackFrom,
                navController = navController,
            )
        }
    }
}

/** Routes a profile shortcut to its sub-screen. */
private fun onProfileShortcut(
    openScreen: (String) -> Unit,
    confirmLogout: MutableState<Boolean>,
    shortcut: ProfileShortcut,
) = when (shortcut) {
    // Maps each shortcut to a route. Devices opens the VPN devices screen, not ROUTE_DEVICES.
    ProfileShortcut.Support -> openScreen(ROUTE_SUPPORT)
    ProfileShortcut.Friends -> openScreen(ROUTE_FRIENDS)
    ProfileShortcut.Devices -> openScreen(ROUTE_VPN_DEVICES)
    // Logout asks for confirmation first.
    ProfileShortcut.Logout -> setConfirmLogout(confirmLogout, true)
}

private fun onLogoutConfirmed(
    accountViewModel: AccountViewModel,
    confirmLogout: MutableState<Boolean>,
) {
    // The dialog is closed before logout starts. Unlike the deep-link switch, this logout resets
    // onboarding.
    setConfirmLogout(confirmLogout, false)
    accountViewModel.logout(resetOnboarding = true)
}

/**
 * Thin setters and getters over the shared state holders used by the handler functions.
 * setSelectedIndex, setRestoredKey and isAutoSelectingOn are public, while the others are private
 * to this file.
 */
fun setSelectedIndex(s: MutableIntState, v: Int) { s.intValue = v }

fun setRestoredKey(s: MutableState<String?>, v: String?) { s.value = v }

private fun isAutoModeOn(s: MutableState<Boolean>) = s.value
private fun setAutoMode(s: MutableState<Boolean>, v: Boolean) { s.value = v }

private fun autoCountryOf(s: State<String?>) = s.value
private fun pinnedKeysOf(s: MutableState<List<String>>) = s.value
private fun setPinnedKeys(s: MutableState<List<String>>, v: List<String>) { s.value = v }
private fun setProfileMenu(s: MutableState<TabSpot?>, v: TabSpot?) { s.value = v }
private fun setConfirmLogout(s: MutableState<Boolean>, v: Boolean) { s.value = v }

private fun loggedInAppAccountState(s: State<AccountUiState>) = s.value
private fun subscriptionStateValue(s: State<SubscriptionState>) = s.value

fun isAutoSelectingOn(s: MutableState<Boolean>) = s.value

private fun readRefreshNotifyPending(s: MutableState<Boolean>) = s.value
private fun writeRefreshNotifyPending(s: MutableState<Boolean>, v: Boolean) { s.value = v }

/**
 * Current connect step. A non-null value counts as preparing in LoggedInApp.
 */
private fun readRefreshStep(s: State<RefreshStep?>) = s.value
