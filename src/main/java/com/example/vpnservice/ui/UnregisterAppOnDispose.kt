package com.example.vpnservice.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState
import com.example.vpnservice.vpn.VpnPlatform

/**
 * Clears the app registration on dispose. The second flag is set only when the app is
 * really leaving (not a configuration change) while a connect is being prepared or an
 * auto-select is running.
 */
internal class UnregisterAppOnDispose(
  private val isChangingConfigurations: () -> Boolean,
  private val vpnPlatform: VpnPlatform,
  private val session: SignedInSessionFlags,
  private val autoSelecting: MutableState<Boolean>,
) : DisposableEffectResult {
  override fun dispose() {
    val leavingApp = !isChangingConfigurations()
    // A configuration change never discards, even while a connect or auto-select is in progress.
    val discard = leavingApp && (session.isPreparingConnect || autoSelecting.value)
    // Registration is always cleared here; only the discard flag varies.
    vpnPlatform.registerApp(null, discard)
  }
}
