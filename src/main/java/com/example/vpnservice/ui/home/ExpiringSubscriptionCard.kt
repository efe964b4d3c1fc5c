/*
 * Decides whether a renewal reminder is due and draws the card that carries it. expiresSoon is
 * true while a payment is awaited, or when the subscription is active and its end is less than
 * three days away. ExpiringSubscriptionCard has two forms. While a payment is awaited it shows a
 * notice and a button that stops the wait. Otherwise it shows the first plan's term and price and
 * one button per PaymentMethod entry, each reporting the plan's months and that method through
 * onPay.
 */
package com.example.vpnservice.ui.home

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.vpnservice.data.mobile.PaymentMethod
import com.example.vpnservice.presentation.AccountUiState
import com.example.vpnservice.ui.formatAmount
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.account_awaiting_payment
import com.example.vpnservice.ui.resources.account_awaiting_payment_hint
import com.example.vpnservice.ui.resources.account_pay_term_price
import com.example.vpnservice.ui.resources.account_stop_awaiting
import com.example.vpnservice.ui.resources.expiring_text
import com.example.vpnservice.ui.resources.expiring_title
import com.example.vpnservice.ui.resources.payment_method_card
import com.example.vpnservice.ui.resources.payment_method_card_hint
import com.example.vpnservice.ui.resources.payment_method_sbp
import com.example.vpnservice.ui.resources.payment_method_sbp_hint
import com.example.vpnservice.ui.resources.plan_months
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

/** How long before its end a subscription counts as ending soon. */
private const val EXPIRING_MS = 3L * 24 * 60 * 60 * 1000

/** An active subscription ends within three days, or a payment for it is being awaited. */
fun expiresSoon(state: AccountUiState): Boolean {
    // An awaited payment wins over the subscription data, so this holds even with no subscription
    // or no end time.
    if (state.isAwaitingPayment) return true
    val subscription = state.subscription ?: return false
    val end = subscription.expiresAt ?: return false
    // EXPIRING_MS is 259,200,000 ms. An end 2 days ahead leaves 172,800,000, which is below it, so
    // the result is true. An end already past gives a negative difference and also counts, as long
    // as active is still set.
    return subscription.active && end - System.currentTimeMillis() < EXPIRING_MS
}

/**
 * Renewal reminder: pay for the first plan on sale by either method, or, while a payment is awaited,
 * stop waiting for it.
 */
@Composable
fun ExpiringSubscriptionCard(
    state: AccountUiState,
    onPay: (months: Int, method: PaymentMethod) -> Unit,
    onStopAwaitingPayment: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Read once here for the muted colour of the hint texts below.
    val scheme = MaterialTheme.colorScheme
    HomeCard(modifier.fillMaxWidth(), highlighted = true) {
        Column(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(
                stringResource(Res.string.expiring_title),
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.SemiBold,
            )
            // The early return@Column leaves the column lambda, so no plan line or pay buttons
            // appear while a payment is awaited.
            if (state.isAwaitingPayment) {
                Text(stringResource(Res.string.account_awaiting_payment), style = MaterialTheme.typography.bodyMedium)
                Text(
                    stringResource(Res.string.account_awaiting_payment_hint),
                    color = scheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                TextButton(onClick = onStopAwaitingPayment) { Text(stringResource(Res.string.account_stop_awaiting)) }
                return@Column
            }
            Text(stringResource(Res.string.expiring_text), style = MaterialTheme.typography.bodyMedium)
            // Only the first plan is offered. With an empty list the card ends after the reminder
            // text, with no price and no buttons.
            val plan = state.plans.firstOrNull() ?: return@Column
            // plan.months goes in twice: once to pick the plural form and once as the number
            // filled into it, so 3 gives the form for 3 with "3" in it.
            val term = pluralStringResource(Res.plurals.plan_months, plan.months, plan.months)
            // The result may be null, and the line below turns that into an empty price.
            val price = plan.price.formatAmount(plan.currency)
            Text(
                "$term · " + stringResource(Res.string.account_pay_term_price, price.orEmpty()),
                style = MaterialTheme.typography.labelLarge,
            )
            // One button per enum entry, in declaration order. The when below is an expression and
            // must be exhaustive, so a new PaymentMethod needs its own label and hint pair before
            // this compiles.
            PaymentMethod.entries.forEach { method ->
                val (label, hint) = when (method) {
                    PaymentMethod.Sbp -> Res.string.payment_method_sbp to Res.string.payment_method_sbp_hint
                    PaymentMethod.Card -> Res.string.payment_method_card to Res.string.payment_method_card_hint
                }
                // Taps pass this plan's months and the current method. The button is disabled
                // while state.isPaying is true.
                OutlinedButton(
                    onClick = { onPay(plan.months, method) },
                    enabled = !state.isPaying,
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    // The label and its muted hint sit side by side inside the same button.
                    Text(stringResource(label))
                    Text(
                        " · " + stringResource(hint),
                        color = scheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}
