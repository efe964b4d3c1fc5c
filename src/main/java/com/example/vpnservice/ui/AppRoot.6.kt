package com.example.vpnservice.ui

import androidx.compose.animation.AnimatedContentTransitionScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import com.example.vpnservice.auth.PendingAuthLink
import com.example.vpnservice.data.mobile.AuthState
import com.example.vpnservice.presentation.SubscriptionStatus
import com.example.vpnservice.ui.common.FlagSnackbarHost
import com.example.vpnservice.ui.common.ScreenScrollbarHost
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.servers_refresh_done

/**
 * Tracks one explicit refresh attempt ([pending]) and, once that attempt has
 * settled ([isLoading] went from `true` back to `false`), shows a snackbar if
 * the result is a fresh [SubscriptionStatus.Loaded] list, then calls
 * [onNotified]. Refreshes without [pending] stay silent.
 */
@Composable
private fun SubscriptionRefreshNotifier(
    isLoading: Boolean,
    status: SubscriptionStatus,
    isStale: Boolean,
    pending: Boolean,
    onNotified: () -> Unit,
    snackbarHostState: SnackbarHostState,
) {
    // Holds isLoading from the last effect run; it starts false, so a refresh already settled at
    // first composition never notifies.
    val wasLoading = remember { mutableStateOf(false) }
    LaunchedEffect(isLoading, status, pending) {
        if (pending && wasLoading.value && !isLoading) {
            if (status is SubscriptionStatus.Loaded && !isStale) {
                showLatest(snackbarHostState, this, Res.string.servers_refresh_done)
            }
            // Runs whether or not a snackbar was shown, so a stale or non-Loaded result still
            // clears the pending request.
            onNotified()
        }
        // Updated only after the check above, so the effect still sees the previous value and can
        // catch the true-to-false edge; moving it first would hide every finished refresh.
        wasLoading.value = isLoading
    }
}

private val TAB_ROUTES : Set<String> = setOf( Routes.HOME,Routes.LIST,Routes.SUPPORT,Routes.ACCOUNT,Routes.SETTINGS)

private fun AnimatedContentTransitionScope<NavBackStackEntry>.isTabSwitch(): Boolean {
  val from = initialState.destination.route
  val to = targetState.destination.route
  // Both ends must be tab routes; moving from a tab to any other screen does not count.
  return from in TAB_ROUTES && to in TAB_ROUTES
}

/**
 * Ignores the creation extras and always builds a new, empty SignedInScope.
 */
private val SignedInScope_VMFactory: CreationExtras.() -> SignedInScope = {
   SignedInScope()
 }
 @Composable private fun vpnAppContent(signedInScope:SignedInScope,authState:State<AuthState>,snackbarHostState:SnackbarHostState,padding: PaddingValues){

  ScreenScrollbarHost(Modifier.padding(padding)) {
    // Fork on the top-level auth state: logged out shows the auth screens,
    // logged in gets its own ViewModelStoreOwner, so the signed-in
    // ViewModels are not reachable from the logged-out branch.
    when (vpnAppAuthState(authState)) {
      is AuthState.LoggedOut -> AuthRoute()
      AuthState.LoggedIn -> {
        CompositionLocalProvider(LocalViewModelStoreOwner provides signedInScope) {
          LoggedInApp(snackbarHostState)
        }
      }
    }

  }
}
 private fun vpnAppAuthState(authState:State<AuthState>):AuthState =authState.value

 private fun sessionEndNoticeShown(sessionEndNoticeShown:MutableState<Boolean>):Boolean = sessionEndNoticeShown.value

 private fun sessionEndNoticeShown(sessionEndNoticeShown:MutableState<Boolean>,new:Boolean)= run {sessionEndNoticeShown.value=new }

/**
 * Snackbar host shown only while logged out.
 */
@Composable private fun vpnAppSnackbar(snackbarHostState: SnackbarHostState,authState:State<AuthState>){
  if(vpnAppAuthState(authState) is AuthState.LoggedOut)FlagSnackbarHost(snackbarHostState)
}

 private fun whatsNewDue(whatsNewDue:State<Boolean>):Boolean = whatsNewDue.value

 private fun accountSwitchObserverEffect(lifecycleOwner:LifecycleOwner,isChangingConfigurations:()->Boolean,scope:DisposableEffectScope):DisposableEffectResult =with(scope){
  val observer = LifecycleEventObserver { _, event ->
    // Leaving the app drops an account switch the user has not confirmed;
    // a configuration change does not.
    if (event == Lifecycle.Event.ON_STOP &&
      !isChangingConfigurations()
    ) {
      // Only an unconfirmed switch is dropped; a confirmed one survives the app going to the
      // background.
      PendingAuthLink.pending.value?.takeIf { !it.switchConfirmed }?.let(PendingAuthLink::drop)
    }
  }
  lifecycleOwner.lifecycle.addObserver(observer)
  // Removing the observer when the effect leaves stops a disposed effect from still dropping
  // switches.
  onDispose { lifecycleOwner.lifecycle.removeObserver(observer) }
}

 private fun accountSwitchPending(accountSwitchPending:State<PendingAuthLink.Pending?>):PendingAuthLink.Pending? = accountSwitchPending.value
