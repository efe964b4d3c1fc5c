/*
 * Shared building blocks for the account screens: an error with a retry button, a titled section
 * card, tinted notice banners, a payment-method picker and a helper that cuts the client name out
 * of a device's app string. ToneBanner maps each BannerTone to a background and foreground colour
 * pair, and OkBanner is ToneBanner fixed to the Ok tone with a check icon. PaymentMethodPicker
 * keeps no selection of its own: the caller passes the selected method and gets the new one
 * through onSelect. clientName takes the text before the first '/', trimmed, so "Name/1.2.3" gives
 * "Name", while "/1.2" or a blank string gives null.
 */
package com.example.vpnservice.ui.account

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.CheckCircle
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.example.vpnservice.data.mobile.PaymentMethod
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.account_payment_method
import com.example.vpnservice.ui.resources.payment_method_card
import com.example.vpnservice.ui.resources.payment_method_card_hint
import com.example.vpnservice.ui.resources.payment_method_sbp
import com.example.vpnservice.ui.resources.payment_method_sbp_hint
import com.example.vpnservice.ui.resources.retry
import org.jetbrains.compose.resources.stringResource

/** An error in place of content that failed to load, with a button to load it again. */
@Composable
fun ErrorBlock(message: String, onRetry: () -> Unit, modifier: Modifier = Modifier) {
    // The message and the retry button sit 8dp apart, and the button only reports the tap; the
    // caller decides what loading again means.
    Column(modifier = modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(message, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
        OutlinedButton(onClick = onRetry) { Text(stringResource(Res.string.retry)) }
    }
}

/** A card of one screen section, with an optional title and icon above its content. */
@Composable
fun SectionCard(title: String? = null, icon: ImageVector? = null, content: @Composable ColumnScope.() -> Unit) {
    // The card always fills the width, so stacked sections line up whatever their content.
    OutlinedCard(modifier = Modifier.fillMaxWidth()) {
        Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // The header row is drawn only with a title; an icon passed without a title is not
            // shown at all.
            if (title != null) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    if (icon != null) {
                        Icon(icon, contentDescription = null, tint = MaterialTheme.colorScheme.primary)
                        Spacer(Modifier.width(12.dp))
                    }
                    Text(title, style = MaterialTheme.typography.titleMedium)
                }
            }
            // Caller content goes into the same padded column as the header, so its items get the
            // same 12dp spacing.
            content()
        }
    }
}

/** A short notice on a background of its [tone]. */
@Composable
fun ToneBanner(text: String, icon: ImageVector, tone: BannerTone) {
    val scheme = MaterialTheme.colorScheme
    // Each tone pairs a container colour with its matching on-container colour, so the icon and
    // text keep their contrast; Warning uses the error container.
    val (background, foreground) = when (tone) {
        BannerTone.Info -> scheme.secondaryContainer to scheme.onSecondaryContainer
        BannerTone.Warning -> scheme.errorContainer to scheme.onErrorContainer
        BannerTone.Ok -> scheme.primaryContainer to scheme.onPrimaryContainer
    }
    // The background comes before the padding in the modifier chain, so the tint also fills the
    // 12dp inset around the content.
    Row(
        modifier = Modifier.fillMaxWidth().background(background, MaterialTheme.shapes.medium).padding(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(icon, contentDescription = null, tint = foreground)
        Spacer(Modifier.width(12.dp))
        Text(text, color = foreground, style = MaterialTheme.typography.bodyMedium)
    }
}

@Composable
fun OkBanner(text: String) = ToneBanner(text, Icons.Outlined.CheckCircle, BannerTone.Ok)

/** The payment methods to choose from, one selected. */
@Composable
fun PaymentMethodPicker(selected: PaymentMethod, onSelect: (PaymentMethod) -> Unit, enabled: Boolean = true) {
    Column {
        Text(
            stringResource(Res.string.account_payment_method),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.labelLarge,
        )
        // There is one row per PaymentMethod entry, in declaration order, and the whole row is the
        // selectable target with the radio-button role; the RadioButton gets a null onClick so it
        // is not a second click target.
        PaymentMethod.entries.forEach { method ->
            Row(
                modifier = Modifier.fillMaxWidth()
                    .selectable(method == selected, enabled, Role.RadioButton) { onSelect(method) }
                    .padding(vertical = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                RadioButton(selected = method == selected, onClick = null, enabled = enabled)
                Spacer(Modifier.width(12.dp))
                Column {
                    // The when is an expression over the enum and must be exhaustive, so a new
                    // PaymentMethod entry will not compile until it gets a name and hint pair
                    // here.
                    val (name, hint) = when (method) {
                        PaymentMethod.Sbp -> Res.string.payment_method_sbp to Res.string.payment_method_sbp_hint
                        PaymentMethod.Card -> Res.string.payment_method_card to Res.string.payment_method_card_hint
                    }
                    Text(stringResource(name), style = MaterialTheme.typography.bodyLarge)
                    Text(
                        stringResource(hint),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        }
    }
}

/** The VPN client's name in the [app] a device reports ("Name/1.2.3"); null when there is none. */
fun clientName(app: String): String? = app.substringBefore('/').trim().takeIf { it.isNotEmpty() }
