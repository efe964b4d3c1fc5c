/*
 * Reacts to each account event: it opens the payment page through the system actions, reloads the
 * subscription after an extension or a trial, or posts a message with showLatest on the given
 * scope. The collect call suspends until the events flow completes, so the caller runs it in a
 * coroutine tied to the screen.
 */
package com.example.vpnservice.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import com.example.vpnservice.presentation.AccountEvent
import com.example.vpnservice.presentation.AccountViewModel
import com.example.vpnservice.presentation.SubscriptionViewModel
import com.example.vpnservice.ui.platform.SystemActions
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.account_payment_not_confirmed
import com.example.vpnservice.ui.resources.account_payment_page_failed
import com.example.vpnservice.ui.resources.account_subscription_extended
import com.example.vpnservice.ui.resources.account_trial_activated
import kotlinx.coroutines.CoroutineScope
import org.jetbrains.compose.resources.getString

/**
 * Shows account events as snackbar messages. A payment page that opened successfully only marks
 * [paymentPageOpened] and shows nothing.
 */
internal suspend fun collectAccountEvents(
    accountViewModel: AccountViewModel,
    systemActions: SystemActions,
    paymentPageOpened: MutableState<Boolean>,
    subscriptionViewModel: SubscriptionViewModel,
    snackbarHostState: SnackbarHostState,
    scope: CoroutineScope,
) {
    // Events are handled one at a time in arrival order, so the next event waits until this branch
    // finishes.
    accountViewModel.events.collect { event ->
        when (event) {
            is AccountEvent.OpenPaymentPage -> {
                if (systemActions.openWebPage(event.url)) {
                    // Only the flag is set here, and no message is shown, because the payment
                    // result arrives later as its own event.
                    paymentPageOpened.value = true
                } else {
                    // If the page could not be opened, the payment wait is stopped; otherwise
                    // runInitialLoad would keep skipping account refreshes whenever the app
                    // returns from the background.
                    accountViewModel.stopAwaitingPayment()
                    snackbarHostState.showLatest(scope, getString(Res.string.account_payment_page_failed))
                }
            }

            AccountEvent.SubscriptionExtended -> {
                // The subscription is reloaded so its state reflects the new period, and trial
                // activation below does the same.
                subscriptionViewModel.loadSubscription(true)
                snackbarHostState.showLatest(scope, getString(Res.string.account_subscription_extended))
            }

            is AccountEvent.TrialActivated -> {
                subscriptionViewModel.loadSubscription(true)
                // A null or blank server message falls back to the bundled text, so a message of "
                // " shows the default string.
                snackbarHostState.showLatest(
                    scope,
                    event.message?.takeIf { it.isNotBlank() } ?: getString(Res.string.account_trial_activated),
                )
            }

            AccountEvent.PaymentNotConfirmedYet -> {
                snackbarHostState.showLatest(scope, getString(Res.string.account_payment_not_confirmed))
            }

            is AccountEvent.ActionFailed -> {
                // Failures carry their own error, so the text comes from formatUiError and not
                // from a fixed string.
                snackbarHostState.showLatest(scope, formatUiError(event.error))
            }
        }
    }
}
