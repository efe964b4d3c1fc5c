package com.example.vpnservice.ui.platform

import androidx.compose.runtime.Composable

/**
 * Разрешение платформы на уведомления.
 */
interface NotificationPermission {
    /** Стоит ли запрашивать разрешение: поддерживается платформой и ещё не просили. */
    fun toAsk(): Boolean

    /** Зафиксировать, что запрос уже был — больше не спрашивать. */
    fun markAsked()

    /** Запрос разрешения. */
    @Composable
    fun rememberRequest(onResult: () -> Unit): () -> Unit
}
