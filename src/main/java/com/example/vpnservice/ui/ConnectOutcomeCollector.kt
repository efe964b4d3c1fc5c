/*
 * Reacts to each connect outcome collected from a flow. It first clears the session's stored
 * outcome, then either continues connecting from the server list, does nothing, or shows a
 * snackbar picked from the outcome's fields. Snackbars are shown through showLatest with the
 * collector's scope.
 */
package com.example.vpnservice.ui

import androidx.compose.material3.SnackbarHostState
import com.example.vpnservice.network.Verdict
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.connect_no_internet
import com.example.vpnservice.ui.resources.connect_nothing_works
import com.example.vpnservice.ui.resources.connect_recovered
import com.example.vpnservice.ui.resources.connect_recovered_stale
import com.example.vpnservice.ui.resources.connect_whitelist
import com.example.vpnservice.vpn.ConnectOutcome
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class ConnectOutcomeCollector(
  private val session: SignedInSessionFlags,
  private val connectFromList: () -> Unit,
  private val snackbarHostState: SnackbarHostState,
  private val scope: CoroutineScope,
) : FlowCollector<ConnectOutcome> {
  override suspend fun emit(outcome: ConnectOutcome) {
    // Cleared before branching, so the stored outcome is reset in every case, including the silent
    // Locked and Disconnected ones.
    session.connectOutcome.value = null
    when (outcome) {
      // These outcomes continue by connecting from the server list.
      ConnectOutcome.Fresh,
      ConnectOutcome.ShownList,
      ConnectOutcome.CachedWorks,
        -> connectFromList()

      // Locked/Disconnected: no message.
      ConnectOutcome.Locked -> Unit

      ConnectOutcome.Disconnected -> Unit

      // Recovered: tell the user which server is now in use, and whether the list was refreshed.
      is ConnectOutcome.Recovered -> {
        val stringResource =
          if (outcome.listRefreshed) {
            Res.string.connect_recovered
          } else {
            Res.string.connect_recovered_stale
          }
        // Either string gets the recovered server as its format argument.
        snackbarHostState.showLatest(scope, stringResource, outcome.server)
      }

      // NothingWorks: a specific message for Whitelist/NoInternet, a generic one otherwise.
      is ConnectOutcome.NothingWorks -> when (outcome.verdict) {
        // Any verdict other than Whitelist or NoInternet falls through to the generic
        // connect_nothing_works message.
        Verdict.Whitelist -> snackbarHostState.showLatest(scope, Res.string.connect_whitelist)
        Verdict.NoInternet -> snackbarHostState.showLatest(scope, Res.string.connect_no_internet)
        else -> snackbarHostState.showLatest(scope, Res.string.connect_nothing_works)
      }
    }
  }
}
