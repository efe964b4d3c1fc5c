// Stand-in of the service's site and IP lists for the geo filters (stubs/): GET /geodata/{name} answers a list file
// (geoip.dat, geosite.dat) as the tunnel engine reads it. The lists are whatever the caller hands in.
package com.example.vpnservice.stubs.api

fun ApiServer.installGeoData(lists: Map<String, ByteArray>) {
    route("GET", "/geodata/{name}") { call ->
        val bytes = lists[call.params["name"]] ?: throw ApiFailure(404, "not_found", "No such list")
        Reply.Bytes(200, "application/octet-stream", bytes)
    }
}
