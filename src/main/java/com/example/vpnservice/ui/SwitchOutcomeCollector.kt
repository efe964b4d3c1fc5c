/*
 * Handles switch outcomes that report a failed user-initiated switch while another server keeps
 * running. After the guard checks, it saves the running key as the selection, updates the
 * remembered key and index, and shows a snackbar naming the requested and running servers.
 */
package com.example.vpnservice.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.example.vpnservice.domain.monitor.SwitchOrigin
import com.example.vpnservice.domain.monitor.SwitchOutcome
import com.example.vpnservice.presentation.SubscriptionViewModel
import com.example.vpnservice.servers.SelectedServerStore
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.monitor_server_fallback
import com.example.vpnservice.ui.resources.server_switch_failed
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import org.jetbrains.compose.resources.getString

internal class SwitchOutcomeCollector(
  private val selectedServerStore: SelectedServerStore,
  private val viewModel: SubscriptionViewModel,
  private val snackbarHostState: SnackbarHostState,
  private val scope: CoroutineScope,
  private val restoredKey: MutableState<String?>,
  private val selectedIndex: MutableIntState,
) : FlowCollector<SwitchOutcome> {
  override suspend fun emit(outcome: SwitchOutcome) {
    // A user-initiated switch failed and the VPN is still running another server:
    // align the stored selection and the UI with the running server, then tell the user.
    if (outcome.origin != SwitchOrigin.User) return
    // Successful or dropped outcomes need no correction.
    if (outcome.success || outcome.dropped) return
    // Without a running key there is no server to align the selection with.
    val running = outcome.runningKey ?: return
    // Only acts when the failed request matches the currently remembered selection.
    if (outcome.requestedKey != restoredKey.value) return

    selectedServerStore.saveKey(running)
    restoredKey.value = running
    val runningIndex = viewModel.resolveServerIndex(running)
    // An unresolved running key leaves the index unchanged, though the key is still saved and
    // remembered.
    if (runningIndex != null) selectedIndex.intValue = runningIndex
    val unknown = getString(Res.string.monitor_server_fallback)
    // Example: a null requested key, an unresolved index, a missing node or a null name each yield
    // the fallback label.
    val requestedLabel = outcome.requestedKey?.let { key ->
      viewModel.resolveServerIndex(key)?.let { viewModel.getNode(it)?.name ?: unknown } ?: unknown
    } ?: unknown
    val runningLabel = runningIndex?.let { viewModel.getNode(it)?.name ?: unknown } ?: unknown
    snackbarHostState.showLatest(
      scope,
      Res.string.server_switch_failed,
      requestedLabel,
      runningLabel,
    )
  }
}
