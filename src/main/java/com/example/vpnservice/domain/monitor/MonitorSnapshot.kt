package com.example.vpnservice.domain.monitor

/** How the tunnel's server answers the monitor's probes. */
enum class TunnelHealth {
    Unknown, Healthy, Slow, Suspect, Down;

    companion object {
        /** A probe slower than this makes the tunnel Slow. */
        const val SLOW_MS = 1_000L

        /** Failed probes in a row that make the tunnel Down; fewer make it Suspect. */
        const val DOWN_AFTER = 2

        /** Health after the last probe: [latencyMs] null when it failed, [failuresInRow] counting it. */
        fun of(latencyMs: Long?, failuresInRow: Int): TunnelHealth = when {
            latencyMs != null -> if (latencyMs >= SLOW_MS) Slow else Healthy
            failuresInRow >= DOWN_AFTER -> Down
            failuresInRow > 0 -> Suspect
            else -> Unknown
        }
    }
}

/** Who asked for a server switch. */
enum class SwitchOrigin { User, Auto, Rotation }

/** One server switch of the session; [origin] Auto is a move away from a server that went down. */
data class SwitchRecord(val fromName: String, val toName: String, val origin: SwitchOrigin)

/**
 * The end of a switch request: [requestedKey] asked for, [runningKey] in the tunnel afterwards. [dropped] when a
 * newer request or a disconnect took its place before it finished.
 */
data class SwitchOutcome(
    val origin: SwitchOrigin,
    val success: Boolean,
    val dropped: Boolean,
    val runningKey: String?,
    val requestedKey: String?,
)

/** The live monitor of a connected tunnel. */
data class MonitorSnapshot(
    /** Monotonic time of the connect (elapsedRealtimeMs), for the session time. */
    val connectedAtMs: Long,
    val health: TunnelHealth = TunnelHealth.Unknown,
    /** Round trip of the last probe that answered. */
    val latencyMs: Long? = null,
    val uploadedBytes: Long = 0,
    val downloadedBytes: Long = 0,
    /** Connections open through the tunnel. */
    val connections: Int = 0,
    val speedTesting: Boolean = false,
    /** Last speed test result; null before the first one or when it failed ([speedFailed]). */
    val speedMbps: Double? = null,
    val speedFailed: Boolean = false,
    /** Wall-clock time of the last speed test. */
    val speedAtMs: Long? = null,
    /** Other servers that answered the last search for a next server: key to round trip. */
    val workingCandidates: Map<String, Long> = emptyMap(),
    val lastSwitch: SwitchRecord? = null,
    val switches: Int = 0,
)
