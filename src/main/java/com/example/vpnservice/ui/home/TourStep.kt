package com.example.vpnservice.ui.home

/** The ordered steps of the guided tour. */
enum class TourStep {
    /**
     * Declaration order sets ordinals, so reordering entries changes each step's ordinal.
     */
    Welcome,
    Notifications,
    Connect,
    Switch,
    Hold,
    Shortcuts;
}
