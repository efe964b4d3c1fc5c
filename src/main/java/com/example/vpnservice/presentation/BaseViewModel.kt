package com.example.vpnservice.presentation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * A view model of the app's own layer. The UI keeps it in an androidx store through SharedViewModelHolder, which
 * calls [clear] when the store lets it go.
 */
abstract class BaseViewModel {
    /** Runs the view model's work on the UI thread; cancelled by [clear]. */
    protected val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    open fun clear() {
        scope.cancel()
    }
}
