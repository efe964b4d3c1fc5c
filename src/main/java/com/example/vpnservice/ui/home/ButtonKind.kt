package com.example.vpnservice.ui.home

/**
 * Kind of the primary action button.
 */
enum class ButtonKind { Power, Busy, Renew }
