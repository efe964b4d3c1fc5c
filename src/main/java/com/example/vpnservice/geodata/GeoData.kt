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

/**
 * Site filters: whether they are on, which filters are chosen (one id each, its site list's, such as
 * "geosite-category-ads"), and whether all sites but the Russian ones go through the tunnel.
 */
data class GeoFilterConfig(
    val filtersEnabled: Boolean = false,
    val enabledFilterIds: Set<String> = emptySet(),
    val exceptRussia: Boolean = false,
) {
    /** The lists in force: each chosen filter's site list, and its IP list where it has one. */
    fun lists(): List<String> =
        (enabledFilterIds + listOfNotNull(RUSSIA.takeIf { exceptRussia })).flatMap { listOfNotNull(it, IP_LISTS[it]) }

    companion object {
        const val RUSSIA = "geosite-category-ru"

        /** The filters whose sites come with an IP list too: site list to IP list. */
        val IP_LISTS = mapOf(
            RUSSIA to "geoip-ru",
            "geosite-rkn" to "geoip-rkn",
            "geosite-refilter" to "geoip-refilter",
            "geosite-telegram" to "geoip-telegram",
            "geosite-google" to "geoip-google",
            "geosite-cloudflare" to "geoip-cloudflare",
        )
    }
}

/** The site filters as the user chose them, kept in [AppSettings]. */
class GeoFilterStore {
    private val prefs = AppSettings.named("geo_filters")

    fun load(): GeoFilterConfig = GeoFilterConfig(
        filtersEnabled = prefs.getBoolean(KEY_ENABLED, false),
        enabledFilterIds = prefs.getString(KEY_IDS, "").split(',').filter { it.isNotEmpty() }.toSet(),
        exceptRussia = prefs.getBoolean(KEY_EXCEPT_RU, false),
    )

    /** Whether the user has ever saved a choice, on or off. */
    fun hasSavedChoice(): Boolean = prefs.hasKey(KEY_ENABLED)

    fun save(config: GeoFilterConfig) {
        prefs.putString(KEY_IDS, config.enabledFilterIds.joinToString(","))
        prefs.putBoolean(KEY_EXCEPT_RU, config.exceptRussia)
        prefs.putBoolean(KEY_ENABLED, config.filtersEnabled)
    }

    private companion object {
        const val KEY_ENABLED = "enabled"
        const val KEY_IDS = "filter_ids"
        const val KEY_EXCEPT_RU = "except_ru"
    }
}
