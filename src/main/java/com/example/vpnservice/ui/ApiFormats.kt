package com.example.vpnservice.ui

import java.text.NumberFormat
import java.time.Instant
import java.time.LocalDateTime
import java.time.OffsetDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Currency
import java.util.Locale

private val RUSSIAN = Locale("ru", "RU")

/** A price of the API as the UI shows it, "1 299 ₽"; null for no price. */
fun Number?.formatAmount(currency: String?): String? {
    val amount = NumberFormat.getNumberInstance(RUSSIAN).apply { maximumFractionDigits = 2 }.format(this ?: return null)
    val symbol = currency?.let { runCatching { Currency.getInstance(it.uppercase()).getSymbol(RUSSIAN) }.getOrDefault(it) }
    return listOfNotNull(amount, symbol).joinToString(" ")
}

/** An API time (ISO 8601, with an offset or in UTC) as local "dd.MM.yyyy HH:mm"; null when it can't be read. */
@JvmName("formatApiDateTimeOf")
fun String?.formatApiDateTime(): String? {
    val text = this?.trim()?.takeIf { it.isNotEmpty() } ?: return null
    val instant = runCatching { OffsetDateTime.parse(text).toInstant() }
        .recoverCatching { Instant.parse(text) }
        .recoverCatching { LocalDateTime.parse(text).atZone(ZoneId.of("UTC")).toInstant() }
        .getOrNull() ?: return null
    return DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm").withZone(ZoneId.systemDefault()).format(instant)
}

fun formatApiDateTime(value: String?): String? = value.formatApiDateTime()
