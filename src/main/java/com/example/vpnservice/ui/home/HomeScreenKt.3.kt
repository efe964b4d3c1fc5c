package com.example.vpnservice.ui.home

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.scaleIn
import androidx.compose.animation.scaleOut
import androidx.compose.animation.core.spring
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.vpnservice.ui.account.SupportUnread
import com.example.vpnservice.ui.platform.PlatformFeatures
import com.example.vpnservice.ui.platform.SystemActions
import com.example.vpnservice.ui.platform.elapsedRealtimeMs
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.home_more
import com.example.vpnservice.ui.resources.home_title
import org.jetbrains.compose.resources.stringResource

@Composable
private fun homeTitle(system: SystemActions) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        AppLogo(36.dp)
        Spacer(Modifier.width(12.dp))
        // Kept with remember so the count survives recomposition.
        val taps = remember { TapCounter() }
        Text(
            text = stringResource(Res.string.home_title),
            modifier = Modifier.clickable(
                interactionSource = remember { MutableInteractionSource() },
                indication = null,
            ) {
                // Five taps on the title, each within 500 ms of the last, open a web page.
                val now = elapsedRealtimeMs()
                // The gap is measured from the previous tap, not the first. For taps at 0, 400 and
                // 850 ms the count goes 1, 2, 3, and a later 600 ms gap drops it back to 1.
                taps.count = if (now - taps.lastMs <= 500L) taps.count + 1 else 1
                taps.lastMs = now
                if (taps.count >= 5) {
                    // Resetting to zero means the next tap begins a new count, so further quick
                    // taps do not reopen the page right away.
                    taps.count = 0
                    system.openWebPage("https://www.youtube.com/watch?v=7lJNwbk-dgY")
                }
            },
        )
    }
}
@Composable
private fun RowScope.topBarActions(
    features: PlatformFeatures,
    onOpenSupport: () -> Unit,
    onOpenWhitelistCheck: () -> Unit,
    onOpenSettings: () -> Unit,
) {
    // Collection pauses while the lifecycle is below STARTED.
    val unread by SupportUnread.count.collectAsStateWithLifecycle()
    AnimatedVisibility(
        visible = unread > 0,
        enter = scaleIn(animationSpec = spring(dampingRatio = 0.5f)) + fadeIn(),
        exit = scaleOut() + fadeOut()
    ) {
        supportBadgeContent(onOpenSupport, unread)
    }
    var menuOpen by remember { mutableStateOf(false) }
    // Kept apart from menuOpen so the help stays shown after the menu closes.
    var modesHelpOpen by remember { mutableStateOf(false) }
    IconButton(onClick = { menuOpen = true }) {
        Icon(Icons.Default.MoreVert, contentDescription = stringResource(Res.string.home_more))
    }
    DropdownMenu(
        expanded = menuOpen,
        onDismissRequest = { menuOpen = false },
    ) {
        dropdownMenuContent(
            onOpenWhitelistCheck,
            onOpenSettings,
            features,
            closeMenu = { menuOpen = false },
            openModesHelp = { modesHelpOpen = true },
        )
    }
    if (modesHelpOpen) {
        // The passed lambda is the only way the help gets closed. With no modesHelp, nothing is
        // drawn.
        features.modesHelp?.invoke { modesHelpOpen = false }
    }
}
/**
 * These are plain fields, not Compose state, so changing them never triggers recomposition.
 */
private class TapCounter {
    var count: Int = 0
    var lastMs: Long = 0L
}
