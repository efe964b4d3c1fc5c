package com.example.vpnservice.ui.platform

import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.vpnservice.di.AppContainer
import com.example.vpnservice.domain.monitor.SwitchOrigin
import com.example.vpnservice.domain.monitor.TunnelHealth
import com.example.vpnservice.stubs.desktop.NotificationHost
import com.example.vpnservice.stubs.desktop.QuickAccessHost
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.auto_switch_title
import com.example.vpnservice.ui.resources.monitor_next_switched
import com.example.vpnservice.ui.update.DesktopUpdateBanner
import com.example.vpnservice.ui.update.DesktopUpdatesCard
import com.example.vpnservice.vpn.VpnStatusRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.getString

/**
 * The desktop's platform features; main() sets it as [PlatformFeatures.current]. The desktop shares no app file,
 * asks no notification permission, and its side bar draws its own connection card.
 */
object DesktopPlatformFeatures : PlatformFeatures {
    override val appFileShare: AppFileShare? = null
    override val appRouting: AppRoutingSource = DesktopAppRouting
    override val geoData: GeoDataSource = DesktopGeoData
    override val quickAccess: QuickAccess = DesktopQuickAccess
    override val updateBanner: (@Composable () -> Unit) = { DesktopUpdateBanner() }
    override val updatesCard: (@Composable () -> Unit) = { DesktopUpdatesCard() }
    override val notifications: NotificationsSwitch = DesktopNotifications
    override val notificationPermission: NotificationPermission? = null
    override val qualityReports: QualityReportsSource get() = AppContainer.qualityReporter
    override val diagnosticsScreen: (@Composable (() -> Unit, () -> Unit, () -> Unit, () -> Unit) -> Unit) =
        { onBack, onRetest, onOpenGeoFilters, onOpenRouting ->
            DiagnosticsScreen(onBack, onRetest, onOpenGeoFilters, onOpenRouting)
        }
    override val tunnelEngine: TunnelEngineSwitch = DesktopTunnelEngine
    override val modesHelp: (@Composable ((() -> Unit)?) -> Unit) = { onClose -> ModesHelp(onClose) }
    override val tunEngineTip: TunEngineTip = DesktopTunnelEngine
}

/**
 * Notifications, posted to the desktop's notification area (a stand-in here, stubs/): among them a switch alert for
 * each server switch the app makes by itself, an auto-switch or a rotation hop. Both switches are kept in
 * [AppSettings].
 */
object DesktopNotifications : NotificationsSwitch {
    private val prefs = AppSettings.named("notifications")
    private val _off = MutableStateFlow(prefs.getBoolean("off", false))
    private val _switchAlerts = MutableStateFlow(prefs.getBoolean("switch_alerts", true))
    override val off: StateFlow<Boolean> = _off.asStateFlow()
    override val switchAlerts: StateFlow<Boolean> = _switchAlerts.asStateFlow()

    init {
        CoroutineScope(SupervisorJob() + Dispatchers.Default).launch {
            VpnStatusRepository.monitor.map { it?.switches to it?.lastSwitch }.distinctUntilChanged().collect { (_, last) ->
                if (last != null && last.origin != SwitchOrigin.User && switchAlerts.value && !off.value) {
                    val text = getString(Res.string.monitor_next_switched, last.toName)
                    NotificationHost.post(getString(Res.string.auto_switch_title), text)
                }
            }
        }
    }

    override fun setOff(off: Boolean) {
        prefs.putBoolean("off", off)
        _off.value = off
    }

    override fun setSwitchAlerts(on: Boolean) {
        prefs.putBoolean("switch_alerts", on)
        _switchAlerts.value = on
    }
}

/** The tile and the widget that connect in one click, pinned in the desktop's quick-access host (a stand-in, stubs/). */
object DesktopQuickAccess : QuickAccess {
    private val _widgetAdded = MutableStateFlow(false)
    private val _tileAdded = MutableStateFlow(false)
    override val widgetAdded: StateFlow<Boolean> = _widgetAdded.asStateFlow()
    override val tileAdded: StateFlow<Boolean> = _tileAdded.asStateFlow()
    override val canRequestAddTile: Boolean = true

    /** Re-reads what the host has pinned. */
    override fun refreshPinned() {
        _widgetAdded.value = QuickAccessHost.isPinned(QuickAccessHost.Kind.Widget)
        _tileAdded.value = QuickAccessHost.isPinned(QuickAccessHost.Kind.Tile)
    }

    override fun canRequestAddWidget(): Boolean = true

    override fun requestAddWidget(): Boolean = QuickAccessHost.pin(QuickAccessHost.Kind.Widget).also { refreshPinned() }

    override fun requestAddTile(): Boolean = QuickAccessHost.pin(QuickAccessHost.Kind.Tile).also { refreshPinned() }
}

/**
 * The tunnel engine the desktop runs on the TUN device: Xray's own TUN or sing-box (the default), kept in
 * [AppSettings]; a change takes effect at the next connect. As the home tip, it offers the other engine while the
 * running server stops answering.
 */
object DesktopTunnelEngine : TunnelEngineSwitch, TunEngineTip {
    private val prefs = AppSettings.named("tunnel")
    private var xray by mutableStateOf(prefs.getBoolean("xray_tun", false))

    override var isXrayTun: Boolean
        get() = xray
        set(value) {
            prefs.putBoolean("xray_tun", value)
            xray = value
        }

    override fun name(xrayTun: Boolean): String = if (xrayTun) "Xray" else "sing-box"

    @Composable
    override fun applies(): Boolean {
        val monitor by VpnStatusRepository.monitor.collectAsStateWithLifecycle()
        return monitor?.health == TunnelHealth.Suspect || monitor?.health == TunnelHealth.Down
    }

    /** True when the switch goes to sing-box, that is while Xray runs. */
    @Composable
    override fun toSingBox(): Boolean = xray

    override fun switchEngine() {
        isXrayTun = !isXrayTun
    }
}
