/*
 * Renders the account's VPN devices screen, which shows the connected devices, offers a paid rise
 * of the device limit, deletes devices one at a time and replaces the connection key.
 * VpnDevicesScreen gets a shared VpnDevicesViewModel, collects its state flow and its event
 * stream, and reloads on each ON_RESUME. It passes slices of that state down to three cards, with
 * ViewModel methods as their callbacks. Each card keeps only its own short-lived UI choice in
 * rememberSaveable: the chosen payment method, the hwid awaiting confirmation, or whether a key
 * change is being confirmed. Loading, paying, deleting and key-change progress all come from the
 * state. Deleting a device and changing the key each take two taps: the first reveals a
 * confirmation and the second calls the ViewModel.
 */
package com.example.vpnservice.ui.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.AddCircleOutline
import androidx.compose.material.icons.outlined.DeleteOutline
import androidx.compose.material.icons.outlined.Devices
import androidx.compose.material.icons.outlined.Key
import androidx.compose.material.icons.outlined.Laptop
import androidx.compose.material.icons.outlined.Monitor
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material.icons.outlined.Smartphone
import androidx.compose.material.icons.outlined.WarningAmber
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.vpnservice.data.mobile.DeviceLimitOffer
import com.example.vpnservice.data.mobile.PaymentMethod
import com.example.vpnservice.data.mobile.VpnDevice
import com.example.vpnservice.di.AppContainer
import com.example.vpnservice.presentation.VpnDevicesUiState
import com.example.vpnservice.presentation.VpnDevicesViewModel
import com.example.vpnservice.ui.formatAmount
import com.example.vpnservice.ui.formatApiDateTime
import com.example.vpnservice.ui.sharedViewModel
import com.example.vpnservice.ui.showLatest
import com.example.vpnservice.ui.uiErrorText
import com.example.vpnservice.ui.common.CardsSkeleton
import com.example.vpnservice.ui.common.LoadingTitle
import com.example.vpnservice.ui.common.verticalScrollWithBar
import com.example.vpnservice.ui.platform.rememberSystemActions
import com.example.vpnservice.ui.resources.*
import java.util.Locale
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

/**
 * hasSubscription only gates the key-change card, onKeyChanged is handed to the event collector
 * rather than called here, and onBack is bound to the top bar's text button.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VpnDevicesScreen(
    snackbarHostState: SnackbarHostState,
    hasSubscription: Boolean,
    onKeyChanged: () -> Unit,
    onBack: () -> Unit,
) {
    val system = rememberSystemActions()
    // The lifecycle effect and the event collection below are keyed on this instance, so they
    // restart only if sharedViewModel hands back a different ViewModel.
    val viewModel: VpnDevicesViewModel = sharedViewModel { AppContainer.createVpnDevicesViewModel() }
    // Collection follows the host lifecycle, so state updates stop being read while the screen is
    // below STARTED.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // The event collector starts once per ViewModel and outlives recompositions; reading
    // onKeyChanged through this holder lets it call the latest lambda from the parent instead of
    // the one captured at first composition.
    val onKeyChangedState = rememberUpdatedState(onKeyChanged)
    val scope = rememberCoroutineScope()
    // The collector receives the system actions, the updated callback holder, the snackbar host
    // and this composition's scope; collection is cancelled when the screen leaves composition.
    LaunchedEffect(viewModel) {
        viewModel.events.collect(VpnDevicesEventCollector(system, onKeyChangedState, snackbarHostState, scope))
    }
    // Reload the device list whenever the screen comes back to the foreground.
    val lifecycleOwner = LocalLifecycleOwner.current
    DisposableEffect(lifecycleOwner, viewModel) {
        // Adding an observer to a lifecycle that is already resumed replays events up to the
        // current state, so ON_RESUME also arrives right after registration and the first display
        // triggers a refresh too.
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                viewModel.refresh()
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // The effect must end with a DisposableEffectResult; it is built from the same owner and
        // observer that were just registered.
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }

    // The title and the refresh action both read state.isLoading, and the action is disabled
    // during a load so a tap cannot start a reload on top of one already running.
    Scaffold(
        topBar = {
            TopAppBar(
                title = { LoadingTitle(stringResource(Res.string.vpn_devices_title), state.isLoading) },
                navigationIcon = {
                    TextButton(onClick = onBack) { Text(stringResource(Res.string.back)) }
                },
                actions = {
                    IconButton(
                        onClick = viewModel::refresh,
                        enabled = !state.isLoading,
                    ) {
                        Icon(
                            imageVector = Icons.Outlined.Refresh,
                            contentDescription = stringResource(Res.string.servers_refresh),
                        )
                    }
                },
            )
        },
    ) { padding ->
        Box(modifier = Modifier.fillMaxSize().padding(padding)) {
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .verticalScrollWithBar()
                    .padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                Text(
                    text = stringResource(Res.string.vpn_devices_intro),
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )

                // The error block sits above any loaded content, so a failed refresh after a
                // successful load shows the error alongside the old cards; its retry calls
                // refresh.
                state.error?.let { ErrorBlock(uiErrorText(it), viewModel::refresh) }

                // This branch relies on state.limit being non-null whenever isLoaded is true; the
                // connected count comes from the device list, not from the offer.
                if (state.isLoaded) {
                    DeviceLimitCard(
                        offer = state.limit!!,
                        connected = state.devices.size,
                        isPaying = state.isPayingLimit,
                        onPay = viewModel::payForLimit,
                    )
                    DeviceListCard(
                        state = state,
                        onDelete = viewModel::delete,
                    )
                } else if (state.error == null) {
                    // The skeleton shows only while nothing is loaded and no error is set, so a
                    // failed first load shows just the error block.
                    CardsSkeleton(heights = listOf(132.dp, 176.dp, 152.dp))
                }

                // The key card appears once data is loaded or an error exists, so the key can
                // still be changed when the device list fails to load; it is hidden only during
                // the initial load.
                if (state.isLoaded || state.error != null) {
                    // The label is read here because stringResource is composable and cannot be
                    // called inside the onCopy click lambda.
                    val newKeyLabel = stringResource(Res.string.vpn_devices_new_key_label)
                    ChangeKeyCard(
                        state = state,
                        hasSubscription = hasSubscription,
                        onChange = viewModel::changeKey,
                        onCopy = { url ->
                            system.copySensitiveText(newKeyLabel, url)
                            snackbarHostState.showLatest(scope, Res.string.copied)
                        },
                    )
                }
            }
        }
    }
}

/**
 * Shows the connected count against the current limit, then either an offer to pay for raising the
 * limit to offer.max when offer.available is true, or an explanation of why no offer exists.
 */
@Composable
private fun DeviceLimitCard(offer: DeviceLimitOffer, connected: Int, isPaying: Boolean, onPay: (PaymentMethod) -> Unit) {
    val scheme = MaterialTheme.colorScheme
    // The chosen method survives configuration changes, and it is read only when the pay button is
    // clicked.
    var method by rememberSaveable { mutableStateOf(PaymentMethod.Sbp) }
    SectionCard {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Box(
                modifier = Modifier.size(48.dp).background(scheme.primaryContainer, CircleShape),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    imageVector = Icons.Outlined.Devices,
                    contentDescription = null,
                    tint = scheme.onPrimaryContainer,
                )
            }
            Spacer(Modifier.width(16.dp))
            Column {
                Text(
                    text = stringResource(Res.string.vpn_devices_connected),
                    color = scheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
                // For example, three listed devices against offer.current of 5 pass the arguments
                // 3 and 5.
                Text(
                    text = stringResource(Res.string.vpn_devices_count, connected, offer.current),
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                )
            }
        }

        if (offer.available) {
            // formatAmount may yield null; orEmpty turns that into an empty price in both the
            // banner and the button label instead of failing.
            val price = offer.price.formatAmount(offer.currency).orEmpty()
            ToneBanner(
                text = stringResource(
                    Res.string.vpn_devices_limit_offer,
                    offer.max,
                    pluralStringResource(Res.plurals.days, offer.daysLeft, offer.daysLeft),
                    price,
                ),
                icon = Icons.Outlined.AddCircleOutline,
                tone = BannerTone.Info,
            )
            // The picker and the pay button are both disabled while isPaying is set, so the method
            // cannot change mid-payment and a second payment cannot be started.
            PaymentMethodPicker(method, { method = it }, enabled = !isPaying)
            Button(
                onClick = { onPay(method) },
                modifier = Modifier.fillMaxWidth(),
                enabled = !isPaying,
            ) {
                // The spinner is placed before the label, not in place of it, so the amount stays
                // visible during payment.
                if (isPaying) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        color = scheme.onPrimary,
                        strokeWidth = 2.dp,
                    )
                    Spacer(Modifier.size(8.dp))
                }
                Text(
                    text = stringResource(Res.string.vpn_devices_limit_pay, offer.max, price),
                    fontWeight = FontWeight.SemiBold,
                )
            }
        } else {
            // A null reason or one with no mapping shows no text at all.
            limitReasonText(offer.reason)?.let { reason ->
                Text(
                    text = reason,
                    color = scheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
        }
    }
}

/**
 * Maps three known reason codes to text; any other value, including null, gives null so the caller
 * draws nothing. It is composable only because stringResource is.
 */
@Composable
private fun limitReasonText(reason: String?): String? = when (reason) {
    "already_max" -> stringResource(Res.string.vpn_devices_limit_max)
    "no_subscription" -> stringResource(Res.string.vpn_devices_limit_no_subscription)
    "expired" -> stringResource(Res.string.vpn_devices_limit_expired)
    else -> null
}

/**
 * Only one row can be awaiting confirmation at a time, because confirmHwid holds a single hwid;
 * asking on another row moves the confirmation there.
 */
@Composable
private fun DeviceListCard(state: VpnDevicesUiState, onDelete: (String) -> Unit) {
    var confirmHwid by rememberSaveable { mutableStateOf<String?>(null) }
    SectionCard(title = stringResource(Res.string.vpn_devices_list_title)) {
        // With an empty list only this message appears, since the loop below draws nothing.
        if (state.devices.isEmpty()) {
            Text(
                text = stringResource(Res.string.vpn_devices_empty),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
        state.devices.forEachIndexed { index, device ->
            if (index > 0) {
                // Dividers go between rows, not before the first one.
                HorizontalDivider(color = MaterialTheme.colorScheme.outlineVariant.copy(alpha = 0.5f))
            }
            // While any deletion is in flight deletingHwid is non-null, so every row's delete icon
            // is disabled and only the matching row shows a spinner.
            DeviceRow(
                device = device,
                confirming = confirmHwid == device.hwid,
                deleting = state.deletingHwid == device.hwid,
                enabled = state.deletingHwid == null,
                onAsk = { confirmHwid = device.hwid },
                onCancel = { confirmHwid = null },
                onDelete = {
                    confirmHwid = null
                    onDelete(device.hwid)
                },
            )
        }
    }
}

@Composable
private fun DeviceRow(
    device: VpnDevice,
    confirming: Boolean,
    deleting: Boolean,
    enabled: Boolean,
    onAsk: () -> Unit,
    onCancel: () -> Unit,
    onDelete: () -> Unit,
) {
    val scheme = MaterialTheme.colorScheme
    // Blank strings count as missing: model is used first, then platform, then a generic name.
    val title = device.model?.takeIf { it.isNotBlank() }
        ?: device.platform?.takeIf { it.isNotBlank() }
        ?: stringResource(Res.string.devices_unknown_name)
    // Platform is left out when it already serves as the title. With model "Pixel 7", platform
    // "Android" and osVersion "14" this gives "Android 14"; with a blank model the title becomes
    // "Android" and this gives "14".
    val system = listOfNotNull(
        device.platform?.takeIf { it != title },
        device.osVersion,
    ).filter { it.isNotBlank() }.joinToString(" ")
    // When formatApiDateTime gives null, the last-seen part is left out entirely.
    val seen = formatApiDateTime(device.lastSeenAt)
        ?.let { stringResource(Res.string.vpn_devices_seen, it) }
    val app = device.app?.let { clientName(it) }
    // Non-empty parts join with " · ", such as "Android 14 · app · seen"; if every part is missing
    // the subtitle is empty and its Text is skipped.
    val subtitle = listOfNotNull(system.takeIf { it.isNotEmpty() }, app, seen)
        .joinToString(separator = " · ")

    Column {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                imageVector = deviceIcon(device.platform),
                contentDescription = null,
                tint = scheme.onSurfaceVariant,
            )
            Spacer(Modifier.width(16.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text(
                    text = title,
                    style = MaterialTheme.typography.bodyLarge,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
                if (subtitle.isNotEmpty()) {
                    Text(
                        text = subtitle,
                        color = scheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                    )
                }
            }
            // The trailing slot shows a spinner while this device is being deleted, the delete
            // icon when idle, and nothing while confirming, because the confirmation row below
            // replaces it.
            if (deleting) {
                CircularProgressIndicator(
                    modifier = Modifier.size(24.dp).padding(2.dp),
                    strokeWidth = 2.dp,
                )
            } else if (!confirming) {
                // enabled is false whenever any device is being deleted, not just this one.
                IconButton(onClick = onAsk, enabled = enabled) {
                    Icon(
                        imageVector = Icons.Outlined.DeleteOutline,
                        contentDescription = stringResource(Res.string.vpn_devices_delete_named, title),
                    )
                }
            }
        }
        // The confirmation row appears under the device line; Cancel clears the pending hwid and
        // the red button runs onDelete.
        if (confirming) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                TextButton(onClick = onCancel) { Text(stringResource(Res.string.cancel)) }
                Spacer(Modifier.width(8.dp))
                Button(
                    onClick = onDelete,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = scheme.error,
                        contentColor = scheme.onError,
                    ),
                ) { Text(stringResource(Res.string.vpn_devices_delete)) }
            }
        }
    }
}

/**
 * Lowercasing with Locale.ROOT keeps the match independent of the device locale, and a null
 * platform becomes an empty string, which falls through to Monitor.
 */
private fun deviceIcon(platform: String?): ImageVector {
    val p = platform.orEmpty().lowercase(Locale.ROOT)
    // "mac" is checked first because "macos" also contains "ios".
    return when {
        "mac" in p -> Icons.Outlined.Laptop
        "android" in p || "ios" in p || "iphone" in p -> Icons.Outlined.Smartphone
        else -> Icons.Outlined.Monitor
    }
}

/**
 * Has three modes: a result view once state.keyChanged is set, an idle button, and a confirmation
 * with progress. Only the local confirming flag and the state decide which one shows.
 */
@Composable
private fun ChangeKeyCard(
    state: VpnDevicesUiState,
    hasSubscription: Boolean,
    onChange: () -> Unit,
    onCopy: (String) -> Unit,
) {
    val scheme = MaterialTheme.colorScheme
    // Saved across configuration changes so a half-done confirmation is not lost on rotation.
    var confirming by rememberSaveable { mutableStateOf(false) }
    SectionCard(title = stringResource(Res.string.vpn_devices_key_title), icon = Icons.Outlined.Key) {
        Text(
            text = stringResource(Res.string.vpn_devices_key_text),
            color = scheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodyMedium,
        )
        // The finished view takes precedence over the other modes; the URL box and copy button
        // appear only when newSubscriptionUrl is non-null.
        if (state.keyChanged) {
            OkBanner(stringResource(Res.string.vpn_devices_key_done))
            state.newSubscriptionUrl?.let { url ->
                Text(
                    text = url,
                    modifier = Modifier.fillMaxWidth()
                        .background(scheme.surfaceContainerHighest, MaterialTheme.shapes.medium)
                        .padding(12.dp),
                    style = MaterialTheme.typography.bodySmall,
                )
                FilledTonalButton(onClick = { onCopy(url) }, modifier = Modifier.fillMaxWidth()) {
                    Text(stringResource(Res.string.vpn_devices_key_copy))
                }
            }
        } else if (!confirming && !state.isChangingKey) {
            // The button is disabled without a subscription, and the explanatory text below
            // appears only in that case.
            OutlinedButton(
                onClick = { confirming = true },
                modifier = Modifier.fillMaxWidth(),
                enabled = hasSubscription,
            ) { Text(stringResource(Res.string.vpn_devices_key_button)) }
            if (!hasSubscription) {
                Text(
                    text = stringResource(Res.string.vpn_devices_key_needs_subscription),
                    color = scheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        } else {
            // This branch runs when the user asked to change the key or a change is already
            // running, so progress stays visible even when confirming is false.
            ToneBanner(
                text = stringResource(Res.string.vpn_devices_key_warning),
                icon = Icons.Outlined.WarningAmber,
                tone = BannerTone.Warning,
            )
            Button(
                onClick = onChange,
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.isChangingKey,
                colors = ButtonDefaults.buttonColors(
                    containerColor = scheme.error,
                    contentColor = scheme.onError,
                ),
            ) {
                if (state.isChangingKey) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        color = scheme.onError,
                        strokeWidth = 2.dp,
                    )
                    Spacer(Modifier.size(8.dp))
                }
                Text(
                    text = stringResource(Res.string.vpn_devices_key_confirm),
                    fontWeight = FontWeight.SemiBold,
                )
            }
            // confirming stays true after onChange, so if the change ends without keyChanged being
            // set, the confirm and cancel buttons become enabled again for another attempt.
            TextButton(
                onClick = { confirming = false },
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.isChangingKey,
            ) { Text(stringResource(Res.string.cancel)) }
        }
    }
}
