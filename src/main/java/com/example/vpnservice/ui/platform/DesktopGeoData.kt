/*
 * Fetches the geo lists into a folder under the app's data directory and reports whether both are
 * present. A download first opens a connection for every list. It then streams each body into a
 * .part file, feeding both the caller's callback and setupState. Only then does it move all .part
 * files over the real ones and emit on setupApplied. Whatever the outcome, it closes the
 * connections, removes leftover .part files and returns setupState to Idle.
 */
package com.example.vpnservice.ui.platform

import com.example.vpnservice.geodata.GeoDataStatus
import com.example.vpnservice.geodata.GeoDownloadProgress
import com.example.vpnservice.geodata.SmartRoutingSetupState
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.withContext

/**
 * The site and IP lists of the geo filters, fetched from the API server (`GET geodata/{name}`) into the app's data
 * folder. A running download shows as the smart-routing setup's progress; a finished one is announced through
 * [setupApplied].
 */
object DesktopGeoData : GeoDataSource {
    /** The lists, as the tunnel engine reads them. */
    val lists = listOf("geoip.dat", "geosite.dat")
    val dir: File get() = File(AppSettings.dataDir, "geodata")

    private val _setupState = MutableStateFlow<SmartRoutingSetupState>(SmartRoutingSetupState.Idle)
    override val setupState: StateFlow<SmartRoutingSetupState> = _setupState.asStateFlow()

    private val applied = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    override val setupApplied: Flow<Unit> = applied.asSharedFlow()

    override fun status(): GeoDataStatus {
        val files = lists.map { File(dir, it) }
        // Counts as downloaded only when both files exist. The size is then their sum and the date
        // is the older of the two, e.g. 2 MB and 5 MB give 7 MB.
        if (!files.all { it.isFile }) return GeoDataStatus(downloaded = false)
        return GeoDataStatus(true, files.sumOf { it.length() }, files.minOf { it.lastModified() })
    }

    /** Fetches all lists; the ones on disk are replaced only when every list has arrived whole. */
    override suspend fun downloadLatest(onProgress: (GeoDownloadProgress) -> Unit): Result<Unit> =
        withContext(Dispatchers.IO) {
            val conns = mutableListOf<HttpURLConnection>()
            try {
                // Every connection opens before any body is read, so a non-200 answer for either
                // list throws before a .part file is written.
                lists.forEach { conns += apiGet("geodata/$it") }
                // contentLengthLong is -1 when the server gives no length, and one unknown size
                // makes the total null, e.g. 3 MB and -1 give null.
                val total = conns.map { it.contentLengthLong }.takeIf { sizes -> sizes.all { it >= 0 } }?.sum()
                var done = 0L
                onProgress(GeoDownloadProgress(0, total))
                _setupState.value = SmartRoutingSetupState.Downloading(0f)
                dir.mkdirs()
                lists.zip(conns).forEach { (name, conn) ->
                    File(dir, "$name.part").outputStream().use { out ->
                        conn.copyBody(out) { n ->
                            done += n
                            onProgress(GeoDownloadProgress(done, total))
                            // A fraction is set only with a known, nonzero total: 2.5 MB of 10 MB
                            // sets 0.25. Otherwise the state stays at Downloading(0f).
                            if (total != null && total > 0) {
                                _setupState.value = SmartRoutingSetupState.Downloading(done.toFloat() / total)
                            }
                        }
                    }
                }
                lists.forEach {
                    Files.move(File(dir, "$it.part").toPath(), File(dir, it).toPath(), StandardCopyOption.REPLACE_EXISTING)
                }
                applied.tryEmit(Unit)
                Result.success(Unit)
            } catch (e: IOException) {
                // Only IOException becomes a failure; cancellation raised while copying propagates
                // after the finally block has run.
                Result.failure(e)
            } finally {
                conns.forEach { it.disconnect() }
                // After a successful move the .part files are gone and these deletes do nothing.
                // After a failure or cancellation they drop the partial bodies.
                lists.forEach { File(dir, "$it.part").delete() }
                _setupState.value = SmartRoutingSetupState.Idle
            }
        }
}
