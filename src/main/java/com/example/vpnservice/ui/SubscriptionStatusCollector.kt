package com.example.vpnservice.ui

import com.example.vpnservice.network.WhitelistCheck
import com.example.vpnservice.presentation.SubscriptionStatus
import com.example.vpnservice.presentation.SubscriptionViewModel
import com.example.vpnservice.servers.AutoSelect
import kotlinx.coroutines.flow.FlowCollector

/** When server testing completes, hands the test results to [WhitelistCheck] along with a whitelist-server check by index. */
internal class SubscriptionStatusCollector(
    private val viewModel: SubscriptionViewModel,
) : FlowCollector<SubscriptionStatus> {
    override suspend fun emit(status: SubscriptionStatus) {
        // Other statuses are ignored; only finished test results are passed on.
        if (status !is SubscriptionStatus.TestingComplete) return

        val serverTests = viewModel.state.value.serverTests
        WhitelistCheck.onServersTested(serverTests) { i ->
            viewModel.getNode(i)?.let { AutoSelect.isWhitelistServer(it.name) } ?: false
        }
    }
}
