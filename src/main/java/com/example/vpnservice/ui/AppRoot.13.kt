package com.example.vpnservice.ui

import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.example.vpnservice.domain.ProxyConnectionTester
import com.example.vpnservice.presentation.AccountViewModel
import com.example.vpnservice.presentation.SubscriptionViewModel
import com.example.vpnservice.servers.SelectedServerStore
import com.example.vpnservice.ui.common.AppBottomBar
import com.example.vpnservice.ui.common.BottomTab
import com.example.vpnservice.ui.common.ConnectButtonState
import com.example.vpnservice.ui.common.TabSpot
import com.example.vpnservice.ui.common.WideLayout
import com.example.vpnservice.ui.platform.PlatformFeatures
import com.example.vpnservice.vpn.VpnConnectActions
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * Logged-in shell. Narrow layouts get a bottom bar. Wide layouts get a width-capped nav host and
 * no bar. The account, selection and tab state lives here and is shared by every destination.
 */
@Composable
@Suppress("LongParameterList", "LongMethod", "CyclomaticComplexMethod")
private fun LoggedInApp(
    connectActions: VpnConnectActions,
    features: PlatformFeatures,
    wide: WideLayout?,
    connectButtonState: ConnectButtonState,
    onConnectButton: () -> Unit,
    selectCountry: (String) -> Unit,
    goBackFrom: (String) -> Unit,
) {
    val accountViewModel = koinViewModel<AccountViewModel>()
    val accountState by accountViewModel.state.collectAsState()
    val animationsOff by accountViewModel.animationsOff.collectAsState()
    val autoCountry by accountViewModel.autoCountry.collectAsState()

    val selectedServerStore = koinInject<SelectedServerStore>()
    val activeKey by selectedServerStore.activeKey.collectAsState()
    // With no active key, or a key missing from serverIndexByKey, this falls back to
    // DEFAULT_SELECTED_INDEX.
    val storedSelectedIndex = activeKey?.let { key -> accountState.serverIndexByKey[key] }
        ?: ServerList.DEFAULT_SELECTED_INDEX
    // Writing this index also writes the store with the server at that index. An out-of-range
    // index, such as -1 from indexOf for a server not in resolvedServers, passes null to select.
    var selectedIndex by concurrentMutablePreferenceIntState(storedSelectedIndex) { index ->
        selectedServerStore.select(accountState.resolvedServers.getOrNull(index))
    }
    // Passed to the graph as a value, unlike the state below, which is passed as readers.
    val normalizedSelectedIndex = ServerList.effectiveSelectedIndex(
        selectedKey = activeKey,
        accountState = accountState,
        fallbackIndex = storedSelectedIndex,
    )
    // Whether the selection highlight follows the AUTO row rather than the
    // server list.
    var autoSelecting by remember { mutableStateOf(false) }
    var autoMode by remember { mutableStateOf(false) }
    var pinnedKeys by remember { mutableStateOf(emptySet<String>()) }
    var restoredKey by remember { mutableStateOf<String?>(null) }
    // Tab spot the profile menu is anchored to, if it is open.
    var profileMenu by remember { mutableStateOf<TabSpot?>(null) }

    val quickConnect: () -> Unit = {
        connectActions.quickConnect()
    }
    val cancelConnectPreparation: () -> Unit = {
        connectActions.cancel()
    }
    val requestRefresh: () -> Unit = { accountViewModel.refresh() }

    val viewModel = koinViewModel<SubscriptionViewModel>()
    val proxyTester = koinInject<ProxyConnectionTester>()
    val snackbarHostState = remember { SnackbarHostState() }
    val scope = rememberCoroutineScope()
    val haptics = LocalHapticFeedback.current

    val navController = rememberNavController()
    val navBackStack by navController.currentBackStackEntryAsState()
    // Null means a non-tab screen is open. The bottom bar is then hidden and no tab is
    // highlighted. Saveable, so it survives recreation.
    var tabSelection by rememberSaveable { mutableStateOf<BottomTab?>(BottomTab.Dashboard) }
    // Copied into a local val because a delegated property cannot be smart-cast. The bottom bar
    // needs the non-null check to pass it as a BottomTab.
    val selectedTab = tabSelection

    // Move the app-level tab only once the destination actually opened.
    val openTab: (BottomTab) -> Unit = { target ->
        if (navigateToTab(navController, target)) {
            tabSelection = target
        }
    }

    // Does nothing until the back stack has a current destination.
    val openScreen: (String) -> Unit = openScreen@{ route ->
        val current = navBackStack?.destination?.route ?: return@openScreen
        if (navigateForward(navController, current, route) != null) {
            // The tab is cleared only when navigateForward reports that it navigated. A refused
            // navigation keeps the bar as it was.
            tabSelection = null
        }
    }
    // Goes through openScreen, so opening account settings also clears the tab selection.
    val openAccount = { openScreen(ROUTE_ACCOUNT_SETTINGS) }

    // A picker row click binds that server, then opens the screen for it;
    // the dashboard is the fallback when that screen is already the root.
    val selectServer: (Server) -> Unit = { server ->
        selectedIndex = accountState.resolvedServers.indexOf(server)
        autoSelecting = false
        if (!openServerFromPicker(navController)) {
            // Reached when openServerFromPicker returns false. The dashboard then shows the new
            // selection.
            openTab(BottomTab.Dashboard)
        }
    }

    // The AUTO row binds no server and clears any stored selection.
    val pickAuto: () -> Unit = {
        autoSelecting = true
        selectedServerStore.clear()
        if (!openServerFromPicker(navController)) openTab(BottomTab.Dashboard)
    }

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        bottomBar = {
            // Only narrow layouts show the bottom bar.
            if (selectedTab != null && wide == null) {
                AppBottomBar(
                    selected = selectedTab,
                    onTabSelected = openTab,
                    connectState = connectButtonState,
                    onConnect = onConnectButton,
                    onSpotlight = remember(haptics) {
                        { spot: TabSpot ->
                            haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                            // Anchors the profile menu to the long-pressed tab spot.
                            profileMenu = spot
                        }
                    },
                )
            }
        },
    ) { screenPadding ->
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopCenter,
        ) {
            // Cap the content width on wide layouts; the box centers it.
            val widthModifier = if (wide != null) {
                Modifier.widthIn(max = wide.contentMaxWidth)
            } else {
                Modifier
            }

            // Padding is applied before consumeWindowInsets so children do not add the scaffold
            // insets a second time. The width cap comes first, so the padding sits inside the
            // capped width. With animationsOff, all four transitions are None. A null
            // sizeTransform disables size animation between destinations.
            NavHost(
                navController = navController,
                startDestination = "home",
                modifier = widthModifier.padding(screenPadding).consumeWindowInsets(screenPadding),
                enterTransition = { if (animationsOff) EnterTransition.None else fadeIn() },
                exitTransition = { if (animationsOff) ExitTransition.None else fadeOut() },
                popEnterTransition = { if (animationsOff) EnterTransition.None else fadeIn() },
                popExitTransition = { if (animationsOff) ExitTransition.None else fadeOut() },
                sizeTransform = null,
            ) {
                // State is handed over as readers so destinations always see current values.
                dashboardGraph(
                    features = features,
                    viewModel = viewModel,
                    normalizedSelectedIndex = normalizedSelectedIndex,
                    connectActions = connectActions,
                    onQuickConnect = quickConnect,
                    onCancelConnectPreparation = cancelConnectPreparation,
                    onOpenTab = openTab,
                    onOpenScreen = openScreen,
                    onOpenAccount = openAccount,
                    onSelectServer = selectServer,
                    onSelectAuto = pickAuto,
                    selectedServerStore = selectedServerStore,
                    accountViewModel = accountViewModel,
                    snackbarHostState = snackbarHostState,
                    accountState = { accountState },
                    autoMode = { autoMode },
                    autoSelecting = { autoSelecting },
                    onRequestRefresh = requestRefresh,
                    proxyTester = proxyTester,
                    selectedIndex = { selectedIndex },
                    scope = scope,
                    onSelectCountry = selectCountry,
                    autoCountry = { autoCountry },
                    pinnedKeys = { pinnedKeys },
                    restoredKey = { restoredKey },
                    onGoBackFrom = goBackFrom,
                    navController = navController,
                )
            }
        }
    }
}
