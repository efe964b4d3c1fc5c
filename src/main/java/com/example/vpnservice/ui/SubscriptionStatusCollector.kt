package com.example.vpnservice.ui

import com.example.vpnservice.network.WhitelistCheck
import com.example.vpnservice.presentation.ServerTestStatus
import com.example.vpnservice.presentation.SubscriptionStatus
import com.example.vpnservice.presentation.SubscriptionViewModel
import com.example.vpnservice.servers.AutoSelect
import kotlinx.coroutines.flow.FlowCollector

/** When server testing completes, tells [WhitelistCheck] whether ordinary servers and whitelist servers work. */
internal class SubscriptionStatusCollector(
    private val viewModel: SubscriptionViewModel,
) : FlowCollector<SubscriptionStatus> {
    override suspend fun emit(status: SubscriptionStatus) {
        // Other statuses are ignored; only finished test results are passed on.
        if (status !is SubscriptionStatus.TestingComplete) return

        val serverTests = viewModel.state.value.serverTests
        val isWhitelist = { i: Int ->
            viewModel.getNode(i)?.let { AutoSelect.isWhitelistServer(it.name) } ?: false
        }
        // A server works when its test succeeded; the check learns whether ordinary or only whitelist servers do.
        val working = serverTests.indices.filter { serverTests[it].status == ServerTestStatus.Success }
        WhitelistCheck.onServerResults(working.any { !isWhitelist(it) }, working.any(isWhitelist))
    }
}
