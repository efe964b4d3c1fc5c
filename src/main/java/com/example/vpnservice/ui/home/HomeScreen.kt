/*
 * Builds the home tab in Compose: a top bar with the logo, a support badge and an overflow menu,
 * and a scrolling body with the subscription banner, server card, tips, tunnel monitor, load
 * errors and the routing and filter rows. HomeScreen collects shared flows and view-model state,
 * keeps screen-local state such as the scroll position, the quick-picker anchor, the card
 * coordinates and tips hidden for the session, and hands it all to HomeScreenBody. The body
 * derives a connect phase and builds its tip list through homeTips. A long press stores a
 * QuickAnchor, and while one is stored HomeScreen draws ServerQuickPicker on top, ordered by
 * quickServers; closing the picker clears the anchor and disarms the hold-drag. Routing and geo
 * filter configs are reread on every resume and after smart-routing setup, and the guided tour
 * scrolls the body to the element that each step explains.
 */
package com.example.vpnservice.ui.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.spring
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.HelpOutline
import androidx.compose.material.icons.filled.FactCheck
import androidx.compose.material.icons.filled.FilterAlt
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material.icons.outlined.Forum
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarDuration
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.SnackbarResult
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.example.vpnservice.data.mobile.PaymentMethod
import com.example.vpnservice.domain.monitor.MonitorSnapshot
import com.example.vpnservice.geodata.GeoFilterConfig
import com.example.vpnservice.geodata.GeoFilterStore
import com.example.vpnservice.geodata.SmartRoutingSetupState
import com.example.vpnservice.network.WhitelistCheck
import com.example.vpnservice.network.WhitelistWarning
import com.example.vpnservice.presentation.AccountUiState
import com.example.vpnservice.presentation.ServerTestInfo
import com.example.vpnservice.presentation.ServerTestStatus
import com.example.vpnservice.presentation.SubscriptionState
import com.example.vpnservice.presentation.SubscriptionViewModel
import com.example.vpnservice.routing.AppRoutingConfig
import com.example.vpnservice.routing.AppRoutingMode
import com.example.vpnservice.ui.account.SupportUnread
import com.example.vpnservice.ui.ServerLabel
import com.example.vpnservice.ui.collectSubscriptionState
import com.example.vpnservice.ui.common.BottomTab
import com.example.vpnservice.ui.common.HoldDrag
import com.example.vpnservice.ui.common.ScreenBlur
import com.example.vpnservice.ui.common.ScrollToTopOnReselect
import com.example.vpnservice.ui.common.StaleServersBanner
import com.example.vpnservice.ui.common.UnsupportedServersNote
import com.example.vpnservice.ui.common.WhitelistServers
import com.example.vpnservice.ui.common.WhitelistWarningCard
import com.example.vpnservice.ui.common.boundsOnScreen
import com.example.vpnservice.ui.common.holdDragSource
import com.example.vpnservice.ui.common.screenScrollbar
import com.example.vpnservice.ui.isSubscriptionLocked
import com.example.vpnservice.ui.mapSubscriptionLoadError
import com.example.vpnservice.ui.platform.AppRoutingSource
import com.example.vpnservice.ui.platform.GeoDataSource
import com.example.vpnservice.ui.platform.PlatformFeatures
import com.example.vpnservice.ui.platform.QuickAccess
import com.example.vpnservice.ui.platform.SystemActions
import com.example.vpnservice.ui.platform.TunEngineTip
import com.example.vpnservice.ui.platform.elapsedRealtimeMs
import com.example.vpnservice.ui.platform.rememberSystemActions
import com.example.vpnservice.ui.resources.*
import com.example.vpnservice.ui.serverLabel
import com.example.vpnservice.ui.settings.ServerListSettings
import com.example.vpnservice.ui.showLatest
import com.example.vpnservice.ui.vpnStatusText
import com.example.vpnservice.update.WhatsNew
import com.example.vpnservice.vpn.RefreshStep
import com.example.vpnservice.vpn.SpeedTestRequest
import com.example.vpnservice.vpn.VpnConnectActions
import com.example.vpnservice.vpn.VpnConnectionState
import com.example.vpnservice.vpn.VpnPlatform
import com.example.vpnservice.vpn.VpnStatusRepository
import com.example.vpnservice.vpn.monitor.AutoSwitchSettings
import kotlin.comparisons.compareBy
import kotlin.time.Clock
import kotlin.time.ExperimentalTime
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.getString
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

/**
 * Number of taps on the title that homeTitle needs before it opens the hidden page.
 */
private const val EASTER_EGG_TAPS = 5
/**
 * Largest allowed gap, in milliseconds, between two title taps for the count to go on rather than
 * restart at 1.
 */
private const val EASTER_EGG_GAP_MS = 500L
private const val EASTER_EGG_URL = "https://www.youtube.com/watch?v=7lJNwbk-dgY"
/**
 * Only the first three recent servers lead the quick picker. Any recent server is still flagged as
 * recent in its QuickServer, because that check uses the whole recent list.
 */
private const val QUICK_RECENT = 3
/**
 * Time the Connect tour step stays on screen after the tunnel comes up, before the tour moves to
 * Switch.
 */
private const val TOUR_CONNECTED_PAUSE_MS = 1200L
/**
 * Container colour of the unread-replies badge in the top bar.
 */
private val UNREAD_RED = Color(0xFFE53935)
/**
 * The CompactList tip needs more than this many servers. With 16 servers and the compact list off
 * it is offered; with exactly 15 it is not.
 */
private const val COMPACT_TIP_SERVERS = 15
/**
 * The Support tip is shown while the app has been used for less than 3 × DAY_MS = 259,200,000 ms
 * since HomeTipsStore.firstSeenMs.
 */
private const val SUPPORT_TIP_DAYS = 3
/**
 * The Friends tip needs more than 7 × DAY_MS = 604,800,000 ms of use, so between day 3 and day 7
 * neither the Support tip nor the Friends tip appears.
 */
private const val FRIENDS_TIP_DAYS = 7
/**
 * One day in milliseconds: 24 × 60 × 60 × 1000.
 */
private const val DAY_MS = 86_400_000L
/**
 * The logo mark is laid out at 1.5 times its box and cropped by the box's clip; a 36 dp logo draws
 * a 54 dp mark.
 */
private const val LOGO_MARK_SCALE = 1.5f
/**
 * Fill of the rounded logo box behind the mark.
 */
private val LOGO_BACKGROUND = Color(0xFF000000)

/**
 * Home tab entry point. It starts no connection itself; each user action goes out through a
 * callback, and shared state comes from singletons (VpnStatusRepository, WhitelistCheck,
 * ServerListSettings, HomeTipsStore, HomeTour, SupportUnread) and from the view model.
 * selectedIndex indexes state.servers. In auto mode it is not treated as the current server of the
 * quick picker.
 */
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
    onSelectServer: (Int) -> Unit,
    onPickAuto: () -> Unit,
    recentServerKeys: () -> List<String>,
    onPay: (months: Int, method: PaymentMethod) -> Unit,
    onStopAwaitingPayment: () -> Unit,
    snackbarHostState: SnackbarHostState,
) {
    // Used only by the top bar, to open a web page from the hidden title gesture.
    val platform = rememberSystemActions()
    val scope = rememberCoroutineScope()
    // Platform features may be absent; each null source below (appRouting, geoData, quickAccess)
    // hides the rows, tips and refreshes that depend on it.
    val features = PlatformFeatures.current
    val vpnPlatform = VpnPlatform.current
    val appRouting = features.appRouting
    val geoData = features.geoData
    val quickAccess = features.quickAccess
    // One store per composition, shared by the body, toggleAdsFilter and the resume refresh, so a
    // save from a tip and the next reload go through the same instance.
    val geoFilterStore = remember { GeoFilterStore() }
    // Текущие конфиги маршрутизации и страновых фильтров; перечитываются при возврате на экран.
    val routingConfig = remember { mutableStateOf(appRouting?.load()) }
    // Starting value; it is reloaded on each resume, whenever setup returns to Idle and after each
    // setupApplied event.
    val geoFilterConfig = remember { mutableStateOf(geoFilterStore.load()) }
    val state by viewModel.collectSubscriptionState()
    val autoSwitchSettings = remember { AutoSwitchSettings }
    val autoSwitchEnabled by autoSwitchSettings.enabled.collectAsStateWithLifecycle()
    // Latest tunnel monitor snapshot. It feeds the monitor card and, while connected, the
    // working-candidate latencies in the quick picker.
    val monitor by VpnStatusRepository.monitor.collectAsStateWithLifecycle()
    val whitelistWarning by WhitelistCheck.warning.collectAsStateWithLifecycle()
    val whitelistChecking by WhitelistCheck.checking.collectAsStateWithLifecycle()
    val ignoreRecommended by ServerListSettings.ignoreRecommended.collectAsStateWithLifecycle()
    // Current refresh step of the VPN platform, passed to connectPhase as refreshStep.
    val connectStep by vpnPlatform.connectStep.collectAsStateWithLifecycle()
    val vpnState = connectActions.vpnState
    val hiddenTips by HomeTipsStore.hidden.collectAsStateWithLifecycle()
    // Без источника геоданных сетап умной маршрутизации всегда в состоянии Idle.
    val noSetup = remember { MutableStateFlow<SmartRoutingSetupState>(SmartRoutingSetupState.Idle) }
    val setupState by (geoData?.setupState ?: noSetup).collectAsStateWithLifecycle()
    val compactList by ServerListSettings.compactList.collectAsStateWithLifecycle()
    // Закреплён ли тайл быстрого доступа; без QuickAccess — нет.
    val tileAdded = quickAccess?.tileAdded?.collectAsStateWithLifecycle()?.value ?: false
    // True while a switch to the next server is in progress. switchNextServerAction ignores taps
    // while it is set, and the monitor card shows it as testing.
    val switchingServer = remember { mutableStateOf(false) }
    // Якорь быстрого выбора сервера: пока задан, поверх экрана открыт попап.
    val quickAnchor = remember { mutableStateOf<QuickAnchor?>(null) }
    // Last placed coordinates of the server card. It stays null until the card is laid out, and
    // serverCardClick then opens the full list instead of the picker.
    val serverCardBounds = remember { mutableStateOf<LayoutCoordinates?>(null) }

    // Ключ сервера, к которому поднят туннель.
    val runningServerKey by VpnStatusRepository.currentServerKey.collectAsStateWithLifecycle()
    // Read once here, because the long-press handler runs outside composition and cannot read a
    // CompositionLocal.
    val haptics = LocalHapticFeedback.current
    // A long press arms the hold-drag, so the finger can slide onto a picker row and pick it on
    // release.
    val openQuickPickerFor = { anchor: QuickAnchor ->
        onQuickAnchorLongPress(haptics, quickAnchor, anchor)
    }

    // Обучение — активный шаг.
    val tourStep = HomeTour.step
    // The body hands its own scroll state back here, so the tour scrolls the column on screen.
    val homeScroll = remember { mutableStateOf(ScrollState(0)) }
    // Attached to TunnelMonitorCard, which exists only while connected. The Switch tour step and
    // the switch-next tip use it to scroll the card into view.
    val monitorCardInView = remember { BringIntoViewRequester() }
    // Counter that is passed to TunnelMonitorCard as switchHighlight and to runSwitchTip, which
    // the switch-next tip launches.
    val switchHighlight = remember { mutableIntStateOf(0) }
    // Закреплён ли виджет; без QuickAccess — нет.
    val widgetAdded = quickAccess?.widgetAdded?.collectAsStateWithLifecycle()?.value ?: false
    // Подсказки, скрытые только на этот сеанс.
    val tipsHiddenNow = remember { mutableStateOf<Set<TipId>>(emptySet()) }
    // Computed once per composition and used both for showStale and for hiding the server card,
    // load errors and the picker button.
    val locked = isSubscriptionLocked(state)
    // Подписка не обновилась, но список серверов сохранён → не ошибка, а тихое замечание.
    val showStale = state.isStale && state.error != null && !state.isLoading
        && state.servers.isNotEmpty() && !locked
    // Captured for the effects below; the autopilot collector keeps the owner from its first
    // composition because its key is Unit.
    val lifecycleOwner = LocalLifecycleOwner.current

    // Copies the account's unread count into SupportUnread whenever the account object changes. A
    // null account leaves the last count in place.
    LaunchedEffect(accountState.account) {
        accountState.account?.let { SupportUnread.set(it.supportUnread) }
    }
    // The block starts each time the screen reaches RESUMED and is cancelled when it drops below,
    // so every return to the screen refreshes the unread count once.
    LaunchedEffect(lifecycleOwner) {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            SupportUnread.refresh()
        }
    }
    // A single collector lives for the whole composition. It calls AutopilotHealthCheck for each
    // non-null key of the running server, including the key already present when the screen opens.
    LaunchedEffect(Unit) {
        VpnStatusRepository.currentServerKey.filterNotNull().collect { key ->
            AutopilotHealthCheck.runIfUnresolved(key, lifecycleOwner)
        }
    }
    // При возврате на экран перечитываем настройки, изменённые на других экранах.
    RefreshOnResume(appRouting, geoFilterStore, quickAccess, routingConfig, geoFilterConfig)
    // Сетап умной маршрутизации завершился — перечитываем страновые фильтры.
    LaunchedEffect(setupState) {
        // Idle is also the initial state, so the first run reloads the config that was loaded a
        // moment earlier; later runs catch the end of a download or wait.
        if (setupState == SmartRoutingSetupState.Idle) {
            geoFilterConfig.value = geoFilterStore.load()
        }
    }
    // With no geo data, the safe call skips collect and the effect ends at once. The snackbar runs
    // in its own coroutine, because showSnackbar suspends until dismissed and would otherwise hold
    // up the next setupApplied event.
    LaunchedEffect(Unit) {
        geoData?.setupApplied?.collect {
            geoFilterConfig.value = geoFilterStore.load()
            val message = getString(Res.string.smart_routing_enabled)
            scope.launch { snackbarHostState.showSnackbar(message) }
        }
    }

    // The scaffold's padding goes to the body, so the scrolling column starts below the top bar.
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
        HomeScreenBody(
            homeScroll = homeScroll,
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
            openQuick = openQuickPickerFor,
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
            showStale = showStale,
            viewModel = viewModel,
            geoData = geoData,
            state = state,
            refreshStep = connectStep,
            ignoreRecommended = ignoreRecommended,
            serverCardBounds = serverCardBounds,
            whitelistWarning = whitelistWarning,
            onOpenWhitelistCheck = onOpenWhitelistCheck,
            whitelistChecking = whitelistChecking,
            runningServerKey = runningServerKey,
            switchingServer = switchingServer,
            geoFilterConfig = geoFilterConfig,
            routingConfig = routingConfig,
            autoSwitchEnabled = autoSwitchEnabled,
            compactList = compactList,
            switchHighlight = switchHighlight,
            hiddenTips = hiddenTips,
            tipsHiddenNow = tipsHiddenNow,
            monitor = monitor,
            smartRoutingSetup = setupState,
        )
    }

    // Read before the tour effect so that showing What's New holds the tour back.
    val whatsNewDue = WhatsNew.due.collectAsStateWithLifecycle().value
    // Обучение стартует только при активной подписке и когда не показывается «Что нового».
    LaunchedEffect(accountState.subscription?.active, accountState.subscription?.isTrial, whatsNewDue) {
        // The effect reruns when the active flag, the trial flag or whatsNewDue changes.
        // Dismissing What's New with an active subscription therefore calls startIfDue again,
        // while a null subscription never starts the tour.
        val subscription = accountState.subscription
        if (subscription?.active == true && !whatsNewDue) {
            HomeTour.startIfDue(subscription.isTrial)
        }
    }
    // Only Connected counts; Connecting does not advance the tour.
    val tunnelUp = vpnState is VpnConnectionState.Connected
    // После подключения в шаге Connect выдерживаем паузу и переходим к шагу Switch.
    LaunchedEffect(tourStep, tunnelUp) {
        // If the tunnel drops during the 1200 ms pause, tunnelUp changes, the effect is cancelled
        // before go runs, and the step stays at Connect.
        if (tourStep == TourStep.Connect && tunnelUp) {
            delay(TOUR_CONNECTED_PAUSE_MS)
            HomeTour.go(TourStep.Switch)
        }
    }
    // Для шагов обучения прокручиваем экран к нужному месту.
    LaunchedEffect(tourStep) {
        // Runs once per step change. Steps whose target sits at the top animate the column back to
        // 0, and any exception from bringIntoView in the Switch step is caught by runCatching so
        // the step still shows.
        when (tourStep) {
            null -> return@LaunchedEffect
            TourStep.Welcome, TourStep.Notifications, TourStep.Connect, TourStep.Hold, TourStep.Shortcuts ->
                homeScroll.value.animateScrollTo(0)
            TourStep.Switch -> runCatching { monitorCardInView.bringIntoView() }
        }
    }
    // Composed after the Scaffold, so the tour overlay is drawn above the screen content.
    tourStep?.let {
        ScreenBlur.Hold()
        HomeTourOverlay(it, tunnelUp)
    }
    // The picker is composed only while an anchor is stored, and it is drawn above the tour
    // overlay.
    quickAnchor.value?.let { anchor ->
        ScreenBlur.Hold()
        // Example: connected with a running key that resolves to 4 gives 4; disconnected with
        // selectedIndex 2 and auto mode off gives 2; in auto mode, when connected with an
        // unresolved key, it gives null, and no server is left out of the list.
        val connectedNow = vpnState is VpnConnectionState.Connected
        // Текущий сервер: тот, к которому поднят туннель, иначе выбранный вручную.
        val currentIndex = viewModel.resolveServerIndex(runningServerKey).takeIf { connectedNow }
            ?: selectedIndex?.takeIf { !autoMode }
        // Keys that no longer resolve to a server in the current list are dropped, so a stale
        // recent entry never becomes a picker row.
        val recentIndexes = recentServerKeys().mapNotNull { viewModel.resolveServerIndex(it) }
        // Latencies from the monitor are used only while connected, and are re-keyed from server
        // key to list index; a key that does not resolve is dropped.
        val workingMs = if (connectedNow) {
            (monitor?.workingCandidates ?: emptyMap())
                .mapNotNull { (key, ms) -> viewModel.resolveServerIndex(key)?.let { it to ms } }
                .toMap()
        } else {
            emptyMap()
        }
        // Arguments are positional; the last lambda closes the picker.
        ServerQuickPicker(
            anchor,
            quickServers(state, currentIndex, recentIndexes, workingMs),
            autoMode,
            connectedNow,
            onPickAuto,
            { index: Int ->
                // A pick made while connected reconnects at once through the selection itself. A
                // pick made while disconnected only changes the selection.
                onSelectServer(index)
            },
            onOpenServers,
            {
                // Clearing the anchor removes the picker at the next composition, and disarming
                // ends the hold-drag that the long press started.
                quickAnchor.value = null
                HoldDrag.disarm()
            },
        )
    }
}

/** Top bar of the home screen: logo and title, the support badge and the overflow menu. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun HomeTopBar(
    system: SystemActions,
    features: PlatformFeatures,
    onOpenSupport: () -> Unit,
    onOpenWhitelistCheck: () -> Unit,
    onOpenSettings: () -> Unit,
) {
    // The title and actions are split into their own composables so the tap counter and menu state
    // stay local to the bar.
    TopAppBar(
        title = { homeTitle(system) },
        actions = { topBarActions(features, onOpenSupport, onOpenWhitelistCheck, onOpenSettings) },
    )
}

/**
 * Logo and title. The title is clickable with no ripple, so the hidden tap gesture gives no visual
 * hint.
 */
@Composable
private fun homeTitle(system: SystemActions) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        AppLogo(36.dp)
        Spacer(Modifier.width(12.dp))
        // Plain fields instead of Compose state: counting taps must not trigger a recomposition.
        val taps = remember { TapCounter() }
        Text(
            text = stringResource(Res.string.home_title),
            modifier = Modifier.clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
            ) {
                // Five taps on the title, each within 500 ms of the last, open a web page.
                val now = elapsedRealtimeMs()
                // Example: taps at 0, 300, 700, 1100 and 1500 ms are each within 500 ms of the
                // previous tap, so the count reaches 5, the page opens and the count resets to 0.
                // A gap of 600 ms starts again at 1.
                taps.count = if (now - taps.lastMs <= EASTER_EGG_GAP_MS) taps.count + 1 else 1
                taps.lastMs = now
                if (taps.count >= EASTER_EGG_TAPS) {
                    taps.count = 0
                    system.openWebPage(EASTER_EGG_URL)
                }
            },
        )
    }
}
/**
 * Runs in the app bar's actions slot, so the badge button, the overflow button and the menu sit in
 * one row.
 */
@Composable
private fun RowScope.topBarActions(
    features: PlatformFeatures,
    onOpenSupport: () -> Unit,
    onOpenWhitelistCheck: () -> Unit,
    onOpenSettings: () -> Unit,
) {
    // A count of 0 hides the badge button completely rather than showing an empty badge.
    val unread by SupportUnread.count.collectAsStateWithLifecycle()
    // A spring with a damping ratio of 0.5 makes the button overshoot as it scales in; on exit it
    // only shrinks and fades.
    AnimatedVisibility(
        visible = unread > 0,
        enter = scaleIn(animationSpec = spring(dampingRatio = 0.5f)) + fadeIn(),
        exit = scaleOut() + fadeOut()
    ) {
        supportBadgeContent(onOpenSupport, unread)
    }
    // Open state of the overflow menu; each item closes it before acting.
    var menuOpen by remember { mutableStateOf(false) }
    // Set from the menu and reset by the dismiss callback passed to the platform's help
    // composable.
    var modesHelpOpen by remember { mutableStateOf(false) }
    IconButton(onClick = { menuOpen = true }) {
        Icon(Icons.Default.MoreVert, contentDescription = stringResource(Res.string.home_more))
    }
    DropdownMenu(
        expanded = menuOpen,
        onDismissRequest = { menuOpen = false },
    ) {
        dropdownMenuContent(
            onOpenWhitelistCheck,
            onOpenSettings,
            features,
            closeMenu = { menuOpen = false },
            openModesHelp = { modesHelpOpen = true },
        )
    }
    // The help content is composed on every pass while the flag is set, and it is handed a lambda
    // that clears the flag to close it.
    if (modesHelpOpen) {
        features.modesHelp?.invoke { modesHelpOpen = false }
    }
}
/**
 * Mutable tap state that lives for as long as homeTitle remembers it.
 */
private class TapCounter {
    var count: Int = 0
    var lastMs: Long = 0L
}

/**
 * Support button with an unread-replies badge; counts above 9 show as "9+".
 */
@Composable
private fun supportBadgeContent(
    onClick: () -> Unit,
    unread: Int,
) {
    // Example: 3 unread shows "3" and 12 shows "9+"; the content description uses the plural
    // resource with the real count.
    IconButton(onClick = onClick) {
        BadgedBox(
            badge = {
                Badge(containerColor = UNREAD_RED, contentColor = Color.White) {
                    Text(if (unread > 9) "9+" else unread.toString())
                }
            },
        ) {
            Icon(
                imageVector = Icons.Outlined.Forum,
                contentDescription = pluralStringResource(
                    Res.plurals.support_unread,
                    unread,
                    unread,
                ),
            )
        }
    }
}

/** Items of the overflow menu; each one closes the menu before it acts. */
@Composable
private fun ColumnScope.dropdownMenuContent(
    onOpenWhitelistCheck: () -> Unit,
    onOpenSettings: () -> Unit,
    features: PlatformFeatures,
    closeMenu: () -> Unit,
    openModesHelp: () -> Unit,
) {
    // Checking the whitelist opens its own screen after the menu closes.
    DropdownMenuItem(
        text = { Text(stringResource(Res.string.whitelist_check)) },
        leadingIcon = { Icon(Icons.Default.FactCheck, contentDescription = null) },
        onClick = { closeMenu(); onOpenWhitelistCheck() },
    )
    DropdownMenuItem(
        text = { Text(stringResource(Res.string.settings_title)) },
        leadingIcon = { Icon(Icons.Default.Tune, contentDescription = null) },
        onClick = { closeMenu(); onOpenSettings() },
    )
    // Same null check as in topBarActions: without modesHelp the item is left out, so
    // openModesHelp can never set a flag that nothing would read.
    if (features.modesHelp != null) {
        DropdownMenuItem(
            text = { Text(stringResource(Res.string.modes_help_open)) },
            leadingIcon = {
                Icon(Icons.AutoMirrored.Outlined.HelpOutline, contentDescription = null)
            },
            onClick = { closeMenu(); openModesHelp() },
        )
    }
}

// Scrolling content of the home screen: subscription banner, server card, whitelist
// warning, tips, tunnel monitor, load errors, routing and geo-filter rows.
@Composable
internal fun HomeScreenBody(
  homeScroll: MutableState<ScrollState>,
  vpnState: VpnConnectionState,
  autoMode: Boolean,
  autoSelecting: Boolean,
  locked: Boolean,
  selectedIndex: Int?,
  accountState: AccountUiState,
  onQuickConnect: () -> Unit,
  onCancelAutoSelect: () -> Unit,
  connectActions: VpnConnectActions,
  onOpenAccount: () -> Unit,
  openQuick: (QuickAnchor) -> Unit,
  features: PlatformFeatures,
  onOpenServers: () -> Unit,
  onPay: (months: Int, method: PaymentMethod) -> Unit,
  onStopAwaitingPayment: () -> Unit,
  vpnPlatform: VpnPlatform,
  scope: CoroutineScope,
  snackbarHostState: SnackbarHostState,
  geoFilterStore: GeoFilterStore,
  quickAccess: QuickAccess?,
  tileAdded: Boolean,
  widgetAdded: Boolean,
  monitorCardInView: BringIntoViewRequester,
  autoSwitchSettings: AutoSwitchSettings,
  onOpenGeoFilters: () -> Unit,
  onOpenRouting: () -> Unit,
  onOpenDiagnostics: () -> Unit,
  onOpenConnectLinks: () -> Unit,
  onOpenSupport: () -> Unit,
  onOpenFriends: () -> Unit,
  showStale: Boolean,
  viewModel: SubscriptionViewModel,
  geoData: GeoDataSource?,
  state: SubscriptionState,
  refreshStep: RefreshStep?,
  ignoreRecommended: Boolean,
  serverCardBounds: MutableState<LayoutCoordinates?>,
  whitelistWarning: WhitelistWarning?,
  onOpenWhitelistCheck: () -> Unit,
  whitelistChecking: Boolean,
  runningServerKey: String?,
  switchingServer: MutableState<Boolean>,
  geoFilterConfig: MutableState<GeoFilterConfig>,
  routingConfig: MutableState<AppRoutingConfig?>,
  autoSwitchEnabled: Boolean,
  compactList: Boolean,
  switchHighlight: MutableIntState,
  hiddenTips: List<String>,
  tipsHiddenNow: MutableState<Set<TipId>>,
  monitor: MonitorSnapshot?,
  smartRoutingSetup: SmartRoutingSetupState,
  padding: PaddingValues,
) {
  // The scroll state belongs to the body; it is written into homeScroll on each composition so the
  // tour effects in HomeScreen scroll this column.
  val scroll = rememberScrollState()
  homeScroll.value = scroll
  ScrollToTopOnReselect(BottomTab.Home) { scroll.scrollTo(0) }
  // The scaffold padding is applied before the scroll and the 16 dp padding after it, so the inner
  // padding scrolls with the content while the bars stay clear.
  Column(
      modifier = Modifier.fillMaxSize()
          .padding(padding)
          .screenScrollbar(scroll)
          .verticalScroll(scroll)
          .padding(16.dp),
      verticalArrangement = Arrangement.spacedBy(12.dp),
      horizontalAlignment = Alignment.Start,
  ) {
    // connectPhase combines the VPN state, auto-selection, lock, selection, server tests, refresh
    // step and list state into one phase. rememberSettledPhase wraps the result in an object that
    // exposes the phase and release.
    val settled = rememberSettledPhase(connectPhase(
      vpnState,
      autoMode,
      autoSelecting,
      locked,
      selectedIndex,
      state.servers,
      state.serverTests,
      state.testProgressKey,
      refreshStep,
      !ignoreRecommended,
      state.isListPending,
    ))
    val phase = settled.phase
    // The banner receives the phase together with connect, cancel and disconnect actions, so it is
    // the main control for starting and stopping the tunnel.
    HomeSubscriptionBanner(
        state = accountState,
        phase = phase,
        onQuickConnect = onQuickConnect,
        onCancelAutoSelect = remember(settled, onCancelAutoSelect) {
          {
            // Release runs before the caller's cancel. The lambda is rebuilt when the settled
            // object or the callback changes.
            settled.release()
            onCancelAutoSelect()
          }
        },
        onDisconnect = connectActions.disconnect,
        onOpenSubscription = onOpenAccount,
        // Only offered when there is a list to pick from.
        onOpenServers = if (!locked && state.servers.isNotEmpty()) onOpenServers else null,
        modifier = Modifier.padding(bottom = 4.dp),
    )
    // Optional banner supplied by the platform.
    features.updateBanner?.invoke()
    // Error state
    if (vpnState is VpnConnectionState.Error && phase is ConnectPhase.Idle) {
      // The error text appears only when the phase has settled to Idle; during any other phase it
      // stays hidden.
      Text(
        text = vpnStatusText(vpnState),
        color = MaterialTheme.colorScheme.error,
        style = MaterialTheme.typography.bodySmall,
        textAlign = TextAlign.Center,
        modifier = Modifier.fillMaxWidth(),
      )
    }
    // Server the card points at: the leader while selecting, the phase's server
    // while connecting, otherwise the picked server unless auto mode is on.
    if (!locked) {
    // A selectedIndex outside the list yields null, and so does auto mode when no phase supplies a
    // server.
    val selectedLabel = when {
      phase is ConnectPhase.Selecting -> phase.leader
      phase !is ConnectPhase.Refreshing && phase != ConnectPhase.Locked && phase !is ConnectPhase.Idle ->
        phase.server
      else -> selectedIndex
        ?.let { index -> state.servers.getOrNull(index) }
        ?.let(::serverLabel)
        ?.takeUnless { autoMode }
    }
    // serverCardBounds is not a key: it is a MutableState read when the click runs, so the latest
    // coordinates are used without rebuilding the lambda.
    val onCardClick = remember(openQuick, onOpenServers, phase, selectedLabel, autoMode) {
      {
        serverCardClick(
          openQuick = openQuick,
          onOpenServers = onOpenServers,
          serverCardBounds = serverCardBounds,
          phase = phase,
          selectedLabel = selectedLabel,
          autoMode = autoMode,
        )
      }
    }
    // Without servers the chevron gets no click handler.
    val chevronClick = if (state.servers.isNotEmpty()) onCardClick else null
    // holdDragSource lets a finger that pressed the card slide on to a picker row; the positioned
    // callback records where the card sits.
    HomeServerCard(
      phase,
      selectedLabel,
      autoMode,
      onOpenServers,
      chevronClick,
      // The card's on-screen bounds are kept for the server picker.
      Modifier.holdDragSource().onGloballyPositioned { coords ->
        recordServerCardBounds(serverCardBounds, coords)
      },
    )
    } // !locked

    // Renewal reminder shown shortly before the subscription ends.
    if (expiresSoon(accountState)) ExpiringSubscriptionCard(
      state = accountState,
      onPay = onPay,
      onStopAwaitingPayment = onStopAwaitingPayment,
    )

    // Whitelist warning; the running server is marked while connected or connecting.
    // The card is built only while a warning exists. The running server index is passed only while
    // connected or connecting; otherwise it is null and no server is marked.
    if (whitelistWarning != null) {
      // Retry starts a new whitelist check, and dismiss goes directly to WhitelistCheck.
      WhitelistWarningCard(
        warning = whitelistWarning,
        checking = whitelistChecking,
        onRetry = { WhitelistCheck.check() },
        onDismiss = WhitelistCheck::dismiss,
        onDetails = onOpenWhitelistCheck,
        whitelistServers = WhitelistServers.of(
          state.servers,
          viewModel.resolveServerIndex(runningServerKey).takeIf {
            vpnState is VpnConnectionState.Connected || vpnState is VpnConnectionState.Connecting
          },
        ),
      )
    }

    // Connected is the only state that shows the monitor card and moves the tips carousel below
    // the other cards.
    val isConnected = vpnState is VpnConnectionState.Connected
    // switchingServer is a remembered MutableState, so it does not need to be a key; the lambda
    // reads its current value on each tap.
    val onSwitchNext = remember(vpnPlatform, scope, snackbarHostState) {
      { switchNextServerAction(vpnPlatform, scope, switchingServer, snackbarHostState) }
    }
    // This flag adds the ConnectFailed tip and removes the general Diagnostics tip.
    val tipsVpnError = vpnState is VpnConnectionState.Error
    // The geo config only counts when geo data is available.
    val tipsGeoConfig = if (geoData != null) geoFilterConfig.value else null
    // Null when the platform has no app routing, in which case the AppRouting tip is never
    // offered.
    val tipsRouting = routingConfig.value
    // Brings the monitor card into view, highlights its switch action and switches.
    val onTipsSwitchNext = remember(scope, monitorCardInView, onSwitchNext) {
      {
        // The trailing Unit makes the lambda return Unit instead of the launched Job, so it fits
        // the () -> Unit parameter of homeTips.
        scope.launch { runSwitchTip(monitorCardInView, onSwitchNext, switchHighlight) }
        Unit
      }
    }
    // This only enables auto-switch; the tip never turns it off.
    val onTipsEnableAutoSwitch = remember(autoSwitchSettings) {
      { autoSwitchSettings.setAutoSwitchEnabled(true) }
    }
    // isConnected is a key, so toggleAdsFilter always gets the current connection state.
    val onTipsEnableAdBlocking = remember(
      geoFilterStore, isConnected, snackbarHostState, scope,
    ) {
      {
        // The geoFilterConfig state is read when the toggle runs, not when the lambda is built, so
        // consecutive taps toggle the latest config.
        toggleAdsFilter(
          geoFilterStore = geoFilterStore,
          isConnected = isConnected,
          snackbarHostState = snackbarHostState,
          scope = scope,
          geoFilterConfig = geoFilterConfig,
        )
      }
    }
    // The engine tip is dropped when it does not apply. tunEngineToSingBox is true only when the tip
    // exists and its switch goes to sing-box, so the button names the engine it moves to.
    val tunTip = features.tunEngineTip?.takeIf { it.applies() }
    // This is read from the platform tip even when applies() is false; in that case tunTip is null
    // and no engine tip is built.
    val tunEngineToSingBox = features.tunEngineTip?.toSingBox() == true
    // Hidden tips are dropped; pinned tips always stay.
    val allTips = homeTips(
      tipsVpnError,
      tipsGeoConfig,
      geoFilterStore.hasSavedChoice(),
      tipsRouting,
      autoSwitchEnabled,
      state.servers.size,
      compactList,
      quickAccess,
      tileAdded,
      widgetAdded,
      isConnected,
      onTipsSwitchNext,
      onTipsEnableAutoSwitch,
      onTipsEnableAdBlocking,
      onOpenGeoFilters,
      onOpenRouting,
      if (features.diagnosticsScreen != null) onOpenDiagnostics else null,
      tunTip,
      tunEngineToSingBox,
      onOpenConnectLinks,
      onOpenSupport,
      onOpenFriends,
    ).filter { it.id.pinned || (it.id.name !in hiddenTips && it.id !in tipsHiddenNow.value) }
    // At most five regular tips, followed by the pinned ones.
    val tips = allTips.filterNot { it.id.pinned }.take(5) + allTips.filter { it.id.pinned }
    // The lambda is remembered on scope and snackbar only; tipsHiddenNow is a stable state
    // reference.
    val onHideTip = remember(scope, snackbarHostState) {
      { id: TipId -> hideTipAction(scope, tipsHiddenNow, snackbarHostState, id) }
    }
    // Example: with 7 unpinned tips and 1 pinned tip, the carousel shows the first 5 unpinned tips
    // in homeTips order, then the pinned one. While disconnected it sits above the filter rows.
    if (!isConnected && tips.isNotEmpty()) {
      HomeTipsCarousel(
        tips,
        onHideTip,
        Modifier.padding(top = 4.dp),
      )
    }
    // Live tunnel stats: only meaningful while connected (hidden otherwise).
    if (isConnected) {
      // The monitor card is attached to the bring-into-view requester, which the tour and the
      // switch tip use.
      TunnelMonitorCard(
        snapshot = monitor,
        onSpeedTest = remember(vpnPlatform, snackbarHostState, scope) {
          {
            // Only a Busy answer is reported; any other result of the speed test gives no feedback
            // here.
            if (vpnPlatform.runSpeedTest() == SpeedTestRequest.Busy) {
              snackbarHostState.showLatest(scope, Res.string.monitor_speed_busy)
            }
          }
        },
        testing = switchingServer.value,
        onCheckNow = remember(vpnPlatform) { { vpnPlatform.probeNow() } }.takeIf { vpnPlatform.canProbeNow },
        onNextServer = onSwitchNext,
        switchHighlight = switchHighlight.intValue,
        modifier = Modifier.bringIntoViewRequester(monitorCardInView),
      )
    }
    // The error is mapped to text once here, and the plain error text below is suppressed while
    // this banner shows.
    if (showStale) StaleServersBanner(
      state.updatedAtMs,
      state.error?.let { mapSubscriptionLoadError(it, state.errorMessage) },
    )
    // While loading or locked, neither the error nor the unsupported-servers note is shown.
    if (!state.isLoading && !locked) {
      // Load error with retry
      val error = state.error
      if (error != null && !showStale) {
        Text(
          text = mapSubscriptionLoadError(error, state.errorMessage),
          color = MaterialTheme.colorScheme.error,
          style = MaterialTheme.typography.bodyMedium,
        )
        // Passes true to loadSubscription for the retry.
        OutlinedButton(
          onClick = remember(viewModel) { { viewModel.loadSubscription(true) } },
          modifier = Modifier.fillMaxWidth(),
        ) { Text(stringResource(Res.string.retry)) }
      } else if (state.servers.isNotEmpty()) {
        // Shown only when the list loaded without an error.
        UnsupportedServersNote(state.unsupportedServerCount)
      }
    }
    // routingSummary is null without an app routing source. The auto-switch tile writes the
    // setting directly.
    HomeTiles(
      routingSummary = routingConfig.value?.let { routingSummary(it) },
      onOpenRouting = onOpenRouting,
      autoSwitchEnabled = autoSwitchEnabled,
      onAutoSwitchChange = remember(autoSwitchSettings) { autoSwitchSettings::setAutoSwitchEnabled },
    )
    // The geo filter row exists only when the platform supplies geo data.
    if (geoData != null) {
      // Setup progress is shown while downloading, or while geo filtering is still unset.
      val setup = smartRoutingSetup.takeIf { it is SmartRoutingSetupState.Downloading }
        ?: smartRoutingSetup.takeIf {
          // Example: Downloading at 0.42 shows 42 in the text and a progress of 0.42. Waiting
          // appears only while filters are off and no choice is saved; Idle in that case falls
          // through to the filter summary.
          !geoFilterConfig.value.filtersEnabled && !geoFilterStore.hasSavedChoice()
        }
      HomeRow(
        icon = Icons.Default.FilterAlt,
        text = when (setup) {
          is SmartRoutingSetupState.Downloading -> stringResource(
            Res.string.smart_routing_downloading_home,
            (setup.fraction * 100).toInt(),
          ).replace("%%", "%")
          // After formatting, the resource's doubled percent sign is collapsed to one by the
          // replace call.
          SmartRoutingSetupState.Waiting -> stringResource(Res.string.smart_routing_waiting_home)
          else -> geoFilterSummary(geoFilterConfig.value)
        },
        onClick = onOpenGeoFilters,
        progress = (setup as? SmartRoutingSetupState.Downloading)?.fraction,
      )
    }
    // While connected, the tips sit below the other cards.
    if (isConnected && tips.isNotEmpty()) {
      // While connected, the same tips are shown below the filter rows instead of above the
      // monitor.
      HomeTipsCarousel(
        tips,
        onHideTip,
        Modifier.padding(top = 4.dp),
        true,
      )
    }
  }
}

/**
 * Opens the quick picker on the server card, redrawn as its anchor. Until the card has been placed
 * on screen there is nothing to anchor on, so the tap opens the full server list instead.
 */
private fun serverCardClick(
    openQuick: (QuickAnchor) -> Unit,
    onOpenServers: () -> Unit,
    serverCardBounds: MutableState<LayoutCoordinates?>,
    phase: ConnectPhase,
    selectedLabel: ServerLabel?,
    autoMode: Boolean,
) {
    // The fallback applies when nothing has been recorded yet or the recorded coordinates are no
    // longer attached; `return onOpenServers()` returns its Unit result.
    val coords = serverCardBounds.value?.takeIf { it.isAttached } ?: return onOpenServers()
    // The anchor carries the card's current screen bounds, the list fallback and a composable that
    // redraws the card with the phase and label captured when the user tapped.
    openQuick(
        QuickAnchor(coords.boundsOnScreen(), onOpenServers) { tap ->
            HomeServerCard(phase, selectedLabel, autoMode, tap)
        },
    )
}

/** Keeps the server card's coordinates; their screen bounds are read when the picker opens. */
private fun recordServerCardBounds(serverCardBounds: MutableState<LayoutCoordinates?>, coords: LayoutCoordinates) {
    // The coordinates object is stored as is; bounds are computed only when a click needs them, so
    // a late layout change is still picked up.
    serverCardBounds.value = coords
}

/**
 * Moves the tunnel to the next server that answers; a tap while a switch runs is ignored. The
 * outcome comes as a snackbar.
 */
private fun switchNextServerAction(
    vpnPlatform: VpnPlatform,
    scope: CoroutineScope,
    switchingServer: MutableState<Boolean>,
    snackbarHostState: SnackbarHostState,
) {
    // The guard and the flag make repeated taps a no-op until the switch is finished.
    if (switchingServer.value) return
    switchingServer.value = true
    // The request is made synchronously on the tap; waiting for its outcome and reporting it
    // happen in runSwitchToNextServer on the screen's scope.
    val request = vpnPlatform.requestNextServer()
    scope.launch { runSwitchToNextServer(request, switchingServer, snackbarHostState, scope) }
}

/**
 * Turns the ad-blocking list of the site filters on or off; a running tunnel takes the change when
 * it reconnects, which a snackbar says.
 */
private fun toggleAdsFilter(
    geoFilterStore: GeoFilterStore,
    isConnected: Boolean,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
    geoFilterConfig: MutableState<GeoFilterConfig>,
) {
    // Example: enabled ids {x} become {x, ADS_FILTER}, and a second call turns them back into {x};
    // the rest of the config is copied unchanged.
    val config = geoFilterConfig.value
    val ids = config.enabledFilterIds
    val changed = config.copy(enabledFilterIds = if (ADS_FILTER in ids) ids - ADS_FILTER else ids + ADS_FILTER)
    // The config is saved before the state is updated, so a reload on resume reads the same value
    // the screen shows.
    geoFilterStore.save(changed)
    geoFilterConfig.value = changed
    // The snackbar appears only while connected; a disconnected tunnel uses the new list at its
    // next start.
    if (isConnected) snackbarHostState.showLatest(scope, Res.string.geo_filter_apply_text)
}

/**
 * Filter id that is toggled by the ad-blocking tip; the BlockAds tip checks for the same id.
 */
private const val ADS_FILTER = "geosite-category-ads"

/** Hides a tip for this session; unless the snackbar's undo is taken, it stays hidden for good. */
private fun hideTipAction(
    scope: CoroutineScope,
    tipsHiddenNow: MutableState<Set<TipId>>,
    snackbarHostState: SnackbarHostState,
    id: TipId,
) {
    // The tip disappears at once from this session's list, before the snackbar appears.
    tipsHiddenNow.value = tipsHiddenNow.value + id
    scope.launch {
        // The result stays false unless the undo action is taken, so a dismissed or timed-out
        // snackbar leads to the permanent hide.
        var undone = false
        try {
            undone = snackbarHostState.showSnackbar(
                message = getString(Res.string.tips_hidden),
                actionLabel = getString(Res.string.tips_undo),
                duration = SnackbarDuration.Short,
            ) == SnackbarResult.ActionPerformed
        } finally {
            // A snackbar cut short by another message, or by leaving the screen, still hides it.
            if (undone) tipsHiddenNow.value = tipsHiddenNow.value - id else HomeTipsStore.hide(id)
        }
    }
}

// Builds the list of home tips shown for the current state, each tip with its title, text and action.
@OptIn(ExperimentalTime::class)
@Composable
private fun homeTips(
    connectFailed: Boolean,
    geoFilterConfig: GeoFilterConfig?,
    smartRoutingEnabled: Boolean,
    appRoutingConfig: AppRoutingConfig?,
    autoSwitchEnabled: Boolean,
    serverCount: Int,
    compactList: Boolean,
    quickAccess: QuickAccess?,
    tileAdded: Boolean,
    widgetAdded: Boolean,
    connected: Boolean,
    onConnectNextServer: () -> Unit,
    onEnableAutoSwitch: () -> Unit,
    onEnableAdBlocking: () -> Unit,
    onOpenGeoFiltering: () -> Unit,
    onOpenAppRouting: () -> Unit,
    onOpenDiagnostics: (() -> Unit)?,
    tunEngineTip: TunEngineTip?,
    tunEngineToSingBox: Boolean,
    onOpenConnectionLinks: () -> Unit,
    onOpenSupport: () -> Unit,
    onOpenFriends: () -> Unit,
): List<HomeTip> {
    // The elapsed time is recomputed on every composition, so the Support and Friends tips switch
    // over without a restart once the thresholds pass.
    val usedForMs =
        Clock.System.now().toEpochMilliseconds() - HomeTipsStore.firstSeenMs
    // Tips are listed in display order; the caller keeps the first five unpinned tips, so the
    // earlier groups win when many apply.
    return buildList {
        // 1. Ситуативные - показываем в момент проблемы или сразу после событий.
        if (connectFailed && onOpenDiagnostics != null) {
            // Needs a diagnostics screen to open. The general Diagnostics tip further down is left
            // out in exactly this case, so only one of the two appears.
            add(
                HomeTip(
                    id = TipId.ConnectFailed,
                    tone = TipTone.Situation,
                    titleRes = Res.string.tip_failed_title,
                    textRes = Res.string.tip_failed_text,
                    action = TipAction.Open(Res.string.tip_failed_action, onOpenDiagnostics),
                ),
            )
        }
        // The third argument comes from geoFilterStore.hasSavedChoice(): this tip appears when geo
        // data exists, filters are off and a choice has been saved.
        if (geoFilterConfig != null &&
            !geoFilterConfig.filtersEnabled &&
            smartRoutingEnabled
        ) {
            add(
                HomeTip(
                    id = TipId.RuDirect,
                    tone = TipTone.Setup,
                    titleRes = Res.string.tip_ru_title,
                    textRes = Res.string.tip_ru_text,
                    action = TipAction.Open(Res.string.tip_ru_action, onOpenGeoFiltering),
                ),
            )
        }
        // The toggle only enables auto-switch; once it is on, this tip is no longer built.
        if (!autoSwitchEnabled) {
            add(
                HomeTip(
                    id = TipId.AutoSwitch,
                    tone = TipTone.Setup,
                    titleRes = Res.string.tip_switch_title,
                    textRes = Res.string.tip_switch_text,
                    action = TipAction.Toggle(
                        Res.string.tip_switch_action,
                        onEnableAutoSwitch,
                    ),
                ),
            )
        }
        // A null config, or any mode other than ALL, produces no tip.
        if (appRoutingConfig?.mode == AppRoutingMode.ALL) {
            add(
                HomeTip(
                    id = TipId.AppRouting,
                    tone = TipTone.Setup,
                    titleRes = Res.string.tip_apps_title,
                    textRes = Res.string.tip_apps_text,
                    action = TipAction.Open(Res.string.tip_apps_action, onOpenAppRouting),
                ),
            )
        }
        // Предлагаем вручную сменить движок VPN.
        tunEngineTip?.let { tip ->
            val actionRes = if (tunEngineToSingBox) {
                Res.string.tip_tun_engine_to_singbox
            } else {
                Res.string.tip_tun_engine_to_xray
            }
            // The button text names the engine chosen by tunEngineToSingBox; the action calls
            // switchEngine on the platform tip.
            add(
                HomeTip(
                    id = TipId.TunEngine,
                    tone = TipTone.Situation,
                    titleRes = Res.string.tip_tun_engine_title,
                    textRes = Res.string.tip_tun_engine_text,
                    action = TipAction.Open(actionRes, tip::switchEngine),
                ),
            )
        }
        // 2. Полезные - узнал и пользуюсь.
        if (connected) {
            // Wrapped in followed, so the first tap hides the tip permanently and then starts the
            // switch.
            add(
                HomeTip(
                    id = TipId.SwitchNext,
                    tone = TipTone.Benefit,
                    titleRes = Res.string.tip_switch_next_title,
                    textRes = Res.string.tip_switch_next_text,
                    action = TipAction.Open(
                        Res.string.tip_switch_next_action,
                        followed(TipId.SwitchNext, onConnectNextServer),
                    ),
                ),
            )
        }
        if (geoFilterConfig != null &&
            geoFilterConfig.filtersEnabled &&
            ADS_FILTER !in geoFilterConfig.enabledFilterIds
        ) {
            // Once the ads filter is enabled, the condition fails and the tip drops out of the
            // list.
            add(
                HomeTip(
                    id = TipId.BlockAds,
                    tone = TipTone.Benefit,
                    titleRes = Res.string.tip_ads_title,
                    textRes = Res.string.tip_ads_text,
                    action = TipAction.Toggle(Res.string.tip_ads_action, onEnableAdBlocking),
                ),
            )
        }
        // Turning on the compact list through the toggle removes this tip at the next composition.
        if (serverCount > COMPACT_TIP_SERVERS && !compactList) {
            add(
                HomeTip(
                    id = TipId.CompactList,
                    tone = TipTone.Benefit,
                    titleRes = Res.string.tip_compact_title,
                    textRes = Res.string.tip_compact_text,
                    action = TipAction.Toggle(
                        Res.string.tip_compact_action,
                        { ServerListSettings.setCompactList(true) },
                    ),
                ),
            )
        }
        // 3. Предварительные - подключить при желании.
        if (quickAccess != null && !tileAdded) {
            // Both variants use the QuickTile id. When the platform cannot request a tile, the
            // action only hides the tip permanently, because the text explains the manual steps.
            add(
                if (quickAccess.canRequestAddTile) {
                    HomeTip(
                        id = TipId.QuickTile,
                        tone = TipTone.Benefit,
                        titleRes = Res.string.tip_tile_title,
                        textRes = Res.string.tip_tile_text,
                        action = TipAction.Open(
                            Res.string.tip_tile_action,
                            { quickAccess.requestAddTile() },
                        ),
                    )
                } else {
                    HomeTip(
                        id = TipId.QuickTile,
                        tone = TipTone.Benefit,
                        titleRes = Res.string.tip_tile_title,
                        textRes = Res.string.tip_tile_text_manual,
                        action = TipAction.Open(
                            Res.string.tip_tile_action_manual,
                            followed(TipId.QuickTile, { }),
                        ),
                    )
                },
            )
        }
        if (quickAccess != null && !widgetAdded) {
            // Unlike the tile check, canRequestAddWidget is a call, evaluated on every
            // composition.
            add(
                if (quickAccess.canRequestAddWidget()) {
                    HomeTip(
                        id = TipId.HomeWidget,
                        tone = TipTone.Benefit,
                        titleRes = Res.string.tip_widget_title,
                        textRes = Res.string.tip_widget_text,
                        action = TipAction.Open(
                            Res.string.tip_widget_action,
                            { quickAccess.requestAddWidget() },
                        ),
                    )
                } else {
                    HomeTip(
                        id = TipId.HomeWidget,
                        tone = TipTone.Benefit,
                        titleRes = Res.string.tip_widget_title,
                        textRes = Res.string.tip_widget_text_manual,
                        action = TipAction.Open(
                            Res.string.tip_tile_action_manual,
                            followed(TipId.HomeWidget, { }),
                        ),
                    )
                },
            )
        }
        // Offered whenever diagnostics exist and the last attempt did not fail; its action opens
        // the same screen as ConnectFailed.
        if (onOpenDiagnostics != null && !connectFailed) {
            add(
                HomeTip(
                    id = TipId.Diagnostics,
                    tone = TipTone.Situation,
                    titleRes = Res.string.tip_diagnostics_title,
                    textRes = Res.string.tip_diagnostics_text,
                    action = TipAction.Open(Res.string.tip_failed_action, onOpenDiagnostics),
                ),
            )
        }
        // 4. Другие устройства - показываем всегда.
        add(
            HomeTip(
                id = TipId.OtherDevices,
                tone = TipTone.Devices,
                titleRes = Res.string.tip_devices_title,
                textRes = Res.string.tip_devices_text,
                action = TipAction.Open(
                    Res.string.tip_devices_action,
                    followed(TipId.OtherDevices, onOpenConnectionLinks),
                ),
            ),
        )
        // 5. Друзья. Поддержка - первые три дня после первого входа.
        if (usedForMs < SUPPORT_TIP_DAYS * DAY_MS) {
            // No time check sits on the Gift tip below; only Support and Friends depend on
            // usedForMs.
            add(
                HomeTip(
                    id = TipId.Support,
                    tone = TipTone.Friends,
                    titleRes = Res.string.tip_support_title,
                    textRes = Res.string.tip_support_text,
                    action = TipAction.Open(
                        Res.string.tip_support_action,
                        followed(TipId.Support, onOpenSupport),
                    ),
                ),
            )
        }
        // Пригласить друзей - больше чем через неделю после первого входа.
        if (usedForMs > FRIENDS_TIP_DAYS * DAY_MS) {
            // The action hides the tip permanently and then opens the friends screen.
            add(
                HomeTip(
                    id = TipId.Friends,
                    tone = TipTone.Friends,
                    titleRes = Res.string.tip_friends_title,
                    textRes = Res.string.tip_friends_text,
                    action = TipAction.Open(
                        Res.string.tip_friends_action,
                        followed(TipId.Friends, onOpenFriends),
                    ),
                ),
            )
        }
        // Added unconditionally, and its action is not wrapped in followed, so opening the friends
        // screen from it leaves the tip visible.
        add(
            HomeTip(
                id = TipId.Gift,
                tone = TipTone.Friends,
                titleRes = Res.string.tip_gift_title,
                textRes = Res.string.tip_gift_text,
                action = TipAction.Open(Res.string.tip_gift_action, onOpenFriends),
            ),
        )
    }
}

/**
 * Up to three recently used servers first, then servers already checked (fastest first),
 * then all the others; out-of-range indices and the currently connected server are dropped,
 * and duplicates removed.
 */
private fun quickServers(
    state: SubscriptionState,
    currentIndex: Int?,
    recent: List<Int>,
    checked: Map<Int, Long>,
): List<QuickServer> {
    // Indices outside the test list yield null.
    fun test(index: Int): ServerTestInfo? =
        state.serverTests.getOrNull(index)

    // Latency of a successfully tested server: proxy latency, falling back to the TCP ping.
    fun tested(index: Int): Long? {
        val info = test(index)
        // Example: Success with a proxy latency of 120 gives 120; Success with no proxy latency
        // and a TCP ping of 45 gives 45; any other status gives null.
        return info?.takeIf { it.status == ServerTestStatus.Success }?.let { it.proxyLatencyMs ?: it.tcpPingMs }
    }

    /**
     * A latency in checked takes precedence over the stored test result. A negative check is no
     * latency.
     */
    fun latency(index: Int): Long? =
        checked[index]?.takeIf { it >= 0 && index in state.servers.indices } ?: tested(index)

    // Example: checked[3] = -1 with no successful test makes server 3 failed; a server with no
    // check and no test result is neither failed nor tested.
    fun failed(index: Int): Boolean =
        latency(index) == null && (index in checked || test(index)?.status == ServerTestStatus.Failed)

    // Sort rank: tested servers first, failed ones last, the rest in between.
    fun rankOfIndex(index: Int): Int {
        // Rank is the first sort key: 0 for servers with a latency, 1 for unknown ones, 2 for
        // failed ones.
        return when {
            latency(index) != null -> 0
            failed(index) -> 2
            else -> 1
        }
    }

    // Servers in ranks 1 and 2 all score 0 here, so within those ranks the name decides the order.
    fun latencyOfIndex(index: Int): Long =
        latency(index) ?: 0L

    // Candidate indices are the positions in the current server list.
    val valid = state.servers.indices
    val order = buildList {
        // Recent servers go first, then checked servers in ascending latency, then every server in
        // rank order.
        addAll(recent.take(QUICK_RECENT))
        addAll(checked.entries.sortedBy { it.value }.map { it.key })
        addAll(valid.sortedWith(compareBy({ rankOfIndex(it) }, { latencyOfIndex(it) }, { serverLabel(state.servers[it]).name })))
    }
        .filter { it in valid && it != currentIndex }
        .distinct()
    // Example: recent [5, 2, 5, 9] gives [5, 2, 5]; checked {7 → 80, 2 → 40} adds [2, 7]. Then the
    // full sorted list follows. With currentIndex 2 the filter drops 2, and distinct keeps the
    // first 5, giving 5, 7, and the rest.
    return order.map { index ->
        QuickServer(
            index,
            serverLabel(state.servers[index]),
            latency(index),
            index in recent,
            failed(index),
        )
    }
}

@Composable
private fun AppLogo(size: Dp) {
    // The corner radius is a sixth of the size: a 36 dp logo gets 6 dp corners.
    val shape = RoundedCornerShape(size / 6)
    Box(
        modifier = Modifier
            .size(size)
            .clip(shape)
            .background(LOGO_BACKGROUND),
        contentAlignment = Alignment.Center,
    ) {
        // requiredSize ignores the box's constraints, so the mark overflows the box and the clip
        // crops its edges.
        Image(
            painter = painterResource(Res.drawable.logo_mark),
            contentDescription = null,
            modifier = Modifier.requiredSize(size * LOGO_MARK_SCALE),
        )
    }
}

/** One-line geo filter status. */
@Composable
private fun geoFilterSummary(config: GeoFilterConfig): String =
    if (!config.filtersEnabled) {
        // When filters are off, the text says they are off rather than giving a count.
        stringResource(Res.string.home_filters_off)
    } else {
        // The count covers every enabled filter id, including the ads list.
        stringResource(Res.string.home_filters, config.enabledFilterIds.size)
    }

/** One-line per-app routing status. */
@Composable
private fun routingSummary(config: AppRoutingConfig): String = when (config.mode) {
    // One branch per mode; the list modes show how many packages are in the list.
    AppRoutingMode.ALL -> stringResource(Res.string.home_routing_all)
    AppRoutingMode.ALLOW_LIST -> stringResource(Res.string.home_routing_allow, config.packageNames.size)
    AppRoutingMode.DISALLOW_LIST -> stringResource(Res.string.home_routing_disallow, config.packageNames.size)
}

// Long press on a quick anchor: haptic feedback, arm the hold-drag and remember the anchor.
private fun onQuickAnchorLongPress(
    haptics: HapticFeedback,
    quickAnchor: MutableState<QuickAnchor?>,
    anchor: QuickAnchor,
) {
    // Order matters: the feedback fires first, then HoldDrag is armed before the anchor is set, so
    // the picker opens with the drag already active.
    haptics.performHapticFeedback(HapticFeedbackType.LongPress)
    HoldDrag.arm()
    quickAnchor.value = anchor
}

/**
 * Refreshes the routing state when the app comes back to the foreground.
 */
@Composable
private fun RefreshOnResume(
    appRouting: AppRoutingSource?,
    geoFilterStore: GeoFilterStore,
    quickAccess: QuickAccess?,
    routingConfig: MutableState<AppRoutingConfig?>,
    geoFilterConfig: MutableState<GeoFilterConfig>,
) {
    // The owner of the current composition; its lifecycle decides when the refresh runs.
    val lifecycleOwner = LocalLifecycleOwner.current
    // The observer is registered again when any key changes. The two MutableStates come from
    // remember, so they are stable and not keys.
    DisposableEffect(lifecycleOwner, appRouting, geoFilterStore, quickAccess) {
        val observer = LifecycleEventObserver { owner: LifecycleOwner, event: Lifecycle.Event ->
            onResumeRefresh(appRouting, geoFilterStore, quickAccess, routingConfig, geoFilterConfig, owner, event)
        }
        // A lifecycle sends a new observer the events up to its current state, so registering
        // while the screen is resumed also runs the refresh at once.
        lifecycleOwner.lifecycle.addObserver(observer)
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }
}

/** Re-read the persisted routing and filter settings on resume. */
private fun onResumeRefresh(
    appRouting: AppRoutingSource?,
    geoFilterStore: GeoFilterStore,
    quickAccess: QuickAccess?,
    routingConfig: MutableState<AppRoutingConfig?>,
    geoFilterConfig: MutableState<GeoFilterConfig>,
    owner: LifecycleOwner,
    event: Lifecycle.Event,
) {
    // Every other lifecycle event is ignored, and so is the owner.
    if (event == Lifecycle.Event.ON_RESUME) {
        routingConfig.value = appRouting?.load()
        geoFilterConfig.value = geoFilterStore.load()
        // Show the true connection status when the service isn't running.
        VpnStatusRepository.syncIfServiceNotRunning()
        // Refresh the home-screen widget.
        quickAccess?.refreshPinned()
    }
}

// Hides the tip once the user follows it, then opens the destination.
private fun followed(id: TipId, open: () -> Unit): () -> Unit = {
    HomeTipsStore.hide(id)
    open()
}
