/*
 * Row kinds: the Auto row, a Server row by index, and the All row.
 */
package com.example.vpnservice.ui.home

internal sealed interface QuickRow {
    data object Auto : QuickRow
    data class Server(val index: Int) : QuickRow
    data object All : QuickRow
}
