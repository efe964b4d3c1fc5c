package com.example.vpnservice.ui.home

import com.example.vpnservice.presentation.ServerTestInfo
import com.example.vpnservice.presentation.ServerTestSort
import com.example.vpnservice.servers.AutoSelect
import com.example.vpnservice.ui.ServerLabel
import com.example.vpnservice.ui.serverLabel
import com.example.vpnservice.vpn.RefreshStep
import com.example.vpnservice.vpn.VpnConnectionState

/** What the connect surfaces (hero, banner, server card) show and what a tap on them does. */
sealed class ConnectPhase {
    /** The server the phase is about; null when it has none (auto mode, a refresh, a locked list). */
    open val server: ServerLabel? get() = null

    /** Nothing runs; [ready] when there is a server list to connect with, [loading] while it loads. */
    data class Idle(val ready: Boolean, val loading: Boolean, override val server: ServerLabel?) : ConnectPhase()

    /** Auto-select tests the servers; [leader] is the fastest so far, [leaderMs] its round trip. */
    data class Selecting(
        val progress: AutoSelectProgress,
        val leader: ServerLabel?,
        val leaderMs: Long?,
    ) : ConnectPhase() {
        override val server: ServerLabel? get() = leader
    }

    /** Connect preparation at [step]. */
    data class Refreshing(val step: RefreshStep) : ConnectPhase()
    data class Connecting(override val server: ServerLabel?) : ConnectPhase()
    data class Connected(override val server: ServerLabel?) : ConnectPhase()
    data class Disconnecting(override val server: ServerLabel?) : ConnectPhase()

    /** The subscription is over; nothing can connect. */
    data object Locked : ConnectPhase()

    /** Whether a tap does something: every phase with an action (see [connectAction]). */
    val tappable: Boolean
        get() = when (this) {
            is Idle -> ready
            is Selecting, is Refreshing, is Connecting, is Connected -> true
            is Disconnecting, Locked -> false
        }
}

/** Stages of an auto-select run: getting ready, checking which servers answer, timing those that do. */
enum class AutoSelectStage { Preparing, Reachability, Latency }

/** Progress of an auto-select run: [done] of [total] servers in [stage]. */
data class AutoSelectProgress(
    val stage: AutoSelectStage,
    val done: Int,
    val total: Int,
) {
    /** Share of the whole run: reachability fills the first half, latency the second. */
    val fraction: Float
        get() {
            val part = if (total > 0) (done.toFloat() / total).coerceIn(0f, 1f) else 0f
            return when (stage) {
                AutoSelectStage.Preparing -> 0f
                AutoSelectStage.Reachability -> part / 2
                AutoSelectStage.Latency -> 0.5f + part / 2
            }
        }
}

/**
 * Reads the progress of a server test ([com.example.vpnservice.presentation.SubscriptionState.testProgressKey]):
 * "reachability 3/8" or "latency 1/5"; anything else, or nothing, is the run getting ready.
 */
fun parseAutoSelectProgress(text: String?): AutoSelectProgress {
    val words = text?.trim()?.split(' ', '/').orEmpty()
    val stage = when (words.firstOrNull()) {
        "reachability" -> AutoSelectStage.Reachability
        "latency" -> AutoSelectStage.Latency
        else -> return AutoSelectProgress(AutoSelectStage.Preparing, 0, 0)
    }
    return AutoSelectProgress(stage, words.getOrNull(1)?.toIntOrNull() ?: 0, words.getOrNull(2)?.toIntOrNull() ?: 0)
}

/**
 * The phase for the tunnel's state and the server list: a tunnel that is up or moving wins, then a
 * locked subscription, connect preparation and auto-select; otherwise the list is idle.
 */
fun connectPhase(
    vpnState: VpnConnectionState,
    autoMode: Boolean,
    autoSelecting: Boolean,
    locked: Boolean,
    selectedIndex: Int?,
    servers: List<String>,
    serverTests: List<ServerTestInfo>,
    testProgressText: String?,
    refreshStep: RefreshStep?,
    @Suppress("UNUSED_PARAMETER") preferRecommended: Boolean,
    listPending: Boolean,
): ConnectPhase {
    val selected = selectedIndex?.let(servers::getOrNull)?.let(::serverLabel)
    return when {
        vpnState is VpnConnectionState.Disconnecting -> ConnectPhase.Disconnecting(selected)
        vpnState is VpnConnectionState.Connected -> ConnectPhase.Connected(selected)
        vpnState is VpnConnectionState.Connecting -> ConnectPhase.Connecting(selected)
        locked -> ConnectPhase.Locked
        refreshStep != null -> ConnectPhase.Refreshing(refreshStep)
        autoSelecting -> {
            // The server auto-select would pick from the tests so far, ranked as the pick ranks them. The ranking
            // reads the ignore-recommended setting itself, of which preferRecommended is the inverse.
            val leader = AutoSelect.autoModeSelector().rank(servers, serverTests).firstOrNull()
            ConnectPhase.Selecting(
                parseAutoSelectProgress(testProgressText),
                leader?.let { serverLabel(servers[it]) },
                leader?.let { ServerTestSort.sortLatencyKey(serverTests[it]) },
            )
        }
        else -> ConnectPhase.Idle(
            ready = servers.isNotEmpty(),
            loading = listPending,
            server = selected.takeUnless { autoMode },
        )
    }
}

/**
 * What a tap on a connect surface does in [phase]: connect when idle, cancel a selection or
 * preparation, disconnect a tunnel that is up or coming up; nothing otherwise.
 */
fun connectAction(
    phase: ConnectPhase,
    onConnect: () -> Unit,
    onCancel: () -> Unit,
    onDisconnect: () -> Unit,
): () -> Unit = when (phase) {
    is ConnectPhase.Idle -> if (phase.ready) onConnect else ({})
    is ConnectPhase.Selecting, is ConnectPhase.Refreshing -> onCancel
    is ConnectPhase.Connecting, is ConnectPhase.Connected -> onDisconnect
    is ConnectPhase.Disconnecting, ConnectPhase.Locked -> ({})
}
