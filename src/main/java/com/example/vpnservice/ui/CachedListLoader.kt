/*
 * Calls the view model's showCachedList from a suspend context.
 */
package com.example.vpnservice.ui

import com.example.vpnservice.presentation.SubscriptionViewModel

suspend fun loadCachedList(viewModel: SubscriptionViewModel) {
  viewModel.showCachedList()
}
