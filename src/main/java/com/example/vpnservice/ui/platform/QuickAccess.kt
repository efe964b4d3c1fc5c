/*
 * Reports whether a widget and a tile are added, as StateFlows, and lets callers check and request
 * adding each.
 */
package com.example.vpnservice.ui.platform

import kotlinx.coroutines.flow.StateFlow

/** Порт быстрого доступа: виджет и плитка. */
interface QuickAccess {
    val widgetAdded: StateFlow<Boolean>
    val tileAdded: StateFlow<Boolean>

    fun refreshPinned()
    fun canRequestAddWidget(): Boolean
    val canRequestAddTile: Boolean
    fun requestAddWidget(): Boolean
    fun requestAddTile(): Boolean
}
