package com.example.vpnservice.geodata

import com.example.vpnservice.ui.platform.AppSettings

/** The site and IP lists on this machine: whether they are there, their size in bytes and when they were fetched. */
data class GeoDataStatus(
    val downloaded: Boolean,
    val sizeBytes: Long = 0,
    val updatedAtMs: Long? = null,
)

/** A running download of the lists; [total] is null until the server has told it. */
data class GeoDownloadProgress(val downloaded: Long, val total: Long?)

/** Setting up smart routing, which needs the lists on this machine. */
sealed interface SmartRoutingSetupState {
    data object Idle : SmartRoutingSetupState
    /** Waiting for the internet to fetch the lists. */
    data object Waiting : SmartRoutingSetupState
    data class Downloading(val fraction: Float) : SmartRoutingSetupState
}

/** Site filters: whether they are on, and which lists and services (ids such as "geosite-category-ads") they use. */
data class GeoFilterConfig(
    val filtersEnabled: Boolean = false,
    val enabledFilterIds: Set<String> = emptySet(),
)

/** The site filters as the user chose them, kept in [AppSettings]. */
class GeoFilterStore {
    private val prefs = AppSettings.named("geo_filters")

    fun load(): GeoFilterConfig = GeoFilterConfig(
        filtersEnabled = prefs.getBoolean(KEY_ENABLED, false),
        enabledFilterIds = prefs.getString(KEY_IDS, "").split(',').filter { it.isNotEmpty() }.toSet(),
    )

    /** Whether the user has ever saved a choice, on or off. */
    fun hasSavedChoice(): Boolean = prefs.hasKey(KEY_ENABLED)

    fun save(config: GeoFilterConfig) {
        prefs.putString(KEY_IDS, config.enabledFilterIds.joinToString(","))
        prefs.putBoolean(KEY_ENABLED, config.filtersEnabled)
    }

    private companion object {
        const val KEY_ENABLED = "enabled"
        const val KEY_IDS = "filter_ids"
    }
}
