// Stand-in of the service's desktop release feed (stubs/): GET /updates/desktop lists the published releases with
// their changes, size, SHA-256 and installer URL; GET /updates/desktop/{version}/setup.exe answers the installer.
// standInInstaller() stands in for the real installer, which is built outside this project.
package com.example.vpnservice.stubs.api

import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.CopyOnWriteArrayList

class ReleaseShelf {
    class Release(val version: String, val changes: List<String>, val installer: ByteArray, val sha256: String)

    val releases = CopyOnWriteArrayList<Release>()

    /** Publishes [installer] as [version]; a [corrupt] release lists a checksum that its file does not have. */
    fun publish(version: String, changes: List<String>, installer: ByteArray, corrupt: Boolean = false) {
        val digest = MessageDigest.getInstance("SHA-256").digest(if (corrupt) installer + 0 else installer)
        releases.removeIf { it.version == version }
        releases += Release(version, changes, installer, digest.joinToString("") { "%02x".format(it) })
    }
}

/** An installer that installs nothing: a shell script that records that it ran by writing [marker]. */
fun standInInstaller(marker: File): ByteArray =
    "#!/bin/sh\necho ran > '${marker.absolutePath}'\n".encodeToByteArray()

fun ApiServer.installUpdates(shelf: ReleaseShelf) {
    route("GET", "/updates/desktop") {
        ok(buildJsonObject {
            putJsonArray("releases") {
                shelf.releases.forEach { r ->
                    addJsonObject {
                        put("version", r.version)
                        putJsonArray("changes") { r.changes.forEach { add(JsonPrimitive(it)) } }
                        put("size", r.installer.size)
                        put("sha256", r.sha256)
                        put("url", "updates/desktop/${r.version}/setup.exe")
                    }
                }
            }
        })
    }
    route("GET", "/updates/desktop/{version}/setup.exe") { call ->
        val release = shelf.releases.firstOrNull { it.version == call.params["version"] }
            ?: throw ApiFailure(404, "not_found", "No such release")
        Reply.Bytes(200, "application/octet-stream", release.installer)
    }
}
