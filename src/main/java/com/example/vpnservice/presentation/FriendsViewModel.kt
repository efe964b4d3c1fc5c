/*
 * Drives the referral screen through ApiClient: refresh loads the referral data, exchange turns
 * bonus days into subscription time, and payGift starts a gift payment. Each action has its own
 * busy flag, so a load, an exchange and a payment can run side by side, but none of them runs
 * twice at once. Results that happen once go out as events: a payment URL to open, or an exchange
 * that finished or failed. Lasting data stays in the state flow.
 */
package com.example.vpnservice.presentation

import com.example.vpnservice.data.mobile.ApiClient
import com.example.vpnservice.data.mobile.ApiException
import com.example.vpnservice.data.mobile.PaymentMethod
import com.example.vpnservice.data.mobile.Referrals
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter

data class FriendsUiState(
    val referrals: Referrals? = null,
    val isLoading: Boolean = false,
    val error: UiError? = null,
    val isExchanging: Boolean = false,
    val isPayingGift: Boolean = false,
)

sealed class FriendsEvent {
    class OpenPayment(val url: String) : FriendsEvent()

    /** [days] bonus days went to the subscription, which now ends at [expiresAtText]. */
    class Exchanged(val days: Int, val expiresAtText: String?) : FriendsEvent()

    class ActionFailed(val error: UiError) : FriendsEvent()
}

/** The referral program: links and stats, bonus days to exchange for subscription time, and gifts. */
class FriendsViewModel(private val api: ApiClient) : BaseViewModel() {
    private val _state = MutableStateFlow(FriendsUiState())
    val state: StateFlow<FriendsUiState> = _state.asStateFlow()

    private val _events = Channel<FriendsEvent>(Channel.BUFFERED)
    val events: Flow<FriendsEvent> = _events.receiveAsFlow()

    fun refresh() {
        // Dropped while a load runs; the old referrals stay shown until the new ones arrive.
        if (_state.value.isLoading) return
        _state.update { it.copy(isLoading = true) }
        scope.launch {
            try {
                val referrals = api.referrals()
                _state.update { it.copy(referrals = referrals, isLoading = false, error = null) }
            } catch (e: ApiException) {
                _state.update { it.copy(isLoading = false, error = e.error) }
            }
        }
    }

    fun exchange(days: Int) {
        if (_state.value.isExchanging) return
        _state.update { it.copy(isExchanging = true) }
        scope.launch {
            try {
                val done = api.exchangeBonusDays(days)
                // expiresAt is in epoch milliseconds and is shown as day.month.year in the
                // device's time zone; a null stays null.
                val until = done.expiresAt?.let {
                    DATE.format(Instant.ofEpochMilli(it).atZone(ZoneId.systemDefault()))
                }
                _state.update { it.copy(isExchanging = false) }
                _events.send(FriendsEvent.Exchanged(done.days, until))
                // Reads the referrals again so the spent days show; this is skipped if a load is
                // already running.
                refresh()
            } catch (e: ApiException) {
                _state.update { it.copy(isExchanging = false) }
                _events.send(FriendsEvent.ActionFailed(e.error))
            }
        }
    }

    fun payGift(method: PaymentMethod) {
        if (_state.value.isPayingGift) return
        _state.update { it.copy(isPayingGift = true) }
        scope.launch {
            try {
                // Only the payment URL leaves the view model; opening it is left to the UI.
                _events.send(FriendsEvent.OpenPayment(api.payGift(method).url))
            } catch (e: ApiException) {
                _events.send(FriendsEvent.ActionFailed(e.error))
            }
            // Cleared after either outcome, once the event has been sent.
            _state.update { it.copy(isPayingGift = false) }
        }
    }

    private companion object {
        /**
         * DateTimeFormatter is immutable, so one instance serves every call.
         */
        val DATE: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy")
    }
}
