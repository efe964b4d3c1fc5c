package com.example.vpnservice.presentation

/** What the subscription view model is doing, for status texts (ui/StatusMappers.kt). */
sealed interface SubscriptionStatus {
    data object Idle : SubscriptionStatus
    data object Loading : SubscriptionStatus
    data class Loaded(val serverCount: Int) : SubscriptionStatus

    /** [progressKey] is display text when set; the view model leaves it null (see [SubscriptionState.testProgressKey]). */
    data class Testing(val progressKey: String?) : SubscriptionStatus
    data object TestingComplete : SubscriptionStatus
    data object TestingCancelled : SubscriptionStatus
    data class Error(val code: String) : SubscriptionStatus
}

/**
 * The subscription as the UI shows it. [servers] are the subscription's server links, [serverKeys] their keys
 * (ServerKey) and [serverTests] their tests, index by index; [serverTests] is empty until a test runs.
 */
data class SubscriptionState(
    val servers: List<String> = emptyList(),
    val serverKeys: List<String> = emptyList(),
    val serverTests: List<ServerTestInfo> = emptyList(),
    val status: SubscriptionStatus = SubscriptionStatus.Idle,
    val isLoading: Boolean = false,
    val isTestingServers: Boolean = false,
    /** The running test only pings (no proxy tester). */
    val testingTcpOnly: Boolean = false,
    /** Progress of the running test: "preparing", "reachability 3/8" or "latency 1/5" (stage, done/total). */
    val testProgressKey: String? = null,
    /** The subscription is inactive: it serves no usable server, only the names of [lockedServerNames]. */
    val locked: Boolean = false,
    val lockedServerNames: List<String> = emptyList(),
    /** Code of the last load's failure: subscription_http_<status>, subscription_timeout, … (SubscriptionErrorMapper). */
    val error: String? = null,
    /** The server's own message for people, when it sent one. */
    val errorMessage: String? = null,
    /** Links of protocols the app does not speak, left out of [servers]. */
    val unsupportedServerCount: Int = 0,
    /** [servers] is an older list kept after a failed load; [updatedAtMs] is when it was loaded (wall clock). */
    val isStale: Boolean = false,
    val updatedAtMs: Long? = null,
) {
    /** A load runs and no list is shown yet. */
    val isListPending: Boolean get() = isLoading && servers.isEmpty()
}

typealias SubscriptionUiState = SubscriptionState
