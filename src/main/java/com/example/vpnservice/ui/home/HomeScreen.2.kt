package com.example.vpnservice.ui.home

import androidx.compose.foundation.layout.Box
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.HelpOutline
import androidx.compose.material.icons.filled.FactCheck
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material.icons.filled.Tune
import androidx.compose.material.icons.outlined.Forum
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import com.example.vpnservice.geodata.GeoFilterStore
import com.example.vpnservice.ui.platform.AppRoutingSource
import com.example.vpnservice.ui.platform.PlatformFeatures
import com.example.vpnservice.ui.platform.QuickAccess
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.home_more
import com.example.vpnservice.ui.resources.modes_help_open
import com.example.vpnservice.ui.resources.settings_title
import com.example.vpnservice.ui.resources.support_unread
import com.example.vpnservice.ui.resources.whitelist_check
import org.jetbrains.compose.resources.pluralStringResource
import org.jetbrains.compose.resources.stringResource

/**
 * Refreshes the routing state when the app comes back to the foreground.
 */
@Composable
private fun RefreshRoutingReminderOnResume(
    appRouting: AppRoutingSource,
    geoFilterStore: GeoFilterStore,
    quickAccess: QuickAccess,
    routingConfig: MutableState<RoutingConfig?>,
    geoFilterConfig: MutableState<GeoFilterConfig?>,
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    // The effect restarts when any key changes, and onDispose removes the old observer, so only
    // one observer ever refreshes these states.
    DisposableEffect(lifecycleOwner, appRouting, geoFilterStore, quickAccess) {
        val observer = LifecycleEventObserver { _: LifecycleOwner, event: Lifecycle.Event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                routingConfig.value = appRouting.load()
                geoFilterConfig.value = geoFilterStore.load()
                quickAccess.refreshWidget()
            }
        }
        // Registering replays lifecycle events up to the current state, so if the owner is already
        // resumed, ON_RESUME fires at once and the first composition also loads fresh values.
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
}

private val UNREAD_RED = Color(0xFFE53935)

/**
 * Support button with an unread-replies badge; counts above 9 show as "9+".
 */
@Composable
private fun SupportButton(
    unread: State<Int>,
    onClick: () -> Unit,
) {
    IconButton(onClick = onClick) {
        BadgedBox(
            badge = {
                Badge(containerColor = UNREAD_RED, contentColor = Color.White) {
                    Text(if (unread.value > 9) "9+" else unread.value.toString())
                }
            },
        ) {
            // The count goes in twice, once to pick the plural form and once as the format
            // argument, so an unread count of 15 is read out in full even though the badge shows
            // "9+".
            Icon(
                imageVector = Icons.Outlined.Forum,
                contentDescription = pluralStringResource(
                    Res.plurals.support_unread,
                    unread.value,
                    unread.value,
                ),
            )
        }
    }
}

@Composable
private fun ToolbarOverflow(
    features: PlatformFeatures,
    onOpenWhitelistCheck: () -> Unit,
    onOpenSettings: () -> Unit,
) {
    // Both flags are remembered per composition and go back to false when this toolbar leaves the
    // composition.
    var menuOpen by remember { mutableStateOf(false) }
    var modesHelpOpen by remember { mutableStateOf(false) }
    Box {
        IconButton(onClick = { menuOpen = true }) {
            Icon(Icons.Default.MoreVert, contentDescription = stringResource(Res.string.home_more))
        }
        DropdownMenu(expanded = menuOpen, onDismissRequest = { menuOpen = false }) {
            DropdownMenuItem(
                text = { Text(stringResource(Res.string.whitelist_check)) },
                leadingIcon = { Icon(Icons.Default.FactCheck, contentDescription = null) },
                onClick = { menuOpen = false; onOpenWhitelistCheck() },
            )
            DropdownMenuItem(
                text = { Text(stringResource(Res.string.settings_title)) },
                leadingIcon = { Icon(Icons.Default.Tune, contentDescription = null) },
                onClick = { menuOpen = false; onOpenSettings() },
            )
            // Without help sections this item is left out entirely.
            if (features.modesHelp != null) {
                DropdownMenuItem(
                    text = { Text(stringResource(Res.string.modes_help_open)) },
                    leadingIcon = {
                        Icon(Icons.AutoMirrored.Outlined.HelpOutline, contentDescription = null)
                    },
                    onClick = { menuOpen = false; modesHelpOpen = true },
                )
            }
        }
    }

    // The null check is repeated because modesHelpOpen can stay true if features changes to one
    // without modesHelp; the dialog is then skipped rather than given null sections.
    if (modesHelpOpen && features.modesHelp != null) {
        ModesHelpDialog(
            sections = features.modesHelp,
            onDismiss = { modesHelpOpen = false },
        )
    }
}
