/*
 * Derives subscription display values: a status title from the active and trial flags, and the
 * whole days remaining.
 */
package com.example.vpnservice.ui.account

import androidx.compose.runtime.Composable
import com.example.vpnservice.data.mobile.SubscriptionInfo
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.subscription_status_active
import com.example.vpnservice.ui.resources.subscription_status_inactive
import com.example.vpnservice.ui.resources.subscription_status_trial
import org.jetbrains.compose.resources.stringResource

@Composable
fun subscriptionStatusTitle(subscription: SubscriptionInfo): String = when {
    // A trial counts only while active, so an inactive trial shows the inactive title.
    subscription.active && subscription.isTrial -> stringResource(Res.string.subscription_status_trial)
    subscription.active -> stringResource(Res.string.subscription_status_active)
    else -> stringResource(Res.string.subscription_status_inactive)
}

/** Whole days left until [expiresAtMs], a part of a day counting as one; 0 once it has passed. */
fun daysLeft(expiresAtMs: Long): Int =
    ((expiresAtMs - System.currentTimeMillis() + DAY_MS - 1) / DAY_MS).toInt().coerceAtLeast(0)

/**
 * The value is 86,400,000 ms. With 1 ms left, (1 + 86,399,999) / 86,400,000 gives 1. Exactly one
 * day left also gives 1. Any past expiry gives at most 0 before coercion.
 */
private const val DAY_MS = 24 * 60 * 60 * 1000L
