/*
 * Declares two targets, ConnectButton and SwitchTile; their declaration order sets each ordinal.
 */
package com.example.vpnservice.ui.home

enum class TourTarget {
    ConnectButton,
    SwitchTile,
}
