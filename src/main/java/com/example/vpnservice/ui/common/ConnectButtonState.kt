/*
 * Lists the five states a connect button can be in.
 */
package com.example.vpnservice.ui.common

enum class ConnectButtonState { Unavailable, Idle, Busy, Disconnecting, Connected }
