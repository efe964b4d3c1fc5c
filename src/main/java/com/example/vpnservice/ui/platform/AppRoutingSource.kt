/*
 * Pairs a synchronous read of AppRoutingConfig with a composable Screen that reports back only
 * through callbacks.
 */
package com.example.vpnservice.ui.platform

import androidx.compose.runtime.Composable
import com.example.vpnservice.routing.AppRoutingConfig

interface AppRoutingSource {
    /** Reads the current routing state synchronously. */
    fun load(): AppRoutingConfig

    /**
     * Being composable, Screen can only be called from within a composition.
     */
    @Composable
    fun Screen(
        onBack: () -> Unit,
        onOpenGeoFilters: () -> Unit,
        onConfigChange: () -> Unit,
    )
}
