package com.example.vpnservice.ui

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import com.example.vpnservice.presentation.AccountViewModel
import com.example.vpnservice.presentation.SubscriptionViewModel
import com.example.vpnservice.ui.platform.rememberConfigurationChangeCheck
import com.example.vpnservice.ui.platform.rememberSystemActions

@Composable
private fun AccountEventsHandler(
    accountViewModel: AccountViewModel,
    subscriptionViewModel: SubscriptionViewModel,
    snackbarHostState: androidx.compose.material3.SnackbarHostState,
) {
    val systemActions = rememberSystemActions()
    val lifecycleOwner = LocalLifecycleOwner.current
    val paymentPageOpened = rememberSaveable { mutableStateOf(false) }

    LaunchedEffect(accountViewModel, lifecycleOwner) {
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            accountViewModel.events.collect { event ->
                when (event) {
                    is AccountUiEvent.LaunchCustomTabs -> {
                        // The saved flag lets repeated launch events open only one tab until it is
                        // cleared, even after the activity is recreated.
                        if (!paymentPageOpened.value) {
                            paymentPageOpened.value = true
                            systemActions.openWebPage(event.url)
                        }
                    }

                    is AccountUiEvent.ShowSnackbar -> {
                        // A snackbar arriving while the payment page is marked open clears the
                        // mark and reloads plans, so a completed purchase shows up.
                        if (paymentPageOpened.value) {
                            paymentPageOpened.value = false
                            subscriptionViewModel.refreshPlans()
                        }
                        // showSnackbar suspends until the snackbar is dismissed, so later events
                        // wait in the collector meanwhile.
                        snackbarHostState.showSnackbar(event.message)
                    }
                }
            }
        }
    }

    DisposableEffect(lifecycleOwner, accountViewModel) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_PAUSE -> accountViewModel.onAppBackgrounded()
                Lifecycle.Event.ON_RESUME -> {
                    // Only a return from the payment page notifies the view model, and clearing
                    // the flag first makes that happen once.
                    if (paymentPageOpened.value) {
                        paymentPageOpened.value = false
                        accountViewModel.onAppForegrounded()
                    }
                }
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
    }
}

@Composable
private fun InitialLoadEffect(
    session: SignedInSessionFlags,
    subscriptionViewModel: SubscriptionViewModel,
    accountViewModel: AccountViewModel,
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val isChangingConfigurations = rememberConfigurationChangeCheck()

    LaunchedEffect(lifecycleOwner, session) {
        // This runs again on every return to STARTED, so plans and account reload each time the
        // screen comes back for a Loady session.
        lifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            val loady = session as? SignedInSessionFlags.Loady
            if (loady != null) {
                subscriptionViewModel.refreshPlans()
                accountViewModel.refresh()
            }
        }
    }

    DisposableEffect(lifecycleOwner, session) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_STOP ->
                    CustomTabManager.disconnect(
                        isChangingConfigurations = isChangingConfigurations(),
                    )
                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
            // Disconnecting here too covers leaving composition without an ON_STOP.
            CustomTabManager.disconnect(
                isChangingConfigurations = isChangingConfigurations(),
            )
        }
    }
}
