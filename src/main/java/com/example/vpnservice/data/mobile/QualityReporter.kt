package com.example.vpnservice.data.mobile

import com.example.vpnservice.presentation.UiError
import com.example.vpnservice.ui.platform.QualityReportsSource
import com.example.vpnservice.ui.platform.QualityReportsStatus
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.serialization.Serializable

/**
 * Connection-quality reports: server test results wait in a queue until they are sent to the API.
 * Results older than [MAX_AGE_MS] are stale and dropped instead of sent.
 */
class QualityReporter(
    private val api: ApiClient,
    private val now: () -> Long = System::currentTimeMillis,
) : QualityReportsSource {
    /** One tested server: its latency, or the error that made the test fail. */
    @Serializable
    data class Report(val server: String, val latencyMs: Long?, val error: String?, val atMs: Long)

    sealed class Result {
        object Sent : Result()

        /** Reports were sent before and nothing new has come since. */
        object Nothing : Result()

        /** Nothing was ever recorded. */
        object NotReady : Result()

        /** Everything waiting was too old to send. */
        object Dropped : Result()

        class Failed(val error: UiError) : Result()
    }

    private val queue = ArrayList<Report>()
    private val _status = MutableStateFlow(QualityReportsStatus())
    override val status: StateFlow<QualityReportsStatus> = _status.asStateFlow()

    fun record(server: String, latencyMs: Long?, error: String?) {
        synchronized(queue) {
            queue += Report(server, latencyMs, error, now())
            _status.update { it.copy(waitingTests = queue.size) }
        }
    }

    override suspend fun sendNow(): Result {
        val batch = synchronized(queue) {
            val fresh = queue.filter { now() - it.atMs <= MAX_AGE_MS }
            val dropped = queue.size - fresh.size
            queue.retainAll(fresh.toSet())
            _status.update { it.copy(waitingTests = queue.size) }
            when {
                fresh.isNotEmpty() -> fresh
                dropped > 0 -> return Result.Dropped
                _status.value.lastSentAtMs == null -> return Result.NotReady
                else -> return Result.Nothing
            }
        }
        _status.update { it.copy(sending = true) }
        return try {
            api.sendQualityReports(batch)
            synchronized(queue) {
                queue.removeAll(batch.toSet())
                _status.update { it.copy(waitingTests = queue.size, lastSentAtMs = now()) }
            }
            Result.Sent
        } catch (e: ApiException) {
            Result.Failed(e.error)
        } finally {
            _status.update { it.copy(sending = false) }
        }
    }

    private companion object {
        const val MAX_AGE_MS = 24 * 60 * 60 * 1000L
    }
}
