// Stand-in of the service's check points for a running tunnel (stubs/): the address a connection comes from (the
// exit IP) and bytes to download for a speed test. The app reaches them through a VPN server (VpnServers.kt).
package com.example.vpnservice.stubs.api

import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

fun ApiServer.installTunnelChecks() {
    route("GET", "/ip") { call ->
        ok(buildJsonObject { put("ip", call.exchange.remoteAddress.address.hostAddress) })
    }
    route("GET", "/speedtest/{bytes}") { call ->
        val size = call.params.getValue("bytes").toInt().coerceIn(0, 50_000_000)
        Reply.Bytes(200, "application/octet-stream", ByteArray(size))
    }
}
