/*
 * Profile tab: it collects the account view-model state, refreshes on entry and forces a reload
 * when an active subscription's expiry time arrives. Until both the account and the subscription
 * are present it shows either the error with a retry or a loading skeleton. After that it shows
 * the profile card and the subscription card with plans, trial and payment. Navigation rows and
 * the two logout buttons are shown whatever the load state. The password dialog and the logout
 * confirmation live in saveable local state, so they survive recreation. SubscriptionCard keeps
 * the chosen term and payment method locally and passes them to the view model only on pay.
 */
package com.example.vpnservice.ui.account

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Devices
import androidx.compose.material.icons.outlined.Group
import androidx.compose.material.icons.outlined.HourglassTop
import androidx.compose.material.icons.outlined.Link
import androidx.compose.material.icons.outlined.Password
import androidx.compose.material.icons.outlined.PhonelinkLock
import androidx.compose.material.icons.outlined.SupportAgent
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Badge
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.vpnservice.data.mobile.Account
import com.example.vpnservice.data.mobile.PaymentMethod
import com.example.vpnservice.data.mobile.Plan
import com.example.vpnservice.data.mobile.SubscriptionInfo
import com.example.vpnservice.presentation.AccountUiState
import com.example.vpnservice.presentation.AccountViewModel
import com.example.vpnservice.ui.common.BottomTab
import com.example.vpnservice.ui.common.CardsSkeleton
import com.example.vpnservice.ui.common.LoadingTitle
import com.example.vpnservice.ui.common.ScrollToTopOnReselect
import com.example.vpnservice.ui.common.verticalScrollWithBar
import com.example.vpnservice.ui.formatAmount
import com.example.vpnservice.ui.formatApiDateTime
import com.example.vpnservice.ui.home.ProfileAvatar
import com.example.vpnservice.ui.resources.*
import com.example.vpnservice.ui.uiErrorText
import java.time.Instant
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

/**
 * The Profile tab: the account, its subscription with the plans to buy or extend it, the trial, and the
 * ways on to the account's other screens. Payment and trial events are shown by the app shell.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AccountScreen(
    viewModel: AccountViewModel,
    onOpenVpnDevices: () -> Unit,
    onOpenFriends: () -> Unit,
    onOpenSupport: () -> Unit,
    onOpenDevices: () -> Unit,
    onOpenConnectLinks: () -> Unit,
) {
    // Collection follows the lifecycle, so the state is not collected while the screen is not at
    // least started.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // The unread count is passed to the support row, which shows a badge only above zero.
    val unread by SupportUnread.count.collectAsStateWithLifecycle()
    // Saveable, so an open password dialog stays open across a configuration change.
    var changePassword by rememberSaveable { mutableStateOf(false) }
    // null: no confirmation open; false: log out here; true: log out everywhere.
    var confirmLogout by rememberSaveable { mutableStateOf<Boolean?>(null) }
    // One scroll state is shared by the column and the reselect handler, so both act on the same
    // position.
    val scroll = rememberScrollState()

    // Keyed on the view model, so the effect runs once per view model and not on every
    // recomposition; this refresh is not forced.
    LaunchedEffect(viewModel) { viewModel.refresh() }
    // Tapping the Profile tab again while it is shown scrolls the column back to its start.
    ScrollToTopOnReselect(BottomTab.Profile) { scrollToStart(scroll) }
    // When the subscription runs out while the screen is open, the account is loaded again so its
    // status turns inactive.
    val expiresAt = state.subscription?.takeIf { it.active }?.expiresAt
    // The effect below keeps running across recompositions; rememberUpdatedState lets it call the
    // latest lambda without being restarted.
    val onExpired = rememberUpdatedState<() -> Unit> { viewModel.refresh(force = true) }
    // A new expiry value, such as after an extension, cancels the old wait and starts a new one;
    // null leaves the effect doing nothing.
    LaunchedEffect(expiresAt) { expiresAt?.let { runSubscriptionExpiry(it, onExpired) } }

    Scaffold(
        topBar = { TopAppBar(title = { LoadingTitle(stringResource(Res.string.account_title), state.isLoading) }) },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScrollWithBar(scroll).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Copied into locals so that the null checks below smart-cast them for the cards.
            val account = state.account
            val subscription = state.subscription
            // Both are needed for the cards; while either is missing, an error wins over the
            // skeleton only when one is set.
            if (account == null || subscription == null) {
                val error = state.error
                if (error != null) {
                    // Retry forces the refresh so it is not skipped as already loaded.
                    ErrorBlock(uiErrorText(error), { viewModel.refresh(force = true) })
                } else {
                    Text(stringResource(Res.string.subscription_status_loading), color = MaterialTheme.colorScheme.onSurfaceVariant)
                    CardsSkeleton(heights = listOf(96.dp, 160.dp))
                }
            } else {
                // The badge counts as verified only for an active subscription. The balance takes
                // the first plan's currency, so with no plans formatAmount gets null and shows the
                // bare number.
                ProfileCard(account, verified = subscription.active, currency = state.plans.firstOrNull()?.currency)
                SubscriptionCard(subscription, state, viewModel)
            }
            // Navigation rows stay usable even while the account is loading or failed.
            SectionCard {
                NavRow(Icons.Outlined.Devices, Res.string.account_vpn_devices, Res.string.account_vpn_devices_hint, onOpenVpnDevices)
                NavRow(Icons.Outlined.Link, Res.string.account_connect_links, Res.string.account_connect_links_hint, onOpenConnectLinks)
                NavRow(Icons.Outlined.Group, Res.string.account_friends, Res.string.account_friends_hint, onOpenFriends)
                // Only the support row passes a badge; the others keep the default 0, which draws
                // none.
                NavRow(Icons.Outlined.SupportAgent, Res.string.account_support, Res.string.account_support_hint, onOpenSupport, unread)
                NavRow(Icons.Outlined.PhonelinkLock, Res.string.account_devices, Res.string.account_devices_hint, onOpenDevices)
                // Password change opens a dialog on this screen instead of navigating away.
                NavRow(Icons.Outlined.Password, Res.string.account_change_password, Res.string.account_change_password_hint, {
                    changePassword = true
                })
            }
            // Both logout buttons only open the confirmation, false for here and true for
            // everywhere, and are disabled while a logout runs so it cannot be sent twice.
            OutlinedButton(
                onClick = { confirmLogout = false },
                enabled = !state.isLoggingOut,
                modifier = Modifier.fillMaxWidth(),
            ) { Text(stringResource(Res.string.account_logout), color = MaterialTheme.colorScheme.error) }
            TextButton(
                onClick = { confirmLogout = true },
                enabled = !state.isLoggingOut,
                modifier = Modifier.fillMaxWidth(),
            ) { Text(stringResource(Res.string.account_logout_all), color = MaterialTheme.colorScheme.error) }
        }
    }

    // The dialog closes itself through onDismiss by clearing the flag.
    if (changePassword) ChangePasswordDialog(onDismiss = { changePassword = false })
    // The state is cleared before calling the view model, so the dialog closes at once. Everywhere
    // calls logoutAll; otherwise logout runs with resetOnboarding set.
    confirmLogout?.let { everywhere ->
        LogoutConfirmDialog(
            onConfirm = {
                confirmLogout = null
                if (everywhere) viewModel.logoutAll() else viewModel.logout(resetOnboarding = true)
            },
            onDismiss = { confirmLogout = null },
            everywhere = everywhere,
        )
    }
}

/** Asks before signing out here, or with [everywhere] on every device. */
@Composable
fun LogoutConfirmDialog(onConfirm: () -> Unit, onDismiss: () -> Unit, everywhere: Boolean = false) {
    // The confirm label, the title and the text all switch on everywhere, so the dialog names the
    // same action as the button that opened it.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = onConfirm) {
                Text(stringResource(if (everywhere) Res.string.account_logout_all else Res.string.account_logout))
            }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text(stringResource(Res.string.cancel)) } },
        title = {
            Text(stringResource(if (everywhere) Res.string.account_logout_all_confirm_title else Res.string.account_logout_confirm_title))
        },
        text = {
            Text(stringResource(if (everywhere) Res.string.account_logout_all_confirm_text else Res.string.account_logout_confirm_text))
        },
    )
}

/**
 * Shows the account's username, Telegram id and balance, masked until the eye button is pressed.
 */
@Composable
private fun ProfileCard(account: Account, verified: Boolean, currency: String?) {
    // Personal data stays hidden until asked for, as on a screen someone else may see.
    var shown by rememberSaveable { mutableStateOf(false) }
    // Resolved here because masked is a plain local function and cannot call the composable
    // stringResource itself.
    val notSet = stringResource(Res.string.account_not_set)
    // A missing value reads as not set even while hidden. A present one shows as six dots until
    // shown, so with shown false a set username renders as "••••••".
    fun masked(value: String?) = if (value == null) notSet else if (shown) value else "••••••"
    SectionCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            ProfileAvatar(size = 56.dp, verified = verified)
            Spacer(Modifier.width(16.dp))
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Field(Res.string.account_username, masked(account.username))
                Field(Res.string.account_telegram_id, masked(account.telegramId?.toString()))
                // The balance row appears only when there is a balance; formatAmount returns
                // non-null for a non-null number, so masked always gets a value here.
                account.balance?.let { Field(Res.string.account_balance, masked(it.formatAmount(currency))) }
            }
            // The toggle flips both the masking and the icon; its content description names the
            // action the tap will perform.
            IconButton(onClick = { shown = !shown }) {
                Icon(
                    if (shown) Icons.Outlined.VisibilityOff else Icons.Outlined.Visibility,
                    contentDescription = stringResource(if (shown) Res.string.account_hide else Res.string.account_show),
                )
            }
        }
    }
}

@Composable
private fun Field(label: StringResource, value: String) {
    Row {
        Text("${stringResource(label)}: ", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
        Text(value, style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Medium)
    }
}

@Composable
private fun SubscriptionCard(subscription: SubscriptionInfo, state: AccountUiState, viewModel: AccountViewModel) {
    // Null means no term picked yet; the plan is then chosen by the fallback below.
    var months by rememberSaveable { mutableStateOf<Int?>(null) }
    // SBP is the preselected method; both choices are saveable, so they survive recreation.
    var method by rememberSaveable { mutableStateOf(PaymentMethod.Sbp) }
    SectionCard(title = subscriptionStatusTitle(subscription)) {
        val end = subscription.expiresAt
        // The time-left row needs both an active subscription and a known end; an active one
        // without an end shows none.
        if (subscription.active && end != null) {
            val days = daysLeft(end)
            // Epoch millis become an ISO instant string, which formatApiDateTime reads back and
            // prints as local "dd.MM.yyyy HH:mm"; listOfNotNull drops it if it cannot be read,
            // leaving only the day count.
            val until = Instant.ofEpochMilli(end).toString().formatApiDateTime()
            Field(Res.string.account_time_left, listOfNotNull(pluralStringResource(Res.plurals.days, days, days), until).joinToString(" · "))
        }
        // The trial button appears only when a trial is available and is disabled while activation
        // runs, showing the spinner before its label.
        if (state.trialAvailable) {
            OutlinedButton(
                onClick = viewModel::activateTrial,
                enabled = !state.isActivatingTrial,
                modifier = Modifier.fillMaxWidth(),
            ) {
                if (state.isActivatingTrial) Spinner()
                Text(stringResource(Res.string.account_activate_trial))
            }
        }
        HorizontalDivider()
        Text(
            stringResource(if (subscription.active) Res.string.account_extend else Res.string.account_subscribe),
            style = MaterialTheme.typography.titleSmall,
        )
        // With no plans, return@SectionCard ends the card content here, so neither plan rows nor
        // payment controls are drawn.
        if (state.plans.isEmpty()) {
            Text(stringResource(Res.string.account_plans_empty), color = MaterialTheme.colorScheme.onSurfaceVariant)
            return@SectionCard
        }
        // The pick is the plan whose months match the choice, else the one hinted popular, else
        // the first. With plans of 1, 6 and 12 months and 6 popular, nothing picked gives 6 and
        // tapping 12 gives 12. If a reload drops the 12-month plan, it falls back to 6. first()
        // cannot throw since an empty list returned above.
        val plan = state.plans.firstOrNull { it.months == months }
            ?: state.plans.firstOrNull { it.hint == "popular" } ?: state.plans.first()
        // The choice is stored as months, not as a Plan object, so it survives recreation and
        // matches again after plans reload; rows are locked while a payment is awaited.
        state.plans.forEach { PlanRow(it, it == plan, enabled = !state.isAwaitingPayment) { months = it.months } }
        // While a payment is awaited, the banner and a stop button replace the method picker and
        // the pay button, so a second payment cannot be started from here.
        if (state.isAwaitingPayment) {
            ToneBanner(stringResource(Res.string.account_awaiting_payment), Icons.Outlined.HourglassTop, BannerTone.Info)
            Text(
                stringResource(Res.string.account_awaiting_payment_hint),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            TextButton(onClick = viewModel::stopAwaitingPayment, modifier = Modifier.fillMaxWidth()) {
                Text(stringResource(Res.string.account_stop_awaiting))
            }
        } else {
            // The method is locked while a pay request runs.
            PaymentMethodPicker(method, { method = it }, enabled = !state.isPaying)
            // Pay sends the chosen plan's months and method; the label shows its price, empty when
            // the price is null.
            Button(
                onClick = { viewModel.pay(plan.months, method) },
                enabled = !state.isPaying,
                modifier = Modifier.fillMaxWidth(),
            ) {
                if (state.isPaying) Spinner()
                Text(stringResource(Res.string.account_pay_term_price, plan.price.formatAmount(plan.currency).orEmpty()))
            }
        }
    }
}

@Composable
private fun PlanRow(plan: Plan, selected: Boolean, enabled: Boolean, onSelect: () -> Unit) {
    // The whole row is the click target with the radio-button role; the RadioButton itself takes
    // no clicks.
    Row(
        modifier = Modifier.fillMaxWidth().selectable(selected, enabled, Role.RadioButton, onClick = onSelect),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        RadioButton(selected = selected, onClick = null, enabled = enabled)
        Spacer(Modifier.width(12.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(pluralStringResource(Res.plurals.plan_months, plan.months, plan.months), style = MaterialTheme.typography.bodyLarge)
            // Hints other than these three show no label.
            when (plan.hint) {
                "long" -> Res.string.account_plan_hint_long
                "popular" -> Res.string.account_plan_hint_popular
                "try" -> Res.string.account_plan_hint_try
                else -> null
            }?.let {
                Text(stringResource(it), color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.labelMedium)
            }
        }
        // A null price shows an empty text.
        Text(plan.price.formatAmount(plan.currency).orEmpty(), fontWeight = FontWeight.SemiBold)
    }
}

@Composable
private fun NavRow(icon: ImageVector, title: StringResource, hint: StringResource, onClick: () -> Unit, badge: Int = 0) {
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
        Spacer(Modifier.width(16.dp))
        Column(modifier = Modifier.weight(1f)) {
            Text(stringResource(title), style = MaterialTheme.typography.bodyLarge)
            Text(stringResource(hint), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
        }
        // The badge is drawn only for a positive count.
        if (badge > 0) Badge { Text(badge.toString()) }
    }
}

@Composable
private fun Spinner() {
    // Sized to sit inside a button before its label, with the spacer keeping it off the text.
    CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
    Spacer(Modifier.size(8.dp))
}
