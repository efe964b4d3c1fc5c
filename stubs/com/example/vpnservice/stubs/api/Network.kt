// Stand-in of the internet as the app's network check sees it (stubs/): a few sites, some of them on an
// operator's whitelist, served by the API stand-in itself. Whitelists can be turned on to close the rest.
package com.example.vpnservice.stubs.api

import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put

class SimulatedNetwork {
    /** Site name to whether it stays open under whitelists. */
    val sites = linkedMapOf("ya.ru" to true, "vk.com" to true, "wikipedia.org" to false, "github.com" to false)

    /** While on, only whitelisted sites answer. */
    @Volatile
    var whitelistOn = false
}

fun ApiServer.installNetwork(network: SimulatedNetwork) {
    route("GET", "/network/probes") {
        ok(buildJsonObject {
            put("sites", buildJsonArray {
                network.sites.forEach { (name, whitelisted) ->
                    add(buildJsonObject {
                        put("name", name)
                        put("url", "$baseUrl/probe/$name")
                        put("whitelisted", whitelisted)
                    })
                }
            })
        })
    }
    // A closed site answers as a blocking operator's gateway does: with a server error.
    route("GET", "/probe/{name}") { call ->
        val whitelisted = network.sites[call.params.getValue("name")] ?: throw ApiFailure(404, "not_found", "Нет такого сайта")
        if (network.whitelistOn && !whitelisted) throw ApiFailure(503, "blocked", "Сайт недоступен")
        ok()
    }
}
