/*
 * Draws the referral screen from the state of a shared FriendsViewModel, which is refreshed and
 * whose events are collected once per view model instance. The state picks one of three views: a
 * skeleton, an error block with retry, or the three cards. The cards only read that state and call
 * the view model: LinksCard shares links, BalanceCard checks a typed day count before calling
 * exchange, and GiftsCard calls payGift with a chosen method and lists gift codes. The busy flags
 * isExchanging and isPayingGift disable the matching inputs while a request runs. The typed days
 * and the chosen payment method are kept with rememberSaveable, so they survive recreation.
 */
package com.example.vpnservice.ui.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CardGiftcard
import androidx.compose.material.icons.outlined.Link
import androidx.compose.material.icons.outlined.Redeem
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.vpnservice.data.mobile.PaymentMethod
import com.example.vpnservice.data.mobile.Referrals
import com.example.vpnservice.di.AppContainer
import com.example.vpnservice.presentation.FriendsUiState
import com.example.vpnservice.presentation.FriendsViewModel
import com.example.vpnservice.ui.common.CardsSkeleton
import com.example.vpnservice.ui.common.LoadingTitle
import com.example.vpnservice.ui.common.verticalScrollWithBar
import com.example.vpnservice.ui.formatAmount
import com.example.vpnservice.ui.platform.SystemActions
import com.example.vpnservice.ui.platform.rememberSystemActions
import com.example.vpnservice.ui.resources.*
import com.example.vpnservice.ui.sharedViewModel
import com.example.vpnservice.ui.showLatest
import com.example.vpnservice.ui.uiErrorText
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

/**
 * The referral program: the invite links and how the invited friends do, bonus days to turn into
 * subscription time, and gift subscriptions. [onBonusChanged] runs once bonus days went to the subscription.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun FriendsScreen(snackbarHostState: SnackbarHostState, onBonusChanged: () -> Unit, onBack: () -> Unit) {
    // Platform actions used to share links and copy gift codes, also handed to the event collector
    // below.
    val system = rememberSystemActions()
    // The view model comes from sharedViewModel with AppContainer.createFriendsViewModel as its
    // factory; as the effect key below, a different instance restarts both refresh and collection.
    val viewModel = sharedViewModel { AppContainer.createFriendsViewModel() }
    // collectAsStateWithLifecycle only collects while the lifecycle is at least started, so a
    // backgrounded screen stops reading state.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // The long-running effect reads the callback through this holder, so it always calls the
    // latest onBonusChanged without being restarted when the caller passes a new lambda.
    val exchanged = rememberUpdatedState(onBonusChanged)
    val scope = rememberCoroutineScope()
    // Keyed on the view model, so recompositions do not restart it; leaving the composition
    // cancels the collection.
    LaunchedEffect(viewModel) {
        // refresh has to come first, because collect suspends until the event flow ends and
        // nothing after it would run before then.
        viewModel.refresh()
        viewModel.events.collect(FriendsEventCollector(system, exchanged, snackbarHostState, scope))
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { LoadingTitle(stringResource(Res.string.friends_title), state.isLoading) },
                navigationIcon = { TextButton(onClick = onBack) { Text(stringResource(Res.string.back)) } },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScrollWithBar().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text(stringResource(Res.string.friends_intro), color = MaterialTheme.colorScheme.onSurfaceVariant)
            val referrals = state.referrals
            val error = state.error
            // Loaded referrals win over an error: a later failure shows as a red line above the
            // cards instead of hiding them, an error with no data gets a retry block, and with
            // neither the first load is still running.
            when {
                referrals != null -> {
                    error?.let { Text(uiErrorText(it), color = MaterialTheme.colorScheme.error) }
                    LinksCard(referrals, system)
                    BalanceCard(referrals, state, viewModel)
                    GiftsCard(referrals, state, viewModel, system, snackbarHostState)
                }
                // Retry calls refresh again, and its outcome arrives through the same state flow.
                error != null -> ErrorBlock(uiErrorText(error), viewModel::refresh)
                else -> CardsSkeleton(heights = listOf(180.dp, 160.dp, 160.dp))
            }
        }
    }
}

@Composable
private fun LinksCard(referrals: Referrals, system: SystemActions) {
    SectionCard(title = stringResource(Res.string.friends_links_title), icon = Icons.Outlined.Link) {
        // Each link that is present becomes a title, hint and URL triple, and null links are
        // dropped; with both links null the list is empty and only the missing text below shows.
        val links = listOfNotNull(
            referrals.botLink?.let { Triple(Res.string.friends_link_bot, Res.string.friends_link_bot_hint, it) },
            referrals.siteLink?.let { Triple(Res.string.friends_link_site, Res.string.friends_link_site_hint, it) },
        )
        if (links.isEmpty()) Text(stringResource(Res.string.friends_links_missing), color = MaterialTheme.colorScheme.onSurfaceVariant)
        links.forEach { (name, hint, link) ->
            Column {
                Text(stringResource(name), style = MaterialTheme.typography.titleSmall)
                Hint(hint)
                Text("${stringResource(Res.string.friends_link_label)}: $link", style = MaterialTheme.typography.bodySmall)
                // The share button passes the raw link to the platform share action.
                OutlinedButton(onClick = { system.shareText(link) }) { Text(stringResource(Res.string.friends_share)) }
            }
        }
        // The stats row is shown even when there are no links.
        val stats = referrals.stats
        Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
            Stat(Res.string.friends_stat_total, stats.total.toString())
            Stat(Res.string.friends_stat_active, stats.active.toString())
            Stat(Res.string.friends_stat_inactive, stats.inactive.toString())
            // percent is printed as it comes with a percent sign appended, for example 40 becomes
            // "40%".
            Stat(Res.string.friends_stat_percent, "${stats.percent}%")
        }
    }
}

@Composable
private fun BalanceCard(referrals: Referrals, state: FriendsUiState, viewModel: FriendsViewModel) {
    // The raw text is kept rather than a number, so a half-typed or wrong value stays visible; it
    // is parsed again on every recomposition.
    var input by rememberSaveable { mutableStateOf("") }
    SectionCard(title = stringResource(Res.string.friends_balance_title), icon = Icons.Outlined.Redeem) {
        val balance = referrals.balanceDays
        // A balance of zero or less shows only the empty hint, with no field or button.
        if (balance <= 0) {
            Hint(Res.string.friends_balance_empty)
        } else {
            // balance serves both as the plural quantity and as the number put into the text.
            Text(pluralStringResource(Res.plurals.friends_balance_days, balance, balance), style = MaterialTheme.typography.titleMedium)
            val max = referrals.exchangeMaxDays
            // Surrounding spaces are trimmed, so " 5 " gives 5, while "5a" or "" give null.
            val days = input.trim().toIntOrNull()
            // A blank field is not marked as an error; with max 30, "0", "31" and "abc" are
            // invalid and "30" is accepted, and a max below 1 makes every number invalid.
            val invalid = input.isNotBlank() && (days == null || days !in 1..max)
            OutlinedTextField(
                value = input,
                onValueChange = { input = it },
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.isExchanging,
                label = { Text(stringResource(Res.string.friends_exchange_label)) },
                supportingText = {
                    Text(
                        if (invalid) stringResource(Res.string.friends_exchange_invalid)
                        else pluralStringResource(Res.plurals.friends_exchange_max, max, max),
                    )
                },
                isError = invalid,
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
            )
            // The button needs a parsed, in-range number and no running exchange; the field is
            // cleared as soon as exchange is called, before its result is known.
            Button(
                onClick = {
                    days?.let(viewModel::exchange)
                    input = ""
                },
                enabled = days != null && !invalid && !state.isExchanging,
                modifier = Modifier.fillMaxWidth(),
            ) {
                // A small spinner takes the place of the label while the exchange runs.
                if (state.isExchanging) CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                else Text(stringResource(Res.string.friends_exchange))
            }
        }
        // The withdraw hint shows whether or not there is a balance.
        Hint(Res.string.friends_withdraw_hint)
    }
}

@Composable
private fun GiftsCard(
    referrals: Referrals,
    state: FriendsUiState,
    viewModel: FriendsViewModel,
    system: SystemActions,
    snackbarHostState: SnackbarHostState,
) {
    // The chosen method starts as Sbp and is kept through recreation.
    var method by rememberSaveable { mutableStateOf(PaymentMethod.Sbp) }
    // Scope for showing the copied snackbar from a click handler.
    val scope = rememberCoroutineScope()
    SectionCard(title = stringResource(Res.string.friends_gift_title), icon = Icons.Outlined.CardGiftcard) {
        Hint(Res.string.friends_gift_text)
        PaymentMethodPicker(method, { method = it }, enabled = !state.isPayingGift)
        // formatAmount may give null; the button then shows the label without a price.
        val price = referrals.giftPrice.formatAmount(referrals.currency)
        // payGift receives the method chosen at the moment of the click.
        Button(
            onClick = { viewModel.payGift(method) },
            enabled = !state.isPayingGift,
            modifier = Modifier.fillMaxWidth(),
        ) {
            if (state.isPayingGift) CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
            else Text(price?.let { stringResource(Res.string.friends_gift_pay_price, it) } ?: stringResource(Res.string.friends_gift_pay))
        }
    }
    // A second card without an icon lists the gifts bought so far.
    SectionCard(title = stringResource(Res.string.friends_gifts_title)) {
        if (referrals.gifts.isEmpty()) Hint(Res.string.friends_gifts_hint)
        // stringResource is composable and cannot be called inside onClick, so the clipboard label
        // is read here once.
        val label = stringResource(Res.string.friends_gift_title)
        referrals.gifts.forEach { gift ->
            Row(verticalAlignment = Alignment.CenterVertically) {
                Column(modifier = Modifier.weight(1f)) {
                    Text(gift.code, fontWeight = FontWeight.SemiBold)
                    Hint(if (gift.activated) Res.string.friends_gift_activated else Res.string.friends_gift_not_activated)
                }
                // Only gifts not yet activated offer their code for copying.
                if (!gift.activated) {
                    // The code is copied with the gift title as its label, then a short
                    // confirmation snackbar is shown.
                    TextButton(onClick = {
                        system.copySensitiveText(label, gift.code)
                        snackbarHostState.showLatest(scope, Res.string.copied)
                    }) { Text(stringResource(Res.string.friends_gift_copy_code)) }
                }
            }
        }
    }
}

/**
 * A figure in large bold type above its label in hint style.
 */
@Composable
private fun Stat(label: StringResource, value: String) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Text(value, style = MaterialTheme.typography.titleLarge, fontWeight = FontWeight.Bold)
        Hint(label)
    }
}

/**
 * Small muted text used for every explanatory line on this screen.
 */
@Composable
private fun Hint(text: StringResource) {
    Text(stringResource(text), color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
}
