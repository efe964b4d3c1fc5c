/*
 * Lists the three tones an account-screen banner can take.
 */
package com.example.vpnservice.ui.account

enum class BannerTone {
    Info,
    Warning,
    Ok,
}
