/*
 * Keeps the account screen's state in one StateFlow and sends one-off results (open the payment
 * page, payment confirmed, trial started, action failed) through a buffered channel read as a
 * flow. Each action sets its own busy flag before it launches, so a repeat tap while it runs is
 * ignored, and it clears the flag when the API answers or throws ApiException. Paying stores a
 * payment id and starts a polling job. Polling, the foreground check and checkPayment all share
 * that id and the single job. Ending a session cancels the job and resets the state.
 */
package com.example.vpnservice.presentation

import com.example.vpnservice.data.mobile.Account
import com.example.vpnservice.data.mobile.ApiClient
import com.example.vpnservice.data.mobile.ApiException
import com.example.vpnservice.data.mobile.PaymentMethod
import com.example.vpnservice.data.mobile.Plan
import com.example.vpnservice.data.mobile.SubscriptionInfo
import com.example.vpnservice.ui.platform.AppSettings
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

data class AccountUiState(
    val account: Account? = null,
    val subscription: SubscriptionInfo? = null,
    val plans: List<Plan> = emptyList(),
    val trialAvailable: Boolean = false,
    val isLoading: Boolean = false,
    val error: UiError? = null,
    val isLoggingOut: Boolean = false,
    val isPaying: Boolean = false,
    val isAwaitingPayment: Boolean = false,
    val isActivatingTrial: Boolean = false,
)

/**
 * One-off results for the screen, kept apart from the state so they are not shown again when the
 * state is read anew.
 */
sealed class AccountEvent {
    class OpenPaymentPage(val url: String) : AccountEvent()

    object SubscriptionExtended : AccountEvent()

    class TrialActivated(val message: String?) : AccountEvent()

    object PaymentNotConfirmedYet : AccountEvent()

    class ActionFailed(val error: UiError) : AccountEvent()
}

/**
 * The account and its subscription: loading them, paying for a term (the payment page opens outside the
 * app and the payment is checked until it goes through), the trial, and signing out.
 */
class AccountViewModel(
    private val api: ApiClient,
    private val now: () -> Long = System::currentTimeMillis,
) : BaseViewModel() {
    private val _state = MutableStateFlow(AccountUiState())
    val state: StateFlow<AccountUiState> = _state.asStateFlow()

    /**
     * A buffered channel holds events sent while no one is collecting, up to its capacity, and
     * each event reaches one collector.
     */
    private val _events = Channel<AccountEvent>(Channel.BUFFERED)
    val events: Flow<AccountEvent> = _events.receiveAsFlow()

    /**
     * Wall-clock time of the last successful load, which refresh uses to skip reloads. It is null
     * before the first load and after a session ends.
     */
    private var loadedAtMs: Long? = null
    /**
     * The payment being awaited. Clearing it (confirmed, stopAwaitingPayment or endSession) is
     * what makes checkPayment stop reporting.
     */
    private var paymentId: String? = null
    /**
     * At most one polling loop is kept here, and every start cancels the previous one first.
     */
    private var polling: Job? = null

    /** Loads the account unless it is loading or was loaded a moment ago; [force] loads it anyway. */
    fun refresh(force: Boolean = false) {
        val current = _state.value
        // No load starts while the session is being ended.
        if (current.isLoading || current.isLoggingOut) return
        val loadedAt = loadedAtMs
        // Example: loaded at 100_000 ms, now 120_000 gives 20_000 < FRESH_MS, so this call is
        // skipped; at 131_000 it loads.
        if (!force && loadedAt != null && now() - loadedAt < FRESH_MS) return
        _state.update { it.copy(isLoading = true) }
        scope.launch {
            try {
                val info = api.account()
                loadedAtMs = now()
                _state.update {
                    it.copy(
                        account = info.account,
                        subscription = info.subscription,
                        plans = info.plans,
                        trialAvailable = info.trialAvailable,
                        isLoading = false,
                        error = null,
                    )
                }
            } catch (e: ApiException) {
                // The earlier account data stay. loadedAtMs is not touched, so the next refresh
                // tries again.
                _state.update { it.copy(isLoading = false, error = e.error) }
            }
        }
    }

    /** Signs out here; [resetOnboarding] also forgets the first-run hints (the `onboarding` settings). */
    fun logout(resetOnboarding: Boolean) = endSession {
        if (resetOnboarding) AppSettings.named("onboarding").clear()
        api.logout()
    }

    /** Signs out on every device, this one included. */
    fun logoutAll() = endSession { api.logoutAll() }

    fun pay(months: Int, method: PaymentMethod) {
        if (_state.value.isPaying) return
        _state.update { it.copy(isPaying = true) }
        scope.launch {
            try {
                val payment = api.createPayment(months, method)
                // Stored before the page opens, so onAppForegrounded has a payment to check when
                // the user comes back.
                paymentId = payment.id
                _state.update { it.copy(isPaying = false, isAwaitingPayment = true) }
                _events.send(AccountEvent.OpenPaymentPage(payment.url))
                poll()
            } catch (e: ApiException) {
                _state.update { it.copy(isPaying = false) }
                _events.send(AccountEvent.ActionFailed(e.error))
            }
        }
    }

    fun activateTrial() {
        if (_state.value.isActivatingTrial) return
        _state.update { it.copy(isActivatingTrial = true) }
        scope.launch {
            try {
                val message = api.activateTrial()
                _state.update { it.copy(isActivatingTrial = false) }
                _events.send(AccountEvent.TrialActivated(message))
                // force skips the freshness window, so the new trial shows at once.
                refresh(force = true)
            } catch (e: ApiException) {
                _state.update { it.copy(isActivatingTrial = false) }
                _events.send(AccountEvent.ActionFailed(e.error))
            }
        }
    }

    fun stopAwaitingPayment() {
        // A checkPayment already in flight then finds the id changed and reports nothing.
        polling?.cancel()
        paymentId = null
        _state.update { it.copy(isAwaitingPayment = false) }
    }

    /** No checks while the app is away. */
    fun onAppBackgrounded() {
        polling?.cancel()
    }

    /** Back from the payment page: checks the payment at once, then keeps checking while it is pending. */
    fun onAppForegrounded() {
        if (paymentId == null) return
        polling?.cancel()
        scope.launch {
            // A failed API call also counts as not confirmed here, so the user is told and polling
            // resumes.
            if (!checkPayment()) {
                _events.send(AccountEvent.PaymentNotConfirmedYet)
                poll()
            }
        }
    }

    private fun poll() {
        polling?.cancel()
        polling = scope.launch {
            while (true) {
                // The delay comes first because a check has just opened the page or just failed.
                // The loop ends only on a true check or cancellation, and API errors keep it
                // going.
                delay(POLL_MS)
                if (checkPayment()) break
            }
        }
    }

    /** True once the awaited payment went through, or when none is awaited. */
    private suspend fun checkPayment(): Boolean {
        // With no id awaited the answer is true, so a leftover loop ends on its next turn.
        val id = paymentId ?: return true
        val paid = try {
            api.isPaid(id)
        } catch (e: ApiException) {
            return false
        }
        if (!paid) return false
        // The id may have been cleared or replaced while isPaid ran. Only the same payment is
        // reported, but true is returned either way so the loop stops.
        if (paymentId == id) {
            paymentId = null
            _state.update { it.copy(isAwaitingPayment = false) }
            _events.send(AccountEvent.SubscriptionExtended)
            refresh(force = true)
        }
        return true
    }

    private fun endSession(call: suspend () -> Unit) {
        if (_state.value.isLoggingOut) return
        polling?.cancel()
        _state.update { it.copy(isLoggingOut = true) }
        scope.launch {
            try {
                call()
            } catch (e: ApiException) {
                // The session ends here all the same.
            }
            // Runs whether the call succeeded or threw ApiException. The fresh AccountUiState also
            // clears isLoggingOut.
            paymentId = null
            loadedAtMs = null
            _state.value = AccountUiState()
        }
    }

    private companion object {
        const val FRESH_MS = 30_000L
        const val POLL_MS = 5_000L
    }
}
