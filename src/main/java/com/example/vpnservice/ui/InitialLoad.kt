package com.example.vpnservice.ui

import com.example.vpnservice.presentation.AccountViewModel
import com.example.vpnservice.presentation.SubscriptionViewModel

/**
 * On the first run refreshes the account and loads the subscription if nothing is loaded yet. On a
 * return from the background refreshes the account unless a payment is awaited, and reloads the
 * subscription when its server list is empty or stale. Loads already running or a locked state are
 * left alone.
 */
internal suspend fun runInitialLoad(
    subscriptionViewModel: SubscriptionViewModel,
    session: SignedInSessionFlags,
    accountViewModel: AccountViewModel,
) {
    // Read once; both branches decide on this snapshot, not on state changed by the refresh below.
    val current = subscriptionViewModel.state.value
    if (!session.initialLoadDone) {
        // Set before refreshing, so every later run takes the background branch even if refresh
        // throws.
        session.initialLoadDone = true
        accountViewModel.refresh()

        if (current.servers.isEmpty() && !current.isLoading && !current.locked) {
            subscriptionViewModel.loadSubscription()
        }
    } else if (session.wasInBackground) {
        // No account refresh while a payment is awaited.
        if (!accountViewModel.state.value.isAwaitingPayment) {
            accountViewModel.refresh()
        }

        if (!current.isLoading && !current.locked && (current.servers.isEmpty() || current.isStale)) {
            subscriptionViewModel.loadSubscription()
        }
    }

    // Cleared on every run, so a later run without a new background trip loads nothing.
    session.wasInBackground = false
}
