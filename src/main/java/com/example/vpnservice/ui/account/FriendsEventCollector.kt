/*
 * Turns each friends event into at most one snackbar message, built from string resources, and
 * shows it through the shared snackbar host in the given scope. The payment event yields a message
 * only when the page cannot be opened. An exchange first runs the callback, then picks a template
 * with or without the expiry text. A failure is formatted from its error, and events with no
 * message show nothing.
 */
package com.example.vpnservice.ui.account

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State
import com.example.vpnservice.presentation.FriendsEvent
import com.example.vpnservice.ui.formatUiError
import com.example.vpnservice.ui.showLatest
import com.example.vpnservice.ui.platform.SystemActions
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.account_payment_page_failed
import com.example.vpnservice.ui.resources.days
import com.example.vpnservice.ui.resources.friends_exchanged
import com.example.vpnservice.ui.resources.friends_exchanged_until
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import org.jetbrains.compose.resources.getPluralString
import org.jetbrains.compose.resources.getString

/** Reacts to a [FriendsEvent]: opens the payment page, flashes an exchange/failure snackbar. */
internal class FriendsEventCollector(
    private val system: SystemActions,
    private val exchangedCallback: State<() -> Unit>,
    private val snackbarHostState: SnackbarHostState,
    private val scope: CoroutineScope,
) : FlowCollector<FriendsEvent> {
    override suspend fun emit(event: FriendsEvent) {
        val message = when (event) {
            is FriendsEvent.OpenPayment ->
                if (!system.openWebPage(event.url)) {
                    getString(Res.string.account_payment_page_failed)
                } else {
                    null
                }
            is FriendsEvent.Exchanged -> {
                // The State is read at emit time, so the latest callback runs rather than the one
                // current when the collector was built.
                exchangedCallback.value()
                // The day count picks the plural form and is also the number filled into it.
                val daysText = getPluralString(Res.plurals.days, event.days, event.days)
                val untilText = event.expiresAtText
                if (untilText != null) {
                    getString(Res.string.friends_exchanged_until, daysText, untilText)
                } else {
                    getString(Res.string.friends_exchanged, daysText)
                }
            }
            is FriendsEvent.ActionFailed -> formatUiError(event.error)
        }
        if (message != null) {
            snackbarHostState.showLatest(scope, message)
        }
    }
}
