package com.example.vpnservice.update

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A release of the desktop app as the update feed lists it: its changes and its installer. */
@Serializable
data class DesktopUpdateInfo(
    @SerialName("version") val versionName: String,
    val changes: List<String> = emptyList(),
    /** Size of the installer in bytes; 0 when unknown. */
    val size: Long = 0,
    /** SHA-256 of the installer, hex. */
    val sha256: String = "",
    /** The installer, relative to the API server's base URL or a full URL. */
    val url: String = "",
) {
    val versionCode: Long get() = versionCode(versionName)
}

/** Orders versions: "1.12.3" gives 1_012_003; missing or non-numeric parts count as 0. */
fun versionCode(versionName: String): Long =
    (versionName.split('.').map { it.takeWhile(Char::isDigit).toLongOrNull() ?: 0 } + listOf(0L, 0L, 0L))
        .take(3)
        .fold(0L) { code, part -> code * 1000 + part.coerceAtMost(999) }

/** Where the desktop update stands. */
sealed class DesktopUpdateState {
    /** The release concerned; null only for [None]. */
    open val info: DesktopUpdateInfo? get() = null

    data object None : DesktopUpdateState()

    data class Available(override val info: DesktopUpdateInfo) : DesktopUpdateState()

    /** [total] is 0 when neither the server nor the feed gave the size; [fraction] is then 0. */
    data class Downloading(
        override val info: DesktopUpdateInfo,
        val fraction: Float,
        val downloaded: Long,
        val total: Long,
    ) : DesktopUpdateState()

    /** The installer is downloaded and its checksum matches. */
    data class Ready(override val info: DesktopUpdateInfo) : DesktopUpdateState()

    data class Failed(override val info: DesktopUpdateInfo, val reason: Reason) : DesktopUpdateState() {
        enum class Reason { Network, Corrupt, NoInstaller }
    }
}

/** Outcome of a check by hand. */
enum class DesktopCheckResult { UpToDate, UpdateAvailable, Unreachable }
