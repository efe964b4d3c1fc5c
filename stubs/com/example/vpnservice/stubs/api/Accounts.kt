// Stand-in of the service's account back end (stubs/): accounts, sign-in sessions, subscriptions and their
// payments, VPN devices, referrals, gifts and the support chat, all kept in memory. It is also the billing
// stand-in: a payment stays unpaid, and only a test's own call (markPaid) marks it paid.
package com.example.vpnservice.stubs.api

import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.buildJsonArray
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.put
import java.security.SecureRandom
import java.time.Instant
import java.util.Base64

/** Who is calling: the device a session is opened from. */
class Caller(val deviceName: String?, val platform: String?, val appVersion: String?, val ip: String?)

class AccountStore(private val book: SubscriptionBook, private val baseUrl: () -> String) {
    class Account(
        val username: String,
        var password: String,
        val telegramId: Long?,
        val referrer: Account?,
        var key: String,
    ) {
        val refCode: String = secret(4)
        var expiresAt: Long? = null
        var isTrial = false
        var trialUsed = false
        var deviceLimit = BASE_DEVICES
        var bonusDays = 0
        val devices = LinkedHashMap<String, JsonObject>()
        val messages = ArrayList<JsonObject>()
        var readUpTo = 0L
        val gifts = ArrayList<Gift>()
    }

    class Session(val id: String, val token: String, val account: Account, val caller: Caller) {
        var lastSeenAt = System.currentTimeMillis()
    }

    class Payment(val id: String, val account: Account, val kind: String, val months: Int, val amount: Double) {
        var paid = false
    }

    class Gift(val code: String, var activated: Boolean = false)

    private val accounts = HashMap<String, Account>()
    private val sessions = LinkedHashMap<String, Session>()
    private val ended = HashMap<String, String>()
    private val loginTokens = HashMap<String, Pair<Account, Long>>()
    private val payments = HashMap<String, Payment>()
    private val failedLogins = HashMap<String, MutableList<Long>>()
    private val images = HashMap<String, ByteArray>()
    private var messageIds = 0L
    private var rateLimitedUntil = 0L
    val qualityReports = ArrayList<JsonObject>()

    /** The login link the Telegram bot showed last; the QR issuer shows it as a code. */
    @Volatile
    var shownQr: String? = null
        private set

    private fun now() = System.currentTimeMillis()

    // --- Calls only a test makes ---

    /** The payment went through: its term, limit or gift is granted. */
    @Synchronized
    fun markPaid(paymentId: String) {
        val payment = payments.getValue(paymentId)
        if (payment.paid) return
        payment.paid = true
        val account = payment.account
        when (payment.kind) {
            KIND_SUBSCRIPTION -> {
                account.isTrial = false
                extend(account, payment.months * MONTH_DAYS)
                account.referrer?.let { it.bonusDays += payment.months * MONTH_DAYS * REFERRAL_PERCENT / 100 }
            }
            KIND_DEVICE_LIMIT -> account.deviceLimit = MAX_DEVICES
            KIND_GIFT -> account.gifts += Gift(secret(5).uppercase())
        }
    }

    @Synchronized
    fun expire(username: String) {
        val account = find(username)
        account.expiresAt = now() - 1
        sync(account)
    }

    /** The server ends every session of the account, as after a revoke from another device. */
    @Synchronized
    fun dropSessions(username: String) = endSessions(find(username), REASON_REVOKED)

    /** Every call answers 429 for the next [seconds]. */
    @Synchronized
    fun rateLimit(seconds: Long) {
        rateLimitedUntil = now() + seconds * 1000
    }

    /** The support operator answers the account's chat. */
    @Synchronized
    fun reply(username: String, text: String) {
        find(username).messages += message("operator", text, null)
    }

    // --- Sign-in ---

    @Synchronized
    fun throttle() {
        val wait = rateLimitedUntil - now()
        if (wait > 0) throw ApiFailure(429, RATE_LIMITED, "Слишком много запросов", (wait + 999) / 1000)
    }

    @Synchronized
    fun register(username: String?, password: String?, refCode: String?, promocode: String?, caller: Caller): JsonObject {
        val name = username.orEmpty()
        if (!NAME.matches(name)) throw ApiFailure(400, "username_invalid", "Логин: от 3 до 32 латинских букв, цифр и _")
        checkPassword(password.orEmpty())
        if (accounts.containsKey(name.lowercase())) throw ApiFailure(409, "username_taken", "Этот логин уже занят")
        val referrer = refCode?.let { code ->
            accounts.values.firstOrNull { it.refCode.equals(code, ignoreCase = true) }
                ?: throw ApiFailure(400, "reflink_invalid", "Реферальная ссылка не найдена")
        }
        val gift = promocode?.let { code ->
            accounts.values.flatMap { it.gifts }.firstOrNull { it.code.equals(code, ignoreCase = true) && !it.activated }
                ?: throw ApiFailure(400, "promocode_invalid", "Промокод не найден или уже использован")
        }
        val account = Account(name, password.orEmpty(), null, referrer, book.open())
        accounts[name.lowercase()] = account
        if (gift != null) {
            gift.activated = true
            extend(account, MONTH_DAYS)
        }
        return signedIn(account, caller)
    }

    /** Five wrong passwords within a minute hold the login back until that minute has passed. */
    @Synchronized
    fun login(login: String?, password: String?, caller: Caller): JsonObject {
        val key = login.orEmpty().lowercase()
        val recent = failedLogins.getOrPut(key) { ArrayList() }.apply { removeAll { now() - it > LOGIN_WINDOW_MS } }
        if (recent.size >= MAX_FAILED_LOGINS) {
            val wait = (recent.first() + LOGIN_WINDOW_MS - now() + 999) / 1000
            throw ApiFailure(429, RATE_LIMITED, "Слишком много попыток входа", wait)
        }
        val account = accounts[key]?.takeIf { it.password == password }
        if (account == null) {
            recent += now()
            throw ApiFailure(403, "invalid_credentials", "Неверный логин или пароль")
        }
        return signedIn(account, caller)
    }

    @Synchronized
    fun loginWithToken(token: String?, caller: Caller): JsonObject {
        val (account, _) = loginTokens.remove(token.orEmpty())?.takeIf { it.second > now() }
            ?: throw ApiFailure(400, "token_invalid", "Ссылка для входа устарела или уже использована")
        return signedIn(account, caller)
    }

    /** The Telegram bot signs its user in: the account tied to [telegramId], opened on first use. */
    @Synchronized
    fun telegramLoginLink(telegramId: Long): String {
        val account = accounts.values.firstOrNull { it.telegramId == telegramId }
            ?: Account("tg_$telegramId", secret(8), telegramId, null, book.open()).also { accounts[it.username] = it }
        val token = secret(16)
        loginTokens[token] = account to now() + LOGIN_TOKEN_MS
        return "vpnservice://login?token=$token".also { shownQr = it }
    }

    @Synchronized
    fun logout(token: String?) = endSession(session(token), REASON_LOGGED_OUT)

    @Synchronized
    fun logoutAll(token: String?) = endSessions(session(token).account, REASON_LOGGED_OUT_EVERYWHERE)

    @Synchronized
    fun changePassword(token: String?, current: String?, new: String?, signOutOthers: Boolean) {
        val session = session(token)
        if (session.account.password != current) throw ApiFailure(403, "invalid_password", "Текущий пароль указан неверно")
        checkPassword(new.orEmpty())
        session.account.password = new.orEmpty()
        if (signOutOthers) {
            sessions.values.filter { it.account == session.account && it != session }
                .forEach { endSession(it, REASON_PASSWORD_CHANGED) }
        }
    }

    /** The calling session; a refused token answers 401 with the reason its session ended. */
    @Synchronized
    fun session(token: String?): Session {
        val session = sessions[token.orEmpty()]
            ?: throw ApiFailure(401, ended[token.orEmpty()] ?: "session_expired", "Сеанс завершён, войдите снова")
        session.lastSeenAt = now()
        return session
    }

    // --- Account and subscription ---

    @Synchronized
    fun account(token: String?): JsonObject {
        val account = session(token).account
        sync(account)
        return buildJsonObject {
            put("account", buildJsonObject {
                put("username", account.username)
                account.telegramId?.let { put("telegram_id", it) }
                put("support_unread", unread(account))
            })
            put("subscription", buildJsonObject {
                put("active", isActive(account))
                put("is_trial", account.isTrial)
                account.expiresAt?.let { put("expires_at", it) }
                put("url", "${baseUrl()}/sub/${account.key}")
            })
            put("plans", buildJsonArray { PLANS.forEach { (months, price, hint) -> add(plan(months, price, hint)) } })
            put("trial_available", !account.trialUsed && !isActive(account))
        }
    }

    @Synchronized
    fun activateTrial(token: String?): JsonObject {
        val account = session(token).account
        if (account.trialUsed) throw ApiFailure(409, "trial_used", "Пробный период уже был использован")
        if (isActive(account)) throw ApiFailure(409, "subscription_active", "Подписка уже активна")
        account.trialUsed = true
        account.isTrial = true
        extend(account, TRIAL_DAYS)
        return buildJsonObject { put("message", "Пробный период на $TRIAL_DAYS дня активирован") }
    }

    @Synchronized
    fun createPayment(token: String?, months: Int?, method: String?): JsonObject {
        val account = session(token).account
        val plan = PLANS.firstOrNull { it.first == months } ?: throw ApiFailure(400, "plan_invalid", "Такого тарифа нет")
        return payment(account, KIND_SUBSCRIPTION, plan.first, plan.second, method)
    }

    @Synchronized
    fun paymentStatus(token: String?, id: String): JsonObject {
        val account = session(token).account
        val payment = payments[id]?.takeIf { it.account == account }
            ?: throw ApiFailure(404, "payment_not_found", "Платёж не найден")
        return buildJsonObject { put("status", if (payment.paid) "paid" else "pending") }
    }

    /** The payment page's text: the amount and its state. */
    @Synchronized
    fun paymentPage(id: String): Pair<Double, Boolean>? = payments[id]?.let { it.amount to it.paid }

    // --- Sessions ---

    @Synchronized
    fun sessions(token: String?): JsonObject {
        val current = session(token)
        return buildJsonObject {
            put("sessions", buildJsonArray {
                sessions.values.filter { it.account == current.account }.forEach {
                    add(buildJsonObject {
                        put("id", it.id)
                        put("device_name", it.caller.deviceName)
                        put("platform", it.caller.platform)
                        put("app_version", it.caller.appVersion)
                        put("ip_address", it.caller.ip)
                        put("last_seen_at", Instant.ofEpochMilli(it.lastSeenAt).toString())
                        put("current", it == current)
                    })
                }
            })
        }
    }

    @Synchronized
    fun revokeSession(token: String?, id: String) {
        val account = session(token).account
        val target = sessions.values.firstOrNull { it.id == id && it.account == account }
            ?: throw ApiFailure(404, "session_not_found", "Сеанс не найден")
        endSession(target, REASON_REVOKED)
    }

    // --- VPN devices ---

    @Synchronized
    fun vpnDevices(token: String?): JsonObject {
        val account = session(token).account
        sync(account)
        return buildJsonObject {
            put("devices", JsonArray(account.devices.values.toList()))
            put("limit", offer(account))
        }
    }

    /** A device that loaded the subscription; a new one beyond the limit is refused. */
    @Synchronized
    fun reportVpnDevice(token: String?, device: JsonObject) {
        val account = session(token).account
        val hwid = (device["hwid"] as? JsonPrimitive)?.content
            ?: throw ApiFailure(400, "hwid_missing", "Нет идентификатора устройства")
        if (hwid !in account.devices && account.devices.size >= account.deviceLimit) {
            throw ApiFailure(403, "device_limit", "Достигнут лимит устройств")
        }
        account.devices[hwid] = JsonObject(device + ("last_seen_at" to JsonPrimitive(Instant.ofEpochMilli(now()).toString())))
    }

    @Synchronized
    fun deleteVpnDevice(token: String?, hwid: String) {
        session(token).account.devices.remove(hwid) ?: throw ApiFailure(404, "device_not_found", "Устройство не найдено")
    }

    @Synchronized
    fun payDeviceLimit(token: String?, method: String?): JsonObject {
        val account = session(token).account
        val offer = offer(account)
        (offer["reason"] as? JsonPrimitive)?.contentOrNull?.let { throw ApiFailure(409, it, "Лимит сейчас увеличить нельзя") }
        return payment(account, KIND_DEVICE_LIMIT, 0, (offer["price"] as JsonPrimitive).content.toDouble(), method)
    }

    /** A new subscription key; the old link stops working and the devices on it are dropped. */
    @Synchronized
    fun changeKey(token: String?): JsonObject {
        val account = session(token).account
        if (!isActive(account)) throw ApiFailure(403, "no_subscription", "Ключ можно сменить только при активной подписке")
        account.key = book.rotate(account.key)
        account.devices.clear()
        return buildJsonObject { put("subscription_url", "${baseUrl()}/sub/${account.key}") }
    }

    /** The subscription link and the links that add it to other VPN apps. */
    @Synchronized
    fun connectLinks(token: String?): JsonObject {
        val url = "${baseUrl()}/sub/${session(token).account.key}"
        val encoded = java.net.URLEncoder.encode(url, Charsets.UTF_8)
        return buildJsonObject {
            put("subscription_url", url)
            put("apps", buildJsonArray {
                add(buildJsonObject {
                    put("name", "Hiddify")
                    put("link", "hiddify://import/$url")
                })
                add(buildJsonObject {
                    put("name", "sing-box")
                    put("link", "sing-box://import-remote-profile?url=$encoded")
                })
            })
        }
    }

    // --- Referrals and gifts ---

    @Synchronized
    fun referrals(token: String?): JsonObject {
        val account = session(token).account
        val friends = accounts.values.filter { it.referrer == account }
        val active = friends.count(::isActive)
        return buildJsonObject {
            put("bot_link", "${baseUrl()}/telegram?ref=${account.refCode}")
            put("site_link", "${baseUrl()}/r/${account.refCode}")
            put("stats", buildJsonObject {
                put("total", friends.size)
                put("active", active)
                put("inactive", friends.size - active)
                put("percent", REFERRAL_PERCENT)
            })
            put("balance_days", account.bonusDays)
            put("exchange_max_days", account.bonusDays)
            put("gifts", buildJsonArray {
                account.gifts.forEach {
                    add(buildJsonObject {
                        put("code", it.code)
                        put("activated", it.activated)
                    })
                }
            })
            put("gift_price", PLANS.first().second)
            put("currency", CURRENCY)
        }
    }

    @Synchronized
    fun exchangeBonusDays(token: String?, days: Int?): JsonObject {
        val account = session(token).account
        if (days == null || days !in 1..account.bonusDays) {
            throw ApiFailure(400, "exchange_invalid", "Можно обменять от 1 до ${account.bonusDays} дней")
        }
        account.bonusDays -= days
        account.isTrial = false
        extend(account, days)
        return buildJsonObject {
            put("days", days)
            put("expires_at", account.expiresAt)
        }
    }

    @Synchronized
    fun payGift(token: String?, method: String?): JsonObject =
        payment(session(token).account, KIND_GIFT, 1, PLANS.first().second, method)

    // --- Support ---

    /** The chat; reading it marks the operator's messages read. */
    @Synchronized
    fun supportMessages(token: String?): JsonObject {
        val account = session(token).account
        account.readUpTo = messageIds
        return buildJsonObject { put("messages", JsonArray(account.messages.toList())) }
    }

    @Synchronized
    fun sendSupportMessage(token: String?, text: String?, image: String?): JsonObject {
        val account = session(token).account
        if (text.isNullOrBlank() && image == null) throw ApiFailure(400, "message_empty", "Пустое сообщение")
        val imageUrl = image?.let {
            val id = secret(8)
            images[id] = runCatching { Base64.getDecoder().decode(it) }.getOrNull()
                ?: throw ApiFailure(400, "image_invalid", "Не удалось прочитать изображение")
            "${baseUrl()}/support/images/$id"
        }
        return message("user", text, imageUrl).also { account.messages += it }
    }

    @Synchronized
    fun supportUnread(token: String?): JsonObject = buildJsonObject { put("count", unread(session(token).account)) }

    @Synchronized
    fun supportImage(id: String): ByteArray? = images[id]

    @Synchronized
    fun qualityReports(token: String?, reports: JsonArray): JsonObject {
        session(token)
        reports.forEach { qualityReports += it as JsonObject }
        return buildJsonObject { put("accepted", reports.size) }
    }

    /** Turns subscriptions whose time has run out off in the book. */
    @Synchronized
    fun sweep() = accounts.values.forEach(::sync)

    // --- Rules ---

    private fun find(username: String) = accounts.getValue(username.lowercase())

    private fun isActive(account: Account) = (account.expiresAt ?: 0) > now()

    private fun sync(account: Account) {
        if (!isActive(account)) account.isTrial = false
        book.setActive(account.key, isActive(account))
    }

    private fun extend(account: Account, days: Int) {
        account.expiresAt = maxOf(now(), account.expiresAt ?: 0) + days * DAY_MS
        sync(account)
    }

    private fun checkPassword(password: String) {
        if (password.length !in 6..64 || password.any { it !in '!'..'~' } ||
            password.none(Char::isLetter) || password.none(Char::isDigit)
        ) {
            throw ApiFailure(
                400,
                "password_invalid",
                "Пароль: от 6 до 64 латинских букв, цифр и знаков, хотя бы одна буква и одна цифра",
            )
        }
    }

    private fun signedIn(account: Account, caller: Caller): JsonObject {
        val session = Session(secret(6), secret(24), account, caller)
        sessions[session.token] = session
        return buildJsonObject {
            put("token", session.token)
            put("account", buildJsonObject { put("username", account.username) })
        }
    }

    private fun endSession(session: Session, reason: String) {
        sessions.remove(session.token)
        ended[session.token] = reason
    }

    private fun endSessions(account: Account, reason: String) =
        sessions.values.filter { it.account == account }.forEach { endSession(it, reason) }

    private fun offer(account: Account): JsonObject {
        val daysLeft = if (isActive(account)) ((account.expiresAt!! - now() + DAY_MS - 1) / DAY_MS).toInt() else 0
        val reason = when {
            account.expiresAt == null -> "no_subscription"
            !isActive(account) -> "expired"
            account.deviceLimit >= MAX_DEVICES -> "already_max"
            else -> null
        }
        return buildJsonObject {
            put("current", account.deviceLimit)
            put("max", MAX_DEVICES)
            put("available", reason == null)
            put("price", (MAX_DEVICES - account.deviceLimit) * daysLeft * DEVICE_DAY_PRICE)
            put("currency", CURRENCY)
            put("days_left", daysLeft)
            put("reason", reason)
        }
    }

    private fun payment(account: Account, kind: String, months: Int, amount: Double, method: String?): JsonObject {
        if (method != "sbp" && method != "card") throw ApiFailure(400, "method_invalid", "Неизвестный способ оплаты")
        val payment = Payment(secret(8), account, kind, months, amount)
        payments[payment.id] = payment
        return buildJsonObject {
            put("id", payment.id)
            put("url", "${baseUrl()}/pay/${payment.id}")
        }
    }

    private fun unread(account: Account) = account.messages.count {
        (it["from"] as JsonPrimitive).content == "operator" && (it["id"] as JsonPrimitive).content.toLong() > account.readUpTo
    }

    private fun message(from: String, text: String?, imageUrl: String?) = buildJsonObject {
        put("id", ++messageIds)
        put("from", from)
        put("text", text)
        put("image_url", imageUrl)
        put("created_at", Instant.ofEpochMilli(now()).toString())
    }

    private fun plan(months: Int, price: Double, hint: String) = buildJsonObject {
        put("months", months)
        put("price", price)
        put("currency", CURRENCY)
        put("hint", hint)
    }

    companion object {
        const val RATE_LIMITED = "rate_limited"
        const val REASON_REVOKED = "session_revoked"
        const val REASON_LOGGED_OUT = "logged_out"
        const val REASON_LOGGED_OUT_EVERYWHERE = "logged_out_everywhere"
        const val REASON_PASSWORD_CHANGED = "password_changed"
        private const val KIND_SUBSCRIPTION = "subscription"
        private const val KIND_DEVICE_LIMIT = "device_limit"
        private const val KIND_GIFT = "gift"
        private const val CURRENCY = "RUB"
        private const val DAY_MS = 24 * 60 * 60 * 1000L
        private const val MONTH_DAYS = 30
        private const val TRIAL_DAYS = 3
        private const val BASE_DEVICES = 3
        private const val MAX_DEVICES = 5
        private const val DEVICE_DAY_PRICE = 2.0
        private const val REFERRAL_PERCENT = 25
        private const val MAX_FAILED_LOGINS = 5
        private const val LOGIN_WINDOW_MS = 60_000L
        private const val LOGIN_TOKEN_MS = 10 * 60_000L
        private val NAME = Regex("[A-Za-z0-9_]{3,32}")

        /** Terms on sale: months, price, hint. */
        private val PLANS = listOf(Triple(1, 199.0, "try"), Triple(3, 499.0, "popular"), Triple(12, 1690.0, "long"))

        private val random = SecureRandom()

        private fun secret(bytes: Int) = ByteArray(bytes).also(random::nextBytes).joinToString("") { "%02x".format(it) }
    }
}
