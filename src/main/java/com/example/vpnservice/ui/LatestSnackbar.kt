package com.example.vpnservice.ui

import androidx.compose.material3.SnackbarHostState
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.getString

/** Show still in flight per snackbar host, so a newer [showLatest] can cancel it. */
private val showJobs = HashMap<SnackbarHostState, Job>()

fun SnackbarHostState.showLatest(scope: CoroutineScope, message: String) {
    showLatest(scope) { message }
}

fun SnackbarHostState.showLatest(
    scope: CoroutineScope,
    message: StringResource,
    vararg formatArgs: Any,
) {
    showLatest(scope) { getString(resource = message, formatArgs = formatArgs) }
}

/**
 * Shows [message] immediately, replacing any prior snackbar on this host and
 * cancelling any earlier show that is still suspended.
 */
fun SnackbarHostState.showLatest(scope: CoroutineScope, message: suspend () -> String) {
    // Cancel the earlier show first, so a slow message() that finishes later cannot display stale
    // text after this one.
    showJobs.remove(this)?.cancel()
    // Dismiss the visible snackbar so the new one appears at once instead of queuing behind it.
    currentSnackbarData?.dismiss()
    val job = scope.launch { showSnackbar(message()) }
    showJobs[this] = job
    job.invokeOnCompletion {
        // Remove the entry only if it is still this job; a newer call may have replaced it
        // already.
        if (showJobs[this] == job) showJobs.remove(this)
    }
}
