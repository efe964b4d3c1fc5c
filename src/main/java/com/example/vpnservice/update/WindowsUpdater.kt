package com.example.vpnservice.update

import com.example.vpnservice.ui.platform.AppInfo
import com.example.vpnservice.ui.platform.AppSettings
import com.example.vpnservice.ui.platform.apiGet
import com.example.vpnservice.ui.platform.copyBody
import com.example.vpnservice.update.DesktopUpdateState.Failed.Reason
import java.io.File
import java.io.IOException
import java.security.DigestOutputStream
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json

/**
 * Desktop updates from the release feed of the API server (`GET updates/desktop` under [AppSettings.apiUrl]): finds
 * a version newer than the installed one, downloads its installer with progress, checks its SHA-256 and runs it.
 * Once the installer runs, the app closes ([installerStarted]) and the installer installs the new version.
 */
object WindowsUpdater {
    private const val KEY_DISMISSED = "dismissed_version"
    private val prefs = AppSettings.named("updates")
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val json = Json { ignoreUnknownKeys = true }

    @Serializable
    private class Feed(val releases: List<DesktopUpdateInfo>)

    private val _state = MutableStateFlow<DesktopUpdateState>(DesktopUpdateState.None)
    val state: StateFlow<DesktopUpdateState> = _state.asStateFlow()

    /** The version code put off with "Later"; kept across starts. */
    private val _dismissed = MutableStateFlow(prefs.getLongOrNull(KEY_DISMISSED))
    val dismissed: StateFlow<Long?> = _dismissed.asStateFlow()

    private val _installerStarted = MutableStateFlow(false)

    /** The installer of an update has started: the app is to close, as when its window is closed (main()). */
    val installerStarted: StateFlow<Boolean> = _installerStarted.asStateFlow()

    private var download: Job? = null
    private var installer: File? = null

    /**
     * The update side of the app's start: works out whether "What's new" is due, then checks the feed in [scope];
     * a failed check leaves the state as it is.
     */
    fun checkAtStart(scope: CoroutineScope): Job {
        WhatsNew.judge()
        return scope.launch { checkNow() }
    }

    /** The feed's releases, newest first. Throws IOException when the feed cannot be had. */
    suspend fun releases(): List<DesktopUpdateInfo> = withContext(Dispatchers.IO) {
        val body = apiGet("updates/desktop").run { inputStream.use { it.readBytes().decodeToString() } }
        try {
            json.decodeFromString<Feed>(body).releases.sortedByDescending { it.versionCode }
        } catch (e: SerializationException) {
            throw IOException("Bad update feed", e)
        }
    }

    /** Asks the feed for a newer version and offers it; never throws. */
    suspend fun checkNow(): DesktopCheckResult {
        val latest = try {
            releases().firstOrNull()
        } catch (e: IOException) {
            return DesktopCheckResult.Unreachable
        }
        if (latest == null || latest.versionCode <= versionCode(AppInfo.versionName)) {
            return DesktopCheckResult.UpToDate
        }
        // A download of the same version that is running, done or failed stays as it is.
        if (_state.value.info?.versionName != latest.versionName) {
            download?.cancel()
            _state.value = DesktopUpdateState.Available(latest)
        }
        return DesktopCheckResult.UpdateAvailable
    }

    fun dismiss(info: DesktopUpdateInfo) {
        prefs.putLong(KEY_DISMISSED, info.versionCode)
        _dismissed.value = info.versionCode
    }

    /** Downloads the offered installer in the background; also the retry after a failure. */
    fun download() {
        val info = _state.value.info ?: return
        if (download?.isActive == true) return
        _state.value = DesktopUpdateState.Downloading(info, 0f, 0, info.size)
        download = scope.launch {
            val result = try {
                fetch(info)
            } catch (e: IOException) {
                DesktopUpdateState.Failed(info, Reason.Network)
            }
            // After a cancel the state is back at the offer, and stays there.
            _state.update { if (it is DesktopUpdateState.Downloading) result else it }
        }
    }

    fun cancel() {
        download?.cancel()
        _state.update { if (it is DesktopUpdateState.Downloading) DesktopUpdateState.Available(it.info) else it }
    }

    /**
     * Starts the downloaded installer, then asks the app to close ([installerStarted]); when it cannot be started the
     * update fails with NoInstaller and the app stays open.
     */
    suspend fun install() {
        val info = _state.value.info ?: return
        val file = installer
        val started = file != null && file.isFile && withContext(Dispatchers.IO) {
            runCatching {
                file.setExecutable(true)
                ProcessBuilder(file.absolutePath).start()
            }.isSuccess
        }
        if (started) {
            _installerStarted.value = true
        } else {
            _state.value = DesktopUpdateState.Failed(info, Reason.NoInstaller)
        }
    }

    private suspend fun fetch(info: DesktopUpdateInfo): DesktopUpdateState {
        val file = File(AppSettings.dataDir, "updates/" + info.url.substringAfterLast('/').ifEmpty { "installer" })
        file.parentFile.mkdirs()
        val conn = apiGet(info.url)
        val total = conn.contentLengthLong.takeIf { it > 0 } ?: info.size
        val digest = MessageDigest.getInstance("SHA-256")
        var done = 0L
        try {
            DigestOutputStream(file.outputStream(), digest).use { out ->
                conn.copyBody(out) { n ->
                    done += n
                    val fraction = if (total > 0) (done.toFloat() / total).coerceAtMost(1f) else 0f
                    _state.update {
                        if (it is DesktopUpdateState.Downloading) it.copy(fraction = fraction, downloaded = done, total = total) else it
                    }
                }
            }
        } catch (e: Throwable) {
            file.delete()
            throw e
        } finally {
            conn.disconnect()
        }
        // A download cut short is a network failure, not a corrupt file.
        if (done < total) {
            file.delete()
            return DesktopUpdateState.Failed(info, Reason.Network)
        }
        if (digest.digest().joinToString("") { "%02x".format(it) } != info.sha256.lowercase()) {
            file.delete()
            return DesktopUpdateState.Failed(info, Reason.Corrupt)
        }
        installer = file
        return DesktopUpdateState.Ready(info)
    }
}
