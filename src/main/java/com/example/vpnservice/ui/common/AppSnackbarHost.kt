package com.example.vpnservice.ui.common

import androidx.compose.material3.Snackbar
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Snackbar host for the app; shows each snackbar from [state].
 */
@Composable
fun AppSnackbarHost(
    state: SnackbarHostState,
    modifier: Modifier = Modifier,
) {
    // SnackbarHost shows one snackbar at a time, each drawn as a default Material 3 Snackbar.
    SnackbarHost(hostState = state, modifier = modifier) { data ->
        Snackbar(snackbarData = data)
    }
}
