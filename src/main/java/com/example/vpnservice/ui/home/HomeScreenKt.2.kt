package com.example.vpnservice.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.example.vpnservice.geodata.GeoFilterConfig
import com.example.vpnservice.geodata.GeoFilterStore
import com.example.vpnservice.presentation.SubscriptionState
import com.example.vpnservice.routing.AppRoutingConfig
import com.example.vpnservice.routing.AppRoutingMode
import com.example.vpnservice.ui.serverLabel
import com.example.vpnservice.ui.common.HoldDrag
import com.example.vpnservice.ui.platform.AppRoutingSource
import com.example.vpnservice.ui.platform.QuickAccess
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.home_filters
import com.example.vpnservice.ui.resources.home_filters_off
import com.example.vpnservice.ui.resources.home_routing_all
import com.example.vpnservice.ui.resources.home_routing_allow
import com.example.vpnservice.ui.resources.home_routing_disallow
import com.example.vpnservice.ui.resources.logo_mark
import com.example.vpnservice.vpn.VpnStatusRepository
import kotlin.comparisons.compareBy
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource

/**
 * Up to three recently used servers first, then servers already checked (fastest first),
 * then all the others; out-of-range indices and the currently connected server are dropped,
 * and duplicates removed.
 */
private fun quickServers(
    state: SubscriptionState,
    currentIndex: Int?,
    recent: List<Int>,
    checked: Map<Int, Long>,
): List<QuickServer> {
    // Measured latency of a server whose check succeeded.
    fun latency(index: Int): Long? = checked[index]?.takeIf { it >= 0 && index in state.servers.indices }

    // Checked, but no usable latency came back.
    fun failed(index: Int): Boolean = index in checked && latency(index) == null

    val valid = state.servers.indices
    // distinct() keeps the first occurrence, so a server sits in the earliest group it appears in:
    // recent, then checked, then the rest.
    val order = buildList {
        // The three are taken before filtering, so a recent entry that is the current server or
        // out of range leaves fewer than three recent servers at the top.
        addAll(recent.take(3))
        // These keys are not range-checked here; the filter below drops stale indices.
        addAll(checked.entries.sortedBy { it.value }.map { it.key })
        // Adds every valid index so no server is left out. Servers with no usable latency sort
        // last, and ties go by label.
        addAll(valid.sortedWith(compareBy({ latency(it) ?: Long.MAX_VALUE }, { serverLabel(state.servers[it]) })))
    }
        .filter { it in valid && it != currentIndex }
        .distinct()
    // Any index in the whole recent list is flagged as recent, not just the first three.
    return order.map { index ->
        QuickServer(
            index,
            serverLabel(state.servers[index]),
            latency(index),
            index in recent,
            failed(index),
        )
    }
}

private val LOGO_BACKGROUND = Color(0xFF000000)

@Composable
private fun AppLogo(size: Dp) {
    // Corner radius is a sixth of the side, e.g. 48dp gives 8dp.
    val shape = RoundedCornerShape(size / 6)
    Box(
        modifier = Modifier
            .size(size)
            .clip(shape)
            .background(LOGO_BACKGROUND),
        contentAlignment = Alignment.Center,
    ) {
        // requiredSize ignores the box's constraints, so a 48dp box gets a 72dp mark that the clip
        // crops to the rounded shape.
        Image(
            painter = painterResource(Res.drawable.logo_mark),
            contentDescription = null,
            modifier = Modifier.requiredSize(size * 1.5f),
        )
    }
}

/** One-line geo filter status. */
@Composable
private fun geoFilterSummary(config: GeoFilterConfig): String =
    if (!config.filtersEnabled) {
        stringResource(Res.string.home_filters_off)
    } else {
        stringResource(Res.string.home_filters, config.enabledFilterIds.size)
    }

/** One-line per-app routing status. */
@Composable
private fun routingSummary(config: AppRoutingConfig): String = when (config.mode) {
    AppRoutingMode.ALL -> stringResource(Res.string.home_routing_all)
    AppRoutingMode.ALLOW_LIST -> stringResource(Res.string.home_routing_allow, config.packageNames.size)
    AppRoutingMode.DISALLOW_LIST -> stringResource(Res.string.home_routing_disallow, config.packageNames.size)
}

// Long press on a quick anchor: haptic feedback, arm the hold-drag and remember the anchor.
private fun onQuickAnchorLongPress(
    haptics: HapticFeedback,
    quickAnchor: MutableState<QuickAnchor>,
    anchor: QuickAnchor,
) {
    haptics.performHapticFeedback(HapticFeedbackType.LongPress)
    HoldDrag.arm()
    quickAnchor.value = anchor
}

/** Re-read the persisted routing and filter settings on resume. */
private fun onResumeRefresh(
    appRouting: AppRoutingSource?,
    geoFilterStore: GeoFilterStore,
    quickAccess: QuickAccess?,
    routingConfig: MutableState<AppRoutingConfig?>,
    geoFilterConfig: MutableState<GeoFilterConfig>,
    owner: LifecycleOwner,
    event: Lifecycle.Event,
) {
    // Every other lifecycle event is ignored.
    if (event == Lifecycle.Event.ON_RESUME) {
        // With no routing source the routing config becomes null.
        routingConfig.value = appRouting?.load()
        geoFilterConfig.value = geoFilterStore.load()
        // Show the true connection status when the service isn't running.
        VpnStatusRepository.syncIfServiceNotRunning()
        // Refresh the home-screen widget.
        quickAccess?.refreshWidget()
    }
}
