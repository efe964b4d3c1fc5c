/*
 * Wraps the service's JSON API on top of the JDK HttpClient. Each public method builds a path and
 * an optional JSON body and passes them to call, then decodes the answer with the snake-case json
 * into a model or one of the private reply classes. call runs on Dispatchers.IO, adds the device
 * headers, and adds the session's bearer token on signed calls. It turns transport failures and
 * non-2xx answers into ApiException, and decode does the same for answers that don't decode. The
 * AuthSession is shared state: signIn starts it with the returned token, endSession and a 401 on
 * the current token end it, and account and changeKey store the subscription link on it.
 */
package com.example.vpnservice.data.mobile

import com.example.vpnservice.presentation.UiError
import com.example.vpnservice.ui.platform.AppInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNamingStrategy
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import java.io.IOException
import java.net.InetAddress
import java.net.URI
import java.net.URLEncoder
import java.net.http.HttpClient
import java.net.http.HttpRequest
import java.net.http.HttpResponse
import java.time.Duration
import java.util.Base64

/** A call the API refused or that did not reach it; [error] is what the UI shows. */
class ApiException(val error: UiError, val status: Int? = null) : Exception(error.message ?: error.code)

/** The error to show for a failed call; anything but an [ApiException] counts as a network failure. */
fun Throwable.toUiError(): UiError = (this as? ApiException)?.error ?: UiError(null, null)

/**
 * The service's API over HTTP/JSON at [baseUrl]. Signed calls carry the [session]'s token; a 401 on them
 * ends the session with the server's code as the reason.
 */
class ApiClient(private val baseUrl: () -> String, private val session: AuthSession) {
    /**
     * One client serves all requests; its 10-second limit covers only opening the connection,
     * while call sets a separate 20-second limit per request.
     */
    private val http = HttpClient.newBuilder()
        .version(HttpClient.Version.HTTP_1_1)
        .connectTimeout(Duration.ofSeconds(10))
        .build()

    suspend fun register(username: String, password: String, referralCode: String?, promocode: String?): Account =
        signIn("/auth/register", buildJsonObject {
            put("username", username)
            put("password", password)
            // ref_code and promocode go out as JSON null when not given, since buildJsonObject's
            // put writes JsonNull for a null value.
            put("ref_code", referralCode)
            put("promocode", promocode)
        })

    suspend fun login(login: String, password: String): Account =
        signIn("/auth/login", buildJsonObject {
            put("login", login)
            put("password", password)
        })

    /** Signs in with a one-time token from a login link, a QR code or the Telegram bot. */
    suspend fun loginWithToken(token: String): Account =
        signIn("/auth/token", buildJsonObject { put("token", token) })

    /** Ends this session on the server; the local session ends even when the server can't be reached. */
    suspend fun logout() = endSession("/auth/logout")

    /** Ends every session of the account, this one included. */
    suspend fun logoutAll() = endSession("/auth/logout-all")

    suspend fun changePassword(current: String, new: String, signOutOthers: Boolean) {
        // The answer isn't decoded; the caller learns of a refusal only through the ApiException
        // call throws.
        call("POST", "/auth/password", buildJsonObject {
            put("current", current)
            put("new", new)
            put("sign_out_others", signOutOthers)
        })
    }

    /**
     * The stored link lets AppContainer.subscriptionUrl skip this call later; an account without a
     * link stores null.
     */
    suspend fun account(): AccountInfo =
        decode<AccountInfo>(call("GET", "/account")).also { session.subscriptionUrl = it.subscription.url }

    /** Starts the trial; answers the server's message, if any. */
    suspend fun activateTrial(): String? = decode<Trial>(call("POST", "/trial")).message

    suspend fun createPayment(months: Int, method: PaymentMethod): Payment =
        decode(call("POST", "/payments", buildJsonObject {
            put("months", months)
            // Encoded through the json, the enum goes out as its SerialName, "sbp" or "card".
            put("method", json.encodeToJsonElement(method))
        }))

    suspend fun isPaid(paymentId: String): Boolean =
        decode<PaymentStatus>(call("GET", "/payments/${pathSegment(paymentId)}")).status == "paid"

    suspend fun sessions(): List<DeviceSession> = decode<Sessions>(call("GET", "/sessions")).sessions

    suspend fun revokeSession(id: String) {
        call("DELETE", "/sessions/${pathSegment(id)}")
    }

    suspend fun vpnDevices(): VpnDevices = decode(call("GET", "/vpn-devices"))

    /** Tells the server that this device uses the subscription. */
    suspend fun reportVpnDevice(device: VpnDevice) {
        // With the snake-case json, fields go out as os_version or last_seen_at, and null fields
        // are left out because explicitNulls is off.
        call("POST", "/vpn-devices", json.encodeToJsonElement(device))
    }

    suspend fun deleteVpnDevice(hwid: String) {
        call("DELETE", "/vpn-devices/${pathSegment(hwid)}")
    }

    suspend fun payDeviceLimit(method: PaymentMethod): Payment =
        decode(call("POST", "/vpn-devices/limit/payment", methodBody(method)))

    /** Changes the subscription key; answers the new subscription link. */
    suspend fun changeKey(): String =
        decode<KeyChange>(call("POST", "/subscription/key")).subscriptionUrl.also { session.subscriptionUrl = it }

    suspend fun connectLinks(): ConnectLinks = decode(call("GET", "/connect-links"))

    suspend fun recoveryServer(): RecoveryLink = decode(call("GET", "/recovery"))

    suspend fun referrals(): Referrals = decode(call("GET", "/referrals"))

    suspend fun exchangeBonusDays(days: Int): BonusExchange =
        decode(call("POST", "/referrals/exchange", buildJsonObject { put("days", days) }))

    suspend fun payGift(method: PaymentMethod): Payment = decode(call("POST", "/gifts/payment", methodBody(method)))

    /** The support chat; reading it marks the operator's messages read. */
    suspend fun supportMessages(): List<SupportMessage> = decode<Messages>(call("GET", "/support/messages")).messages

    /** Sends [text] and/or a JPEG [image] to support. */
    suspend fun sendSupportMessage(text: String?, image: ByteArray?): SupportMessage =
        decode(call("POST", "/support/messages", buildJsonObject {
            put("text", text)
            // The image travels inline as standard Base64 text; a null text or image is sent as
            // JSON null.
            put("image", image?.let { Base64.getEncoder().encodeToString(it) })
        }))

    suspend fun supportUnread(): Int = decode<Unread>(call("GET", "/support/unread")).count

    suspend fun sendQualityReports(reports: List<QualityReporter.Report>) {
        // Reports are encoded with the same json, so latencyMs and atMs go out as latency_ms and
        // at_ms.
        call("POST", "/quality/reports", buildJsonObject { put("reports", json.encodeToJsonElement(reports)) })
    }

    /** The sites the network check probes; asked without a session. */
    suspend fun probeTargets(): List<ProbeTarget> =
        decode<ProbeTargets>(call("GET", "/network/probes", signed = false)).sites

    private suspend fun signIn(path: String, body: JsonObject): Account {
        // Sign-in is unsigned; the session starts only after the answer decodes, so a bad answer
        // leaves the old state untouched.
        val reply = decode<SignedIn>(call("POST", path, body, signed = false))
        session.start(reply.token)
        return reply.account
    }

    private suspend fun endSession(path: String) {
        try {
            call("POST", path)
        } finally {
            // The null check matters when call already ended the session on a 401: ending it again
            // would replace the server's reason code with null. The exception still propagates
            // after this.
            if (session.token != null) session.end(null)
        }
    }

    private fun methodBody(method: PaymentMethod) = buildJsonObject { put("method", json.encodeToJsonElement(method)) }

    /**
     * URLEncoder form-encodes, writing spaces as "+", so they become %20 for a path: "a b/c"
     * becomes "a%20b%2Fc". A literal "+" was already encoded as %2B and is not touched.
     */
    private fun pathSegment(segment: String) = URLEncoder.encode(segment, Charsets.UTF_8).replace("+", "%20")

    /**
     * A missing field or wrong type surfaces as bad_answer, not as a crash.
     */
    private inline fun <reified T> decode(element: JsonElement): T = try {
        json.decodeFromJsonElement(element)
    } catch (e: SerializationException) {
        throw ApiException(UiError(null, "bad_answer"))
    }

    private suspend fun call(
        method: String,
        path: String,
        body: JsonElement? = null,
        signed: Boolean = true,
    ): JsonElement = withContext(Dispatchers.IO) {
        // A signed call without a token fails before any request, with status 401. Because the
        // token is null, the 401 branch below never ends the session.
        val token = if (signed) session.token ?: throw ApiException(UiError(null, "not_signed_in"), 401) else null
        val response = try {
            val request = HttpRequest.newBuilder(URI(baseUrl().trimEnd('/') + path))
                .timeout(Duration.ofSeconds(20))
                .header("Content-Type", "application/json")
                .header("X-Device-Name", deviceName)
                .header("X-Platform", System.getProperty("os.name"))
                .header("X-App-Version", AppInfo.versionName)
                .apply { if (token != null) header("Authorization", "Bearer $token") }
                .method(method, HttpRequest.BodyPublishers.ofString(body?.toString() ?: ""))
                .build()
            // send blocks the thread, which is why the whole call runs on Dispatchers.IO.
            http.send(request, HttpResponse.BodyHandlers.ofString())
        } catch (e: IOException) {
            // Unreachable hosts and timeouts become UiError(null, null), which toUiError also uses
            // for network failures.
            throw ApiException(UiError(null, null))
        } catch (e: IllegalArgumentException) {
            throw ApiException(UiError(null, null))
        }
        val status = response.statusCode()
        // A body that isn't JSON gives null; on success that turns into JsonNull rather than an
        // error.
        val answer = runCatching { Json.parseToJsonElement(response.body()) }.getOrNull()
        if (status in 200..299) return@withContext answer ?: JsonNull
        val fields = answer as? JsonObject
        // Fields count only when they are JSON strings; a numeric code or message is ignored.
        fun text(name: String) = (fields?.get(name) as? JsonPrimitive)?.takeIf { it.isString }?.content
        // The code falls back to RATE_LIMITED for 429 and otherwise to the status, as in
        // "http_503". Retry-after comes from the body's retry_after number, else from the header
        // only if it holds whole seconds.
        val error = UiError(
            message = text("message"),
            code = text("code") ?: if (status == 429) UiError.RATE_LIMITED else "http_$status",
            retryAfterSeconds = (fields?.get("retry_after") as? JsonPrimitive)?.longOrNull
                ?: response.headers().firstValue("Retry-After").orElse(null)?.toLongOrNull(),
        )
        // Only the session that made the call ends: a newer sign-in keeps its own token.
        if (status == 401 && token != null && token == session.token) session.end(error.code)
        // The status goes with the error so callers can tell a refusal apart from a network
        // failure, which carries none.
        throw ApiException(error, status)
    }

    /**
     * Reply shapes read through the snake-case naming: KeyChange's subscriptionUrl reads
     * subscription_url.
     */
    @Serializable
    private class SignedIn(val token: String, val account: Account)

    @Serializable
    private class Sessions(val sessions: List<DeviceSession>)

    @Serializable
    private class Messages(val messages: List<SupportMessage>)

    @Serializable
    private class PaymentStatus(val status: String)

    @Serializable
    private class KeyChange(val subscriptionUrl: String)

    @Serializable
    private class Unread(val count: Int)

    /**
     * The default lets an answer without a message decode to null.
     */
    @Serializable
    private class Trial(val message: String? = null)

    @Serializable
    private class ProbeTargets(val sites: List<ProbeTarget>)

    private companion object {
        @OptIn(ExperimentalSerializationApi::class)
        val json = Json {
            // Unknown keys are skipped so that extra server fields don't break decoding.
            ignoreUnknownKeys = true
            // Null fields are not written when encoding, and absent nullable fields decode as
            // null.
            explicitNulls = false
            namingStrategy = JsonNamingStrategy.SnakeCase
        }

        /**
         * The name is worked out once per process: COMPUTERNAME, else HOSTNAME, else the resolved
         * local host name, else "desktop".
         */
        val deviceName: String by lazy {
            System.getenv("COMPUTERNAME") ?: System.getenv("HOSTNAME")
                ?: runCatching { InetAddress.getLocalHost().hostName }.getOrDefault("desktop")
        }
    }
}

/** A site the network check opens; [whitelisted] sites stay open when an operator turns on whitelists. */
@Serializable
data class ProbeTarget(val name: String, val url: String, val whitelisted: Boolean)
