package com.example.vpnservice.auth

import java.net.URI
import java.net.URLDecoder

/**
 * A sign-in link, as login links, QR codes and the Telegram bot hand them out:
 * `vpnservice://login?token=…` (one-time token) or `vpnservice://login?login=…&password=…`.
 */
sealed class AuthDeepLink {
    data class Login(val login: String, val password: String) : AuthDeepLink()

    data class Token(val token: String) : AuthDeepLink()

    companion object {
        const val SCHEME = "vpnservice"

        /** The link's sign-in, or null when [link] is not a sign-in link. */
        fun parse(link: String): AuthDeepLink? {
            val uri = runCatching { URI(link.trim()) }.getOrNull() ?: return null
            if (!uri.scheme.equals(SCHEME, ignoreCase = true) || uri.host != "login") return null
            val query = uri.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
                val (k, v) = (it.split('=', limit = 2) + "").take(2)
                k to URLDecoder.decode(v, Charsets.UTF_8)
            }
            val token = query["token"]
            val login = query["login"]
            val password = query["password"]
            return when {
                !token.isNullOrBlank() -> Token(token)
                !login.isNullOrBlank() && !password.isNullOrEmpty() -> Login(login, password)
                else -> null
            }
        }
    }
}
