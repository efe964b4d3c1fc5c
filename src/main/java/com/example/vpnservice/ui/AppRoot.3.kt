package com.example.vpnservice.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.example.vpnservice.di.AppContainer
import com.example.vpnservice.presentation.AuthViewModel
import com.example.vpnservice.ui.auth.AuthScreen

// Shows the auth screen backed by an AuthViewModel shared through the current view model store.
@Composable
private fun AuthRoute() {
  // Remembered so every recomposition passes the same factory lambda rather than a new instance.
  val create = remember { { AppContainer.createAuthViewModel() } }
  val shared = sharedViewModel<AuthViewModel>(create = create)
  AuthScreen(shared)
}
