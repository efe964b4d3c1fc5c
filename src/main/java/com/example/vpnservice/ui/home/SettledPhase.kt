package com.example.vpnservice.ui.home

// A connect phase paired with the callback that releases it.
class SettledPhase(val phase: ConnectPhase, val release: () -> Unit)
