// The API stand-in as a whole (stubs/): one server with every area's routes installed, and the state a test
// can drive (mark a payment paid, expire a subscription, drop sessions, rate-limit, turn on whitelists, publish a
// desktop release).
package com.example.vpnservice.stubs.api

import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

class StandIn(
    val server: ApiServer,
    val accounts: AccountStore,
    val subscriptions: SubscriptionBook,
    val network: SimulatedNetwork,
    val releases: ReleaseShelf,
) {
    val baseUrl: String get() = server.baseUrl

    private val sweeper = Executors.newSingleThreadScheduledExecutor { r ->
        Thread(r, "stub-api-expiry").apply { isDaemon = true }
    }

    init {
        sweeper.scheduleWithFixedDelay(accounts::sweep, 1, 1, TimeUnit.SECONDS)
    }

    fun stop() {
        sweeper.shutdownNow()
        server.stop()
    }
}

/** Builds and starts the stand-in on 127.0.0.1 at [port] (0: any free port). */
fun standIn(port: Int = 0): StandIn {
    val server = ApiServer(port)
    val subscriptions = SubscriptionBook()
    val accounts = AccountStore(subscriptions) { server.baseUrl }
    val network = SimulatedNetwork()
    server.installSubscriptions(subscriptions)
    server.installAccounts(accounts)
    server.installPages(accounts)
    server.installNetwork(network)
    server.installRecovery(accounts, subscriptions)
    server.installTunnelChecks()
    val releases = ReleaseShelf()
    server.installUpdates(releases)
    // The site list names the sites that stay open under whitelists, the IP list this machine.
    server.installGeoData(
        mapOf(
            "geoip.dat" to "127.0.0.0/8\n".encodeToByteArray(),
            "geosite.dat" to network.sites.filterValues { it }.keys.joinToString("\n").encodeToByteArray(),
        ),
    )
    return StandIn(server.start(), accounts, subscriptions, network, releases)
}
