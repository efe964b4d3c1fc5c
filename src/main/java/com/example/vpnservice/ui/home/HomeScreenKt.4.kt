package com.example.vpnservice.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.ScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FilterAlt
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.vpnservice.domain.monitor.MonitorSnapshot
import com.example.vpnservice.geodata.GeoFilterConfig
import com.example.vpnservice.geodata.GeoFilterStore
import com.example.vpnservice.geodata.SmartRoutingSetupState
import com.example.vpnservice.network.WhitelistCheck
import com.example.vpnservice.network.WhitelistWarning
import com.example.vpnservice.presentation.AccountUiState
import com.example.vpnservice.presentation.SubscriptionUiState
import com.example.vpnservice.presentation.SubscriptionViewModel
import com.example.vpnservice.routing.AppRoutingConfig
import com.example.vpnservice.ui.mapSubscriptionLoadError
import com.example.vpnservice.ui.serverLabel
import com.example.vpnservice.ui.showLatest
import com.example.vpnservice.ui.vpnStatusText
import com.example.vpnservice.ui.common.BottomTab
import com.example.vpnservice.ui.common.holdDragSource
import com.example.vpnservice.ui.common.screenScrollbar
import com.example.vpnservice.ui.common.ScrollToTopOnReselect
import com.example.vpnservice.ui.common.StaleServersBanner
import com.example.vpnservice.ui.common.UnsupportedServersNote
import com.example.vpnservice.ui.common.WhitelistServers
import com.example.vpnservice.ui.common.WhitelistWarningCard
import com.example.vpnservice.ui.platform.GeoDataSource
import com.example.vpnservice.ui.platform.PlatformFeatures
import com.example.vpnservice.ui.platform.QuickAccess
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.monitor_speed_busy
import com.example.vpnservice.ui.resources.retry
import com.example.vpnservice.ui.resources.smart_routing_downloading_home
import com.example.vpnservice.ui.resources.smart_routing_waiting_home
import com.example.vpnservice.vpn.SpeedTestRequest
import com.example.vpnservice.vpn.VpnConnectActions
import com.example.vpnservice.vpn.VpnConnectionState
import com.example.vpnservice.vpn.VpnPlatform
import com.example.vpnservice.vpn.monitor.AutoSwitchSettings
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.stringResource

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
  openQuick: (LayoutCoordinates?) -> Unit,
  features: PlatformFeatures,
  onOpenServers: () -> Unit,
  onPay: (String, String) -> Unit,
  onStopAwaitingPayment: () -> Unit,
  vpnPlatform: VpnPlatform,
  scope: CoroutineScope,
  snackbarHostState: SnackbarHostState,
  geoFilterStore: GeoFilterStore,
  quickAccess: QuickAccess,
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
  state: SubscriptionUiState,
  refreshStep: Int,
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
  val scroll = rememberScrollState()
  // The same remembered instance is handed to the caller on every recomposition, so code outside
  // this body can read or drive the home scroll position.
  homeScroll.value = scroll
  // Reselecting the Home tab jumps back to the top of this column.
  ScrollToTopOnReselect(BottomTab.Home) { scroll.scrollTo(0) }
  Column(
      modifier = Modifier.fillMaxSize()
          .padding(padding)
          .screenScrollbar(scroll)
          .verticalScroll(scroll)
          .padding(16.dp),
      verticalArrangement = Arrangement.spacedBy(12.dp),
      horizontalAlignment = Alignment.Start,
  ) {
    // Everything below reads the settled phase, not the raw result of connectPhase, so the banner
    // and the server card always agree on one phase.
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
    HomeSubscriptionBanner(
        state = accountState,
        phase = phase,
        onQuickConnect = onQuickConnect,
        onCancelAutoSelect = remember(settled, onCancelAutoSelect) {
          {
            // The settled phase is released before the cancel callback runs, in that order.
            settled.release()
            onCancelAutoSelect()
          }
        },
        onDisconnect = connectActions.disconnect,
        onOpenSubscription = onOpenAccount,
        // Only offered when there is a list to pick from.
        onOpenServers = if (!locked && state.servers.isNotEmpty()) openQuick else null,
        modifier = Modifier.padding(bottom = 4.dp),
    )
    // Only platforms that supply an update banner show one.
    features.updateBanner?.invoke()
    // Error state
    if (vpnState is VpnConnectionState.Error && phase is ConnectPhase.Idle) {
      // The error text appears only when the phase is idle, so it is not shown alongside an active
      // connect, select or refresh phase.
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
    // In auto mode with an idle phase this is null even when an index is picked. An index past the
    // end of the list also gives null.
    val selectedLabel = when {
      phase is ConnectPhase.Selecting -> phase.leader
      // Every phase other than Selecting, Refreshing, Locked and Idle carries its own server
      // label, which wins over the picked index.
      phase !is ConnectPhase.Refreshing && phase != ConnectPhase.Locked && phase !is ConnectPhase.Idle ->
        phase.server
      else -> selectedIndex
        ?.let { index -> state.servers.getOrNull(index) }
        ?.let(::serverLabel)
        ?.takeUnless { autoMode }
    }
    // serverCardBounds is a MutableState read at click time, so it does not need to be a remember
    // key.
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
    // With an empty server list the chevron gets no click handler.
    val chevronClick = if (state.servers.isNotEmpty()) onCardClick else null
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
    val runningKey = runningServerKey
    // The card is built only while a warning exists. The running server index is passed only while
    // connected or connecting; otherwise it is null and no server is marked.
    if (whitelistWarning != null) {
      WhitelistWarningCard(
        warning = whitelistWarning,
        checking = whitelistChecking,
        onRecheckInApp = { WhitelistCheck.check() },
        onExternalCheck = WhitelistCheck::check,
        onOpenCheckTool = onOpenWhitelistCheck,
        servers = WhitelistServers.of(
          servers = state.servers,
          selected = viewModel.resolveServerIndex(runningKey).takeIf {
            vpnState is VpnConnectionState.Connected || vpnState is VpnConnectionState.Connecting
          },
        ),
      )
    }

    val isConnected = vpnState is VpnConnectionState.Connected
    // switchingServer is a state holder, not a value, so it is left out of the keys and the lambda
    // still sees its current value.
    val onSwitchNext = remember(vpnPlatform, scope, snackbarHostState) {
      { switchNextServerAction(vpnPlatform, scope, switchingServer, snackbarHostState) }
    }
    val tipsVpnError = vpnState is VpnConnectionState.Error
    // The geo config only counts when geo data is available.
    val tipsGeoConfig = if (geoData != null) geoFilterConfig.value else null
    val tipsRouting = routingConfig.value
    val tipsAutoSwitchOn = autoSwitchEnabled
    val tipsCompactOn = compactList
    // Brings the monitor card into view and highlights its switch action.
    val onTipsReselect = remember(scope, monitorCardInView, onSwitchNext) {
      {
        // bringIntoView suspends, so it runs in a coroutine. The highlight counter is bumped only
        // after scrolling finishes, and the monitor card reacts to the changed count.
        scope.launch {
          monitorCardInView.bringIntoView()
          switchHighlight.intValue++
        }
        // Without this the lambda would return the Job from launch instead of Unit.
        Unit
      }
    }
    val onTipsEnableAutoSwitch = remember(autoSwitchSettings) {
      { autoSwitchSettings.setAutoSwitchEnabled(true) }
    }
    // isConnected is a key, so toggleGeoFilter always gets the current connection state.
    val onTipsEnableGeoFilter = remember(
      geoFilterStore, isConnected, snackbarHostState, scope,
    ) {
      {
        toggleGeoFilter(
          geoFilterStore = geoFilterStore,
          isConnected = isConnected,
          snackbarHostState = snackbarHostState,
          scope = scope,
          geoFilterConfig = geoFilterConfig,
        )
      }
    }
    // The engine tip is dropped when it does not apply. singBoxAvailable is true only when the tip
    // exists and toSingBox() returns true.
    val tunTip = features.tunEngineTip?.takeIf { it.applies() }
    val singBoxAvailable = features.tunEngineTip?.toSingBox() == true
    // Hidden tips are dropped; pinned tips always stay.
    val allTips = homeTips(
      tipsVpnError,
      tipsGeoConfig,
      geoFilterStore.hasSavedChoice(),
      tipsRouting,
      tipsAutoSwitchOn,
      state.servers.size,
      tipsCompactOn,
      quickAccess,
      tileAdded,
      widgetAdded,
      isConnected,
      onTipsReselect,
      onTipsEnableAutoSwitch,
      onTipsEnableGeoFilter,
      onOpenGeoFilters,
      onOpenRouting,
      if (features.diagnosticsScreen != null) onOpenDiagnostics else null,
      tunTip,
      singBoxAvailable,
      onOpenConnectLinks,
      onOpenSupport,
      onOpenFriends,
    ).filter { it.id.pinned || (it.id.name !in hiddenTips && it.id !in tipsHiddenNow.value) }
    // At most five regular tips, followed by the pinned ones.
    val tips = allTips.filterNot { it.id.pinned }.take(5) + allTips.filter { it.id.pinned }
    // Hiding a tip adds it to tipsHiddenNow, which the filter above checks, so the tip leaves the
    // list on the next recomposition.
    val onHideTip = remember(scope, snackbarHostState) {
      { id: TipId -> hideTipAction(scope, tipsHiddenNow, snackbarHostState, id) }
    }
    // One list drives both carousels. It sits above the monitor while disconnected and moves below
    // the tiles once connected, so it is never shown twice.
    if (!isConnected && tips.isNotEmpty()) {
      HomeTipsCarousel(
        tips,
        onHideTip,
        Modifier.padding(top = 4.dp),
      )
    }
    // Live tunnel stats: only meaningful while connected (hidden otherwise).
    if (isConnected) {
      // onCheckNow is null when the platform cannot probe, and a Busy speed test request only
      // raises a snackbar.
      TunnelMonitorCard(
        snapshot = monitor,
        onSpeedTest = remember(vpnPlatform, snackbarHostState, scope) {
          {
            if (vpnPlatform.runSpeedTest() == SpeedTestRequest.Busy) {
              snackbarHostState.showLatest(scope, Res.string.monitor_speed_busy)
            }
          }
        },
        testing = switchingServer.value,
        onCheckNow = remember(vpnPlatform) { { vpnPlatform.probeNow() } }.takeIf { vpnPlatform.canProbeNow },
        onNextServer = onSwitchNext,
        autoSwitch = switchHighlight.intValue,
        modifier = Modifier.bringIntoViewRequester(monitorCardInView),
      )
    }
    // The stale banner already carries the mapped load error, if there is one.
    if (showStale) StaleServersBanner(
      state.updatedAtMs,
      state.error?.let { mapSubscriptionLoadError(it, state.errorMessage) },
    )
    // Nothing here is shown while loading or while locked.
    if (!state.isLoading && !locked) {
      // Load error with retry
      val error = state.error
      // The error and retry button are skipped when the stale banner is up, since that banner
      // already shows the same error.
      if (error != null && !showStale) {
        Text(
          text = mapSubscriptionLoadError(error, state.errorMessage),
          color = MaterialTheme.colorScheme.error,
          style = MaterialTheme.typography.bodyMedium,
        )
        OutlinedButton(
          onClick = remember(viewModel) { { viewModel.loadSubscription(true) } },
          modifier = Modifier.fillMaxWidth(),
        ) { Text(stringResource(Res.string.retry)) }
      } else if (state.servers.isNotEmpty()) {
        // The unsupported-servers note appears only when there is no error to show and the list is
        // not empty.
        UnsupportedServersNote(state.unsupportedServerCount)
      }
    }
    HomeTiles(
      routingSummary = routingConfig.value?.let { routingSummary(it) },
      onOpenRouting = onOpenRouting,
      autoSwitchEnabled = autoSwitchEnabled,
      onAutoSwitchChange = remember(autoSwitchSettings) { autoSwitchSettings::setAutoSwitchEnabled },
    )
    val geoDataNow = geoData
    if (geoDataNow != null) {
      // Setup progress is shown while downloading, or while geo filtering is still unset.
      val setup = smartRoutingSetup.takeIf { it is SmartRoutingSetupState.Downloading }
        ?: smartRoutingSetup.takeIf {
          // Without a download in progress, the setup state is shown only until filters are
          // enabled or a choice has been saved. After that the row falls back to the filter
          // summary.
          !geoFilterConfig.value.filtersEnabled && !geoFilterStore.hasSavedChoice()
        }
      // Download progress is truncated to a whole percent, for example fraction 0.427 becomes 42.
      // Any doubled percent sign left in the formatted text is collapsed to one.
      HomeRow(
        icon = Icons.Default.FilterAlt,
        title = when (setup) {
          is SmartRoutingSetupState.Downloading -> stringResource(
            Res.string.smart_routing_downloading_home,
            (setup.fraction * 100).toInt(),
          ).replace("%%", "%")
          SmartRoutingSetupState.Waiting -> stringResource(Res.string.smart_routing_waiting_home)
          else -> geoFilterSummary(geoFilterConfig.value)
        },
        onClick = onOpenGeoFilters,
        progress = (setup as? SmartRoutingSetupState.Downloading)?.fraction,
      )
    }
    // While connected, the tips sit below the other cards.
    if (isConnected && tips.isNotEmpty()) {
      // The trailing true marks the carousel placed below the other cards while connected.
      HomeTipsCarousel(
        tips,
        onHideTip,
        Modifier.padding(top = 4.dp),
        true,
      )
    }
  }
}
