/*
 * The five tones a tip can be given.
 */
package com.example.vpnservice.ui.home

enum class TipTone {
    Situation,
    Setup,
    Benefit,
    Devices,
    Friends,
}
