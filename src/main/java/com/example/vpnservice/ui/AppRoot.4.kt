package com.example.vpnservice.ui

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.blur
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.example.vpnservice.data.mobile.SubscriptionInfo
import com.example.vpnservice.di.AppContainer
import com.example.vpnservice.network.WhitelistCheck
import com.example.vpnservice.servers.AutoSelect
import com.example.vpnservice.servers.SelectedServerStore
import com.example.vpnservice.ui.account.LogoutConfirmDialog
import com.example.vpnservice.ui.account.ProfileQuickMenu
import com.example.vpnservice.ui.account.ProfileShortcut
import com.example.vpnservice.ui.common.AppSideBar
import com.example.vpnservice.ui.common.BottomTab
import com.example.vpnservice.ui.common.ConnectButtonState
import com.example.vpnservice.ui.common.HoldDrag
import com.example.vpnservice.ui.common.LocalWideLayout
import com.example.vpnservice.ui.common.ScreenBlur
import com.example.vpnservice.ui.common.TabSpot
import com.example.vpnservice.ui.platform.PlatformFeatures
import com.example.vpnservice.ui.platform.rememberConfigurationChangeCheck
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.auto_select_none
import com.example.vpnservice.ui.resources.country_none
import com.example.vpnservice.ui.resources.whitelist_switching
import com.example.vpnservice.vpn.RecoveryServer
import com.example.vpnservice.vpn.VpnConnectionState
import com.example.vpnservice.vpn.VpnPlatform
import com.example.vpnservice.vpn.VpnStatusRepository
import com.example.vpnservice.vpn.monitor.RotationHops
import com.example.vpnservice.vpn.rememberConnectActions
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

@Composable
private fun LoggedInApp(snackbarHostState: SnackbarHostState) {
    val navController = rememberNavController()
    val viewModel = sharedViewModel { AppContainer.createSubscriptionViewModel() }
    val accountViewModel = sharedViewModel { AppContainer.createAccountViewModel() }
    val session = viewModel<SignedInSessionFlags> {
        SignedInSessionFlags(SharedViewModelHolder.sessionPrefs)
    }
    val platform = VpnPlatform.current
    val features = PlatformFeatures.current
    val tester = platform.proxyTester
    val selectedServerStore = remember { SelectedServerStore() }
    // -1 means nothing selected and maps to a null rawSelected. It is saveable, so it survives
    // recreation.
    var selectedServerIndex by rememberSaveable { mutableIntStateOf(-1) }
    // Null until the stored key loads in the effect below. Effects that need it return early while
    // it is null.
    var prevSelectedKey by remember { mutableStateOf<String?>(null) }
    var autoSelect by remember { mutableStateOf(selectedServerStore.loadAuto()) }
    val rawSelected = selectedServerIndex.takeIf { it >= 0 }
    val scope = rememberCoroutineScope()
    LaunchedEffect(Unit) { prevSelectedKey = selectedServerStore.loadKey() }
    val liveTunnelKey by VpnStatusRepository.currentServerKey.collectAsStateWithLifecycle()
    // The server actually in the tunnel becomes the stored selection, unless it is already stored,
    // is a rotation hop, or is the recovery server while a fixed server is chosen. The index is
    // updated only if the key still resolves.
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
            viewModel.resolveServerIndex(key)?.let { selectedServerIndex = it }
        }
    }
    LaunchedEffect(Unit) {
        VpnStatusRepository.switchOutcomes.collect { selectedServerIndex = it }
    }
    LaunchedEffect(Unit) { platform.reportDeviceOnce() }
    InitialLoadEffect(session, viewModel = viewModel, accountViewModel = accountViewModel)
    AccountEventsHandler(
        accountViewModel = accountViewModel,
        subViewModel = viewModel,
        snackbarHostState = snackbarHostState,
    )
    val accountUi by accountViewModel.state.collectAsStateWithLifecycle()
    // Counts auth as checked while loading or when no error is present.
    AccountSwitchPrompt(
        account = accountUi.account,
        authChecked = accountUi.isLoading || accountUi.error == null,
        onSwitchAccount = { accountViewModel.logout(resetOnboarding = false) },
        snackbarHostState = snackbarHostState,
    )
    val connectActions = rememberConnectActions(platform, viewModel, rawSelected, snackbarHostState)
    val subState by collectSubscriptionState(viewModel)
    // Re-maps the stored key to an index whenever the server list, the stored key, the live tunnel
    // or the mode changes. It does nothing until keys exist and the stored key has loaded.
    LaunchedEffect(subState.serverKeys, prevSelectedKey, liveTunnelKey, autoSelect) {
        val keys = subState.serverKeys
        if (keys.isEmpty()) return@LaunchedEffect
        // Probe-fallback на резерв: пометить UI им, но не сохранять как
        // выбор пользователя.
        val liveStepKey =
            liveTunnelKey?.takeIf { !autoSelect && it != prevSelectedKey && it == RecoveryServer.key }
        if (liveStepKey != null) {
            viewModel.resolveServerIndex(liveStepKey)?.let { selectedServerIndex = it }
            return@LaunchedEffect
        }
        val key = prevSelectedKey ?: return@LaunchedEffect
        val index = viewModel.resolveServerIndex(key)
        if (index != null) {
            selectedServerIndex = index
            // If the index resolves to a different key in the current list, that key replaces the
            // stored one, so later lookups use the current spelling.
            val resolved = keys.getOrNull(index)
            if (resolved != null && resolved != key) {
                selectedServerStore.saveKey(resolved)
                prevSelectedKey = resolved
            }
        } else {
            // A stored key absent from the list clears the selection rather than keeping a stale
            // index.
            selectedServerIndex = -1
        }
    }

    // The flag is saveable but the job is not. After recreation the flag may be true with no job,
    // which the restart effect below handles.
    val autoSelecting = rememberSaveable { mutableStateOf(false) }
    // Lets coroutines that outlive a recomposition call the latest connectActions rather than the
    // one captured at launch.
    val connectActionsState = rememberUpdatedState(connectActions)
    // A plain holder, so swapping the job never triggers recomposition.
    val autoSelectJob = remember {
        object {
            var job: Job? = null
        }
    }
    // The busy flag is cleared before the result is handled, on every path, including when no
    // tester exists. Abandoned is silent. The key is stored only when adopt agrees, but the
    // connect always runs for a pick.
    val runAutoSelect: suspend () -> Unit = {
        val autoTester = tester
        if (autoTester == null) {
            autoSelecting.value = false
        } else {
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
                    if (AutoSelect.adopt(result.key, selectedServerStore, autoSelect, prevSelectedKey)) {
                        prevSelectedKey = result.key
                    }
                    connectActionsState.value.connectTo(result.index)
                }
            }
        }
    }
    // The flag is set before launch, so the button turns busy at once.
    val startAutoSelect: () -> Unit = {
        autoSelecting.value = true
        autoSelectJob.job = scope.launch { runAutoSelect() }
    }
    val cancelAutoSelect: () -> Unit = {
        autoSelectJob.job?.cancel()
        autoSelectJob.job = null
        autoSelecting.value = false
    }
    // Флаг автовыбора переживает пересоздание экрана, а задача — нет:
    // если подбор был в процессе, поднимаем его заново.
    LaunchedEffect(Unit) {
        // The isActive check keeps a live job from being doubled.
        if (autoSelecting.value && autoSelectJob.job?.isActive != true) runAutoSelect()
    }
    val onConnect: () -> Unit = {
        onConnectFromList(viewModel, tester, startAutoSelect, autoSelect,
            prevSelectedKey, selectedServerIndex, connectActionsState, autoSelecting)
    }
    val runConnectAction: () -> Unit = {
        onLibBuildDownload(
            session = session,
            platform = platform,
            viewModel = viewModel,
            autoSelecting = autoSelecting,
            prevSelectedKey = prevSelectedKey,
            autoSelect = autoSelect,
        )
    }
    // Запрос подключения извне (например, плитка быстрых настроек) — тот же
    // путь, что и у кнопки коннекта.
    val connectRequested by platform.connectRequested.collectAsStateWithLifecycle()
    // The request is consumed before the state check, so an ignored request is not replayed on the
    // next change.
    LaunchedEffect(connectRequested) {
        if (connectRequested != true) return@LaunchedEffect
        platform.consumeConnectRequest()
        // Коннект уже поднят или поднимается — второй не заводим.
        val state = VpnStatusRepository.state.value
        if (state is VpnConnectionState.Connected || state is VpnConnectionState.Connecting) return@LaunchedEffect
        runConnectAction()
    }
    LaunchedEffect(session) { session.connectOutcome.filterNotNull().collect { onConnect() } }
    val changingConfigurations = rememberConfigurationChangeCheck()
    // A configuration change keeps the preparation and the busy flag. Any other disposal cancels
    // preparation and clears the flag.
    DisposableEffect(session) {
        onDispose {
            if (!changingConfigurations()) {
                session.cancelConnectPreparation()
                autoSelecting.value = false
            }
        }
    }
    // Отмена подготовки подключения: сессия, тесты серверов и автовыбор.
    val cancelActions: () -> Unit = {
        session.cancelConnectPreparation()
        viewModel.cancelServerTests()
        cancelAutoSelect()
    }
    LaunchedEffect(Unit) {
        // distinctUntilChanged fires only when the key list itself changes, not on other state
        // updates.
        viewModel.state.map { it.serverKeys }.distinctUntilChanged()
            .collect { keys -> viewModel.onServerKeysChanged(keys) }
    }

    // Holds the subscription a forced reload was issued for. Compared with !=, it limits reloads
    // to one per distinct value. It is not saveable, so recreation allows another.
    var lockedReloadFor by remember { mutableStateOf<SubscriptionInfo?>(null) }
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
    // Set only by a manual refresh, so the notifier reports user-requested refreshes. The notifier
    // clears it through its callback.
    var refreshNotifyPending by remember { mutableStateOf(false) }
    val requestRefresh: () -> Unit = {
        refreshNotifyPending = true
        viewModel.loadSubscription(true)
    }
    val onOpenScreen: (String) -> Unit = { route ->
        navController.navigate(route) { launchSingleTop = true }
    }
    // Pops only if still on that route, so a late or repeated back call cannot pop another screen.
    val goBackFrom: (String) -> Unit = { route ->
        if (navController.currentDestination?.route == route) navController.popBackStack()
    }
    val openAccount: () -> Unit = {
        navController.navigate("account") { launchSingleTop = true }
    }
    SubscriptionRefreshNotifier(
        subState.isLoading,
        subState.status,
        subState.isStale,
        refreshNotifyPending,
        { refreshNotifyPending = false },
        snackbarHostState,
    )
    val backStackEntry by navController.currentBackStackEntryAsState()
    // Must mirror the route table in onOpenTab. Other routes give no selected tab.
    val selectedTab = when (backStackEntry?.destination?.route) {
        "account" -> BottomTab.Profile
        "home" -> BottomTab.Home
        "settings" -> BottomTab.Settings
        "servers" -> BottomTab.Servers
        else -> null
    }
    // One buffered slot lets tryEmit succeed with no waiting collector. Further reselects while it
    // is full are dropped.
    val tabReselects = remember { MutableSharedFlow<BottomTab>(extraBufferCapacity = 1) }
    val onOpenTab: (BottomTab) -> Unit = { tab ->
        if (tab == selectedTab) {
            // Повторный тап по открытой вкладке — сигнал её экрану.
            tabReselects.tryEmit(tab)
        } else {
            val route = when (tab) {
                BottomTab.Profile -> "account"
                BottomTab.Home -> "home"
                BottomTab.Settings -> "settings"
                BottomTab.Servers -> "servers"
                else -> null
            }
            if (route != null) navController.navigate(route) { launchSingleTop = true }
        }
    }
    val connectStep by platform.connectStep.collectAsStateWithLifecycle()
    // Preparation covers both the platform connect step and a running auto-select.
    val preparing = connectStep != null || autoSelecting.value
    val onIndexSelect: (Int) -> Unit = { index ->
        onServerSelected(index, rawSelected, selectedServerStore, autoSelect, autoSelecting,
            prevSelectedKey, snackbarHostState, viewModel, scope,
            stopAutoSelect = cancelAutoSelect,
            setAutoSelect = { autoSelect = it }, setSelectedIndex = { selectedServerIndex = it },
            setPrevKey = { prevSelectedKey = it }, connect = { connectActions.connectTo(index) })
    }

    // Переподбор сервера при поднятом подключении: сообщение, подбор рабочего
    // сервера и переподключение на него.
    fun repickConnected(message: StringResource) {
        // Without a tester nothing happens. Any earlier pick is cancelled before a new one starts.
        val repickTester = tester ?: return
        autoSelectJob.job?.cancel()
        autoSelecting.value = true
        snackbarHostState.showLatest(scope, message)
        autoSelectJob.job = scope.launch {
            val result = AutoSelect.awaitPick(viewModel, repickTester)
            autoSelecting.value = false
            // Reconnects only to a different server. Any other result just clears the busy flag.
            if (result is AutoSelect.Result.Picked && result.index != rawSelected) {
                selectedServerIndex = result.index
                if (AutoSelect.adopt(result.key, selectedServerStore, autoSelect, prevSelectedKey)) {
                    prevSelectedKey = result.key
                }
                connectActions.connectTo(result.index)
            }
        }
    }

    val onAutoSelect: () -> Unit = {
        onAutoPick(selectedServerStore, connectActions, runConnectAction, autoSelect, tester,
            rawSelected, viewModel, repick = ::repickConnected,
            setAutoSelect = { autoSelect = it }, setSelectedIndex = { selectedServerIndex = it },
            setPrevKey = { prevSelectedKey = it })
    }
    val autoCountry by SelectedServerStore.country.collectAsStateWithLifecycle()
    // In-memory copy of pinned keys, replaced through onPinnedKeysChange.
    var pinnedMem by remember { mutableStateOf(selectedServerStore.pinnedKeys()) }
    val noCountry = stringResource(Res.string.country_none)
    val onCountrySelect: (String) -> Unit = { country ->
        onCountryPick(country, selectedServerStore, noCountry, rawSelected,
            connectActions, autoSelect, viewModel, tester, repick = ::repickConnected)
    }

    val whitelistMode by WhitelistCheck.whitelistOn.collectAsStateWithLifecycle()
    // Runs only when whitelist mode turns on while connected. It switches only if the current
    // server is not a whitelist server and the list prefers them.
    LaunchedEffect(whitelistMode) {
        if (!whitelistMode) return@LaunchedEffect
        if (connectActionsState.value.vpnState !is VpnConnectionState.Connected) return@LaunchedEffect
        val servers = viewModel.state.value.servers
        val connectedIdx = viewModel.resolveServerIndex(VpnStatusRepository.currentServerKey.value)
            ?: return@LaunchedEffect
        val current = servers.getOrNull(connectedIdx) ?: return@LaunchedEffect
        if (AutoSelect.isWhitelistServer(current) || !AutoSelect.prefersWhitelistServers(servers)) return@LaunchedEffect
        repickConnected(Res.string.whitelist_switching)
    }

    // Order sets precedence: connected, then disconnecting, then connecting or preparing as busy.
    // Idle needs servers and an unlocked subscription.
    val connectButton = when {
        connectActions.vpnState is VpnConnectionState.Connected -> ConnectButtonState.Connected
        connectActions.vpnState is VpnConnectionState.Disconnecting -> ConnectButtonState.Disconnecting
        connectActions.vpnState is VpnConnectionState.Connecting || preparing -> ConnectButtonState.Busy
        subState.servers.isNotEmpty() && !isSubscriptionLocked(subState) -> ConnectButtonState.Idle
        else -> ConnectButtonState.Unavailable
    }
    // Pressing while connecting disconnects. While disconnecting, presses are ignored.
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

    val quickMenuSpot = remember { mutableStateOf<TabSpot?>(null) }
    var confirmLogout by rememberSaveable { mutableStateOf(false) }
    val haptics = LocalHapticFeedback.current
    // Пока активна заслонка — основной контент размыт (анимированно вкл/выкл).
    val blurRadius by androidx.compose.animation.core.animateDpAsState(
        targetValue = if (ScreenBlur.active) 14.dp else 0.dp,
        animationSpec = androidx.compose.animation.core.tween(220), label = "screenBlur",
    )
    val wide = LocalWideLayout.current
    // The blur covers the sidebar and all content. The quick menu and logout dialog are drawn
    // after the Row, so they stay sharp.
    Row(modifier = Modifier.blur(blurRadius)) {
        if (wide != null) {
            val connectedServerName =
                rawSelected?.let { subState.servers.getOrNull(it) }
            AppSideBar(
                selected = selectedTab,
                onSelect = onOpenTab,
                connectState = connectButton,
                onConnect = onConnectButton,
                connectedServerName = connectedServerName,
                footer = wide.sideBarFooter,
            )
        }
        // Zero insets mean the Scaffold adds no system-bar padding. The content handles insets
        // itself. On wide layouts the bottom bar is hidden, not removed.
        Scaffold(
            modifier = Modifier.weight(1f),
            bottomBar = {
                BottomTabBar(
                    selected = selectedTab,
                    onSelect = onOpenTab,
                    connectState = connectButton,
                    onConnect = onConnectButton,
                    haptics = haptics,
                    onShowProfileMenu = { spot -> quickMenuSpot.value = spot },
                    hidden = wide != null,
                )
            },
            snackbarHost = { SnackbarHost(snackbarHostState) },
            contentWindowInsets = WindowInsets(0, 0, 0, 0),
        ) { contentPadding ->
            LoggedInNavHost(
                navController = navController,
                contentPadding = contentPadding,
                selectedTab = selectedTab,
                wide = wide,
                tabReselects = tabReselects,
                viewModel = viewModel,
                accountViewModel = accountViewModel,
                accountState = accountUi,
                selectedIndex = rawSelected,
                connectActions = connectActions,
                autoSelecting = autoSelecting.value,
                autoSelect = autoSelect,
                selectedKey = prevSelectedKey,
                selectedServerStore = selectedServerStore,
                pinnedKeys = pinnedMem,
                onPinnedKeysChange = { pinnedMem = it },
                autoCountry = autoCountry,
                features = features,
                proxyTester = tester,
                snackbarHostState = snackbarHostState,
                scope = scope,
                onQuickConnect = runConnectAction,
                onCancelPreparation = cancelActions,
                onOpenTab = onOpenTab,
                onOpenScreen = onOpenScreen,
                onOpenAccount = openAccount,
                onSelectServer = onIndexSelect,
                onPickAuto = onAutoSelect,
                onSelectCountry = onCountrySelect,
                onRequestRefresh = requestRefresh,
                onGoBack = goBackFrom,
                onSelectedIndexChange = { selectedServerIndex = it },
            )
        }
    }

    val quickSpot = quickMenuSpot.value
    // The screen stays blurred while the menu is open. Dismissing clears the anchor and disarms
    // the hold-drag.
    quickSpot?.let { spot ->
        ScreenBlur.Hold()
        ProfileQuickMenu(
            anchor = spot,
            onShortcut = { shortcut: ProfileShortcut ->
                when (shortcut) {
                    ProfileShortcut.Logout -> confirmLogout = true
                    else -> onOpenScreen(shortcut.route)
                }
            },
            onDismiss = {
                quickMenuSpot.value = null
                HoldDrag.disarm()
            },
        )
    }

    if (confirmLogout) LogoutConfirmDialog(
        onConfirm = {
            confirmLogout = false
            accountViewModel.logout(resetOnboarding = true)
        },
        onDismiss = { confirmLogout = false },
    )
}
