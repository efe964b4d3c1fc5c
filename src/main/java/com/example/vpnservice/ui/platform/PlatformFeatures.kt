package com.example.vpnservice.ui.platform

import androidx.compose.runtime.Composable

/**
 * A null feature means the platform lacks it, and callers must check before use. Members with a
 * default getter may be left out by implementations and then read as null.
 */
interface PlatformFeatures {
    val appFileShare: AppFileShare?

    /** Per-app routing; null where the platform doesn't provide it. */
    val appRouting: AppRoutingSource?

    val geoData: GeoDataSource?
    val quickAccess: QuickAccess?

    /** Update banner; null — not drawn. */
    val updateBanner: (@Composable () -> Unit)?

    /** Updates card; null — not drawn. */
    val updatesCard: (@Composable () -> Unit)?

    /** Notification toggles; null — the platform has none. */
    val notifications: NotificationsSwitch?

    /** Notification permission request; null — nothing to ask. */
    val notificationPermission: NotificationPermission?

    /** Quality reports source; null — not available. */
    val qualityReports: QualityReportsSource?

    /** Diagnostics screen content; null — not drawn. */
    val diagnosticsScreen:
        (@Composable (onBack: () -> Unit, onRetest: () -> Unit, onOpenGeoFilters: () -> Unit, onOpenRouting: () -> Unit) -> Unit)?

    /** Tunnel engine switch; null — not available. */
    val tunnelEngine: TunnelEngineSwitch?

    /** Platform add-on for the modes help; null — none. */
    val modesHelp: (@Composable ((() -> Unit)?) -> Unit)? get() = null

    /** Tunnel engine tip; null — none. */
    val tunEngineTip: TunEngineTip? get() = null

    /** Connection card; null — not drawn. */
    val connectionCard: (@Composable () -> Unit)? get() = null

    companion object {
        /**
         * Must be assigned at startup before anything reads it. Reading a lateinit property before
         * assignment throws UninitializedPropertyAccessException.
         */
        lateinit var current: PlatformFeatures
    }
}
