package com.example.vpnservice.ui.platform

import java.io.IOException
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URI
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.ensureActive

/**
 * A GET of [path] on the API server ([AppSettings.apiUrl]); a full URL is taken as it is. Throws IOException when
 * the server cannot be reached or answers anything but 200. Timeouts of 20 s, as [downloadBytes] has.
 */
internal fun apiGet(path: String): HttpURLConnection {
    val conn = URI(AppSettings.apiUrl.trimEnd('/') + "/").resolve(path).toURL().openConnection() as HttpURLConnection
    conn.connectTimeout = 20_000
    conn.readTimeout = 20_000
    if (conn.responseCode != 200) {
        conn.disconnect()
        throw IOException("HTTP ${conn.responseCode} for $path")
    }
    return conn
}

/** Copies the body into [out] in 64 KiB chunks, calling [onBytes] after each; stops when the caller is cancelled. */
internal suspend fun HttpURLConnection.copyBody(out: OutputStream, onBytes: (Int) -> Unit) {
    val buffer = ByteArray(65_536)
    inputStream.use { input ->
        while (true) {
            coroutineContext.ensureActive()
            val n = input.read(buffer)
            if (n < 0) break
            out.write(buffer, 0, n)
            onBytes(n)
        }
    }
}
