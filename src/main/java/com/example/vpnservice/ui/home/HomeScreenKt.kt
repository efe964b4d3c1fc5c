@file:JvmName("HomeScreenKt")

package com.example.vpnservice.ui.home

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.example.vpnservice.data.mobile.PaymentMethod
import com.example.vpnservice.geodata.GeoFilterStore
import com.example.vpnservice.geodata.SmartRoutingSetupState
import com.example.vpnservice.network.WhitelistCheck
import com.example.vpnservice.presentation.AccountUiState
import com.example.vpnservice.presentation.SubscriptionViewModel
import com.example.vpnservice.ui.account.SupportUnread
import com.example.vpnservice.ui.collectSubscriptionState
import com.example.vpnservice.ui.common.HoldDrag
import com.example.vpnservice.ui.common.ScreenBlur
import com.example.vpnservice.ui.isSubscriptionLocked
import com.example.vpnservice.ui.platform.PlatformFeatures
import com.example.vpnservice.ui.platform.rememberSystemActions
import com.example.vpnservice.ui.settings.ServerListSettings
import com.example.vpnservice.update.WhatsNew
import com.example.vpnservice.vpn.VpnConnectActions
import com.example.vpnservice.vpn.VpnConnectionState
import com.example.vpnservice.vpn.VpnPlatform
import com.example.vpnservice.vpn.VpnStatusRepository
import com.example.vpnservice.vpn.monitor.AutoSwitchSettings
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch

private const val EASTER_EGG_TAPS = 5
private const val EASTER_EGG_GAP_MS = 500L
private const val EASTER_EGG_URL = "https://www.youtube.com/watch?v=7lJNwbk-dgY"
private const val QUICK_RECENT = 3
private const val TOUR_CONNECTED_PAUSE_MS = 1200L
private val UNREAD_RED = Color(0xFFE53935)
private const val COMPACT_TIP_SERVERS = 15
private const val SUPPORT_TIP_DAYS = 3
private const val FRIENDS_TIP_DAYS = 7
/**
 * 24 × 60 × 60 × 1000 = 86 400 000 ms.
 */
private const val DAY_MS = 86_400_000L
private const val LOGO_MARK_SCALE = 1.5f
private val LOGO_BACKGROUND = Color(0xFF000000)

@Composable
fun HomeScreen(
    viewModel: SubscriptionViewModel,
    accountState: AccountUiState,
    selectedIndex: Int?,
    connectActions: VpnConnectActions,
    autoMode: Boolean,
    /** Авто-выбор сервера идёт прямо сейчас. */
    autoSelecting: Boolean,
    onQuickConnect: () -> Unit,
    onCancelAutoSelect: () -> Unit,
    onOpenServers: () -> Unit,
    onOpenRouting: () -> Unit,
    onOpenGeoFilters: () -> Unit,
    onOpenWhitelistCheck: () -> Unit,
    onOpenSettings: () -> Unit,
    onOpenAccount: () -> Unit,
    onOpenDiagnostics: () -> Unit,
    onOpenConnectLinks: () -> Unit,
    onOpenSupport: () -> Unit,
    onOpenFriends: () -> Unit,
    onSelectServer: (Int?) -> Unit,
    onPickAuto: () -> Unit,
    recentServerKeys: () -> List<String>,
    onPay: (days: Int?, method: PaymentMethod) -> Unit,
    onStopAwaitingPayment: () -> Unit,
    snackbarHostState: SnackbarHostState,
) {
    val platform = rememberSystemActions()
    val scope = rememberCoroutineScope()
    val features = PlatformFeatures.current
    val vpnPlatform = VpnPlatform.current
    val appRouting = features.appRouting
    val geoData = features.geoData
    val quickAccess = features.quickAccess
    val geoFilterStore = remember { GeoFilterStore() }
    // Текущие конфиги маршрутизации и страновых фильтров; перечитываются при возврате на экран.
    var routingConfig by remember { mutableStateOf(appRouting?.load()) }
    var geoFilterConfig by remember { mutableStateOf(geoFilterStore.load()) }
    val state by viewModel.collectSubscriptionState()
    val autoSwitchSettings = remember { AutoSwitchSettings }
    val autoSwitchEnabled by autoSwitchSettings.enabled.collectAsStateWithLifecycle()
    val monitor by VpnStatusRepository.monitor.collectAsStateWithLifecycle()
    val whitelistWarning by WhitelistCheck.warning.collectAsStateWithLifecycle()
    val whitelistChecking by WhitelistCheck.checking.collectAsStateWithLifecycle()
    val ignoreRecommended by ServerListSettings.ignoreRecommended.collectAsStateWithLifecycle()
    val connectStep by vpnPlatform.connectStep.collectAsStateWithLifecycle()
    val vpnState = connectActions.vpnState
    val hiddenTips by HomeTipsStore.hidden.collectAsStateWithLifecycle()
    // Без источника геоданных сетап умной маршрутизации всегда в состоянии Idle.
    val noSetup = remember { MutableStateFlow<SmartRoutingSetupState>(SmartRoutingSetupState.Idle) }
    val setupState by (geoData?.setupState ?: noSetup).collectAsStateWithLifecycle()
    val compactList by ServerListSettings.compactList.collectAsStateWithLifecycle()
    // Закреплён ли тайл быстрого доступа; без QuickAccess — нет.
    val tileAdded = quickAccess?.tileAdded?.collectAsStateWithLifecycle()?.value ?: false
    var switchingServer by remember { mutableStateOf(false) }
    // Якорь быстрого выбора сервера: пока задан, поверх экрана открыт попап.
    var quickAnchor by remember { mutableStateOf<QuickAnchor?>(null) }
    var serverCardBounds by remember { mutableStateOf<Rect?>(null) }

    // Ключ сервера, к которому поднят туннель.
    val runningServerKey by VpnStatusRepository.currentServerKey.collectAsStateWithLifecycle()
    val haptics = LocalHapticFeedback.current
    val openQuickPickerFor = { anchor: QuickAnchor ->
        quickAnchor = anchor
        haptics.performHapticFeedback(HapticFeedbackType.LongPress)
    }

    // Обучение — активный шаг.
    val tourStep = HomeTour.step
    var homeScroll by remember { mutableStateOf<ScrollState?>(null) }
    val monitorCardInView = remember { BringIntoViewRequester() }
    // This is a counter rather than a flag, so each tap produces a new value even when the
    // highlight is already showing.
    var switchHighlight by remember { mutableIntStateOf(0) }
    // Закреплён ли виджет; без QuickAccess — нет.
    val widgetAdded = quickAccess?.widgetAdded?.collectAsStateWithLifecycle()?.value ?: false
    // Подсказки, скрытые только на этот сеанс.
    var tipsHiddenNow by remember { mutableStateOf<Set<String>>(emptySet()) }
    val locked = isSubscriptionLocked(state)
    // Подписка не обновилась, но список серверов сохранён → не ошибка, а тихое замечание.
    val showStale = state.isStale && state.error != null && !state.isLoading
        && state.servers.isNotEmpty() && !locked
    val lifecycleOwner = LocalLifecycleOwner.current

    // A null account leaves the unread count as it was.
    LaunchedEffect(accountState.account) {
        accountState.account?.let { SupportUnread.set(it.supportUnread) }
    }
    LaunchedEffect(lifecycleOwner) {
        // The refresh runs on every resume and is cancelled when the screen drops below RESUMED.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            SupportUnread.refresh()
        }
    }
    // Keyed on Unit, so this collects for as long as the screen is composed. Null keys (no tunnel)
    // are skipped, and each new non-null key triggers a check.
    LaunchedEffect(Unit) {
        VpnStatusRepository.currentServerKey.filterNotNull().collect { key ->
            AutopilotHealthCheck.runIfUnresolved(key, lifecycleOwner)
        }
    }
    // При возврате на экран перечитываем настройки, изменённые на других экранах.
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                routingConfig = appRouting?.load()
                geoFilterConfig = geoFilterStore.load()
                quickAccess?.refreshWidget()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The observer is removed when the screen leaves composition or the owner changes, so an
        // old lifecycle does not keep updating this state.
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
    // Сетап умной маршрутизации завершился — перечитываем страновые фильтры.
    LaunchedEffect(setupState) {
        // Idle is also the starting state, so the filters are read once more right after the first
        // composition.
        if (setupState == SmartRoutingSetupState.Idle) {
            geoFilterConfig = geoFilterStore.load()
        }
    }
    LaunchedEffect(Unit) {
        // Without geoData this is null and the effect ends at once. The snackbar runs in its own
        // coroutine because showSnackbar suspends until it is dismissed, and that would otherwise
        // hold back the next message.
        geoData?.setupApplied?.collect { message ->
            geoFilterConfig = geoFilterStore.load()
            scope.launch { snackbarHostState.showSnackbar(message) }
        }
    }

    Scaffold(
        topBar = {
            HomeTopBar(
                system = platform,
                features = features,
                onOpenSupport = onOpenSupport,
                onOpenWhitelistCheck = onOpenWhitelistCheck,
                onOpenSettings = onOpenSettings,
            )
        },
    ) { padding ->
        HomeBodyColumn(
            scrollState = rememberScrollState()
                .also { homeScroll = it },
            padding = padding,
            vpnState = vpnState,
            autoMode = autoMode,
            autoSelecting = autoSelecting,
            locked = locked,
            selectedIndex = selectedIndex,
            accountState = accountState,
            onQuickConnect = onQuickConnect,
            onCancelAutoSelect = onCancelAutoSelect,
            connectActions = connectActions,
            onOpenAccount = onOpenAccount,
            onOpenQuickPicker = openQuickPickerFor,
            features = features,
            onOpenServers = onOpenServers,
            onPay = onPay,
            onStopAwaitingPayment = onStopAwaitingPayment,
            vpnPlatform = vpnPlatform,
            scope = scope,
            snackbarHostState = snackbarHostState,
            geoFilterStore = geoFilterStore,
            quickAccess = quickAccess,
            tileAdded = tileAdded,
            widgetAdded = widgetAdded,
            monitorCardInView = monitorCardInView,
            autoSwitchSettings = autoSwitchSettings,
            onOpenGeoFilters = onOpenGeoFilters,
            onOpenRouting = onOpenRouting,
            onOpenDiagnostics = onOpenDiagnostics,
            onOpenConnectLinks = onOpenConnectLinks,
            onOpenSupport = onOpenSupport,
            onOpenFriends = onOpenFriends,
            serversStale = showStale,
            viewModel = viewModel,
            geoData = geoData,
            state = state,
            connectStep = connectStep,
            ignoreRecommended = ignoreRecommended,
            serverCardBounds = serverCardBounds,
            onServerCardBounds = { serverCardBounds = it },
            whitelistCheckWarning = whitelistWarning,
            onOpenWhitelistCheck = onOpenWhitelistCheck,
            whitelistChecking = whitelistChecking,
            runningServerKey = runningServerKey,
            switchingServer = switchingServer,
            onSwitchingServer = { switchingServer = it },
            geoFilterConfig = geoFilterConfig,
            routingConfig = routingConfig,
            autoSwitchEnabled = autoSwitchEnabled,
            compactList = compactList,
            switchHighlight = switchHighlight,
            onAutoServerTap = { switchHighlight++ },
            hiddenTips = hiddenTips,
            tipsHiddenNow = tipsHiddenNow,
            onHideTip = { key, persist ->
                if (persist) HomeTipsStore.hide(key) else tipsHiddenNow = tipsHiddenNow + key
            },
            monitor = monitor,
            smartRoutingSetup = setupState,
        )
    }

    val whatsNewDue by WhatsNew.due.collectAsStateWithLifecycle()
    // Обучение стартует только при активной подписке и когда не показывается «Что нового».
    LaunchedEffect(accountState.subscription?.active, accountState.subscription?.isTrial, whatsNewDue) {
        val subscription = accountState.subscription
        // With no subscription, or an inactive one, the tour never starts. It is re-evaluated when
        // active, isTrial or whatsNewDue changes.
        if (subscription?.active == true && !whatsNewDue) {
            HomeTour.startIfDue(subscription.isTrial)
        }
    }
    val tunnelUp = vpnState is VpnConnectionState.Connected
    // После подключения в шаге Connect выдерживаем паузу и переходим к шагу Switch.
    LaunchedEffect(tourStep, tunnelUp) {
        // Both values are keys, so if the tunnel drops or the step changes during the 1200 ms
        // pause, the effect is cancelled and the tour stays where it is.
        if (tourStep == TourStep.Connect && tunnelUp) {
            delay(TOUR_CONNECTED_PAUSE_MS)
            HomeTour.go(TourStep.Switch)
        }
    }
    // Для шагов обучения прокручиваем экран к нужному месту.
    LaunchedEffect(tourStep) {
        when (tourStep) {
            null -> return@LaunchedEffect
            TourStep.Welcome, TourStep.Notifications, TourStep.Connect, TourStep.Hold, TourStep.Shortcuts ->
                homeScroll?.animateScrollTo(0)
            // Any failure from bringIntoView is swallowed, so the Switch step is still shown even
            // if the card cannot be scrolled to.
            TourStep.Switch -> runCatching { monitorCardInView.bringIntoView() }
        }
    }
    tourStep?.let {
        ScreenBlur.Hold()
        HomeTourOverlay(it, tunnelUp)
    }
    quickAnchor?.let { anchor ->
        ScreenBlur.Hold()
        val connectedNow = vpnState is VpnConnectionState.Connected
        // Текущий сервер: тот, к которому поднят туннель, иначе выбранный вручную.
        val currentIndex = viewModel.resolveServerIndex(runningServerKey).takeIf { connectedNow }
            ?: selectedIndex?.takeIf { !autoMode }
        // Recent keys whose servers are gone from the list are skipped, so this can be shorter
        // than the stored history.
        val recentIndexes = recentServerKeys().mapNotNull { viewModel.resolveServerIndex(it) }
        // Timings are passed only while connected. Monitor keys that no longer resolve to an index
        // in the current list are dropped, so the map can be smaller than workingCandidates.
        val workingMs = if (connectedNow) {
            (monitor?.workingCandidates ?: emptyMap())
                .mapNotNull { (key, ms) -> viewModel.resolveServerIndex(key)?.let { it to ms } }
                .toMap()
        } else {
            emptyMap()
        }
        ServerQuickPicker(
            anchor,
            quickServers(state, currentIndex, recentIndexes, workingMs),
            autoMode,
            connectedNow,
            onPickAuto,
            { index: Int? ->
                onSelectServer(index)
                // A pick made while connected reconnects at once. A pick made while disconnected
                // only changes the selection.
                if (connectedNow) onQuickConnect()
            },
            onOpenServers,
            {
                // Clearing the anchor removes the picker and its ScreenBlur hold on the next
                // composition.
                quickAnchor = null
                HoldDrag.disarm()
            },
        )
    }
}
