// Web pages of the API stand-in (stubs/). The billing stand-in's payment page shows a payment and never takes
// it: the stand-in has no way to pay. The Telegram bot stand-in (/telegram) signs its user in with a
// one-time login link, and the QR issuer (/qr/shown) shows that link as the code the QR scanner stand-in reads.
package com.example.vpnservice.stubs.api

import java.net.URLDecoder

fun ApiServer.installPages(store: AccountStore) {
    route("GET", "/pay/{id}") { call ->
        val (amount, paid) = store.paymentPage(call.params.getValue("id"))
            ?: throw ApiFailure(404, "payment_not_found", "Платёж не найден")
        html(
            "<h1>Оплата ${"%.2f".format(amount)} ₽</h1>" +
                "<p>${if (paid) "Оплачено." else "Ожидает оплаты."}</p>" +
                "<p>Это заглушка платёжной системы: здесь оплату провести нельзя.</p>",
        )
    }
    route("GET", "/telegram") {
        html(
            "<h1>Вход через Telegram</h1><form method=\"post\" action=\"/telegram/login\">" +
                "<label>Telegram ID <input name=\"telegram_id\" inputmode=\"numeric\"></label> " +
                "<button>Войти</button></form>",
        )
    }
    route("POST", "/telegram/login") { call ->
        val form = call.bytes.decodeToString().split('&').associate {
            val (k, v) = (it.split('=', limit = 2) + "").take(2)
            k to URLDecoder.decode(v, Charsets.UTF_8)
        }
        val telegramId = form["telegram_id"]?.trim()?.toLongOrNull()
            ?: throw ApiFailure(400, "telegram_id_invalid", "Укажите числовой Telegram ID")
        val link = store.telegramLoginLink(telegramId)
        html(
            "<h1>Ссылка для входа</h1><p><a href=\"$link\">$link</a></p>" +
                "<p>QR-код с этой ссылкой показан: нажмите в приложении «Войти по QR-коду».</p>",
        )
    }
    route("GET", "/qr/shown") {
        val link = store.shownQr ?: throw ApiFailure(404, "nothing_shown", "QR-код не показан")
        Reply.Bytes(200, "text/plain; charset=utf-8", link.encodeToByteArray())
    }
}

private fun html(body: String) = Reply.Bytes(
    200,
    "text/html; charset=utf-8",
    "<!doctype html><html><head><meta charset=\"utf-8\"></head><body>$body</body></html>".encodeToByteArray(),
)
