package com.example.vpnservice.ui.home

/**
 * Kinds of home tips. The name is the key under which a hidden tip is stored, so renaming an entry
 * brings back a tip that was hidden under the old name.
 */
enum class TipId(
    /** A pinned tip is always shown after the others and cannot be hidden. */
    val pinned: Boolean = false,
) {
    ConnectFailed,
    RuDirect,
    AutoSwitch,
    AppRouting,
    TunEngine,
    BlockAds,
    CompactList,
    QuickTile,
    SwitchNext,
    HomeWidget,
    Diagnostics,
    OtherDevices,
    Support,
    Friends,
    Gift(pinned = true),
}
