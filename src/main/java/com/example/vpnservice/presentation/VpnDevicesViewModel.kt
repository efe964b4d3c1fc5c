/*
 * Manages the devices on the subscription through ApiClient. refresh loads them with the limit
 * offer, delete removes one, payForLimit starts a payment to raise the limit, and changeKey issues
 * a new subscription link. Each action has its own busy marker, so different actions can overlap
 * but none runs twice at once. Lasting data lives in the state flow; one-off outcomes go out as
 * events, each read by one collector.
 */
package com.example.vpnservice.presentation

import com.example.vpnservice.data.mobile.ApiClient
import com.example.vpnservice.data.mobile.ApiException
import com.example.vpnservice.data.mobile.DeviceLimitOffer
import com.example.vpnservice.data.mobile.PaymentMethod
import com.example.vpnservice.data.mobile.VpnDevice
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Only a successful refresh sets limit, so isLoaded stays false after a first load that failed.
 * deletingHwid holds the one device being deleted.
 */
data class VpnDevicesUiState(
    val devices: List<VpnDevice> = emptyList(),
    val limit: DeviceLimitOffer? = null,
    val isLoading: Boolean = false,
    val error: UiError? = null,
    val isPayingLimit: Boolean = false,
    val deletingHwid: String? = null,
    val isChangingKey: Boolean = false,
    val keyChanged: Boolean = false,
    val newSubscriptionUrl: String? = null,
) {
    /** The list has loaded at least once. */
    val isLoaded: Boolean get() = limit != null
}

sealed class VpnDevicesEvent {
    class OpenPayment(val url: String) : VpnDevicesEvent()

    object DeviceDeleted : VpnDevicesEvent()

    object KeyChanged : VpnDevicesEvent()

    class ActionFailed(val error: UiError) : VpnDevicesEvent()
}

/** Devices on the subscription, its device limit (which can be raised for a price) and the key change. */
class VpnDevicesViewModel(private val api: ApiClient) : BaseViewModel() {
    private val _state = MutableStateFlow(VpnDevicesUiState())
    val state: StateFlow<VpnDevicesUiState> = _state.asStateFlow()

    private val _events = Channel<VpnDevicesEvent>(Channel.BUFFERED)
    val events: Flow<VpnDevicesEvent> = _events.receiveAsFlow()

    fun refresh() {
        // Dropped while a load runs; the old devices stay shown until a success replaces them.
        if (_state.value.isLoading) return
        _state.update { it.copy(isLoading = true) }
        scope.launch {
            try {
                val list = api.vpnDevices()
                _state.update { it.copy(devices = list.devices, limit = list.limit, isLoading = false, error = null) }
            } catch (e: ApiException) {
                _state.update { it.copy(isLoading = false, error = e.error) }
            }
        }
    }

    fun delete(hwid: String) {
        // Only one delete runs at a time; a call made during it is dropped, not queued.
        if (_state.value.deletingHwid != null) return
        _state.update { it.copy(deletingHwid = hwid) }
        scope.launch {
            try {
                api.deleteVpnDevice(hwid)
                // The device is removed locally instead of reading the list again.
                _state.update { s -> s.copy(devices = s.devices.filter { it.hwid != hwid }, deletingHwid = null) }
                _events.send(VpnDevicesEvent.DeviceDeleted)
            } catch (e: ApiException) {
                // A failed delete leaves the list as it was, and the error goes out as an event.
                _state.update { it.copy(deletingHwid = null) }
                _events.send(VpnDevicesEvent.ActionFailed(e.error))
                // Already gone on the server: the list is read again to show what it holds.
                if (e.status == 404) refresh()
            }
        }
    }

    fun payForLimit(method: PaymentMethod) {
        if (_state.value.isPayingLimit) return
        _state.update { it.copy(isPayingLimit = true) }
        scope.launch {
            try {
                // Only the payment URL leaves the view model; the busy flag clears after either
                // outcome.
                val payment = api.payDeviceLimit(method)
                _events.send(VpnDevicesEvent.OpenPayment(payment.url))
            } catch (e: ApiException) {
                _events.send(VpnDevicesEvent.ActionFailed(e.error))
            }
            _state.update { it.copy(isPayingLimit = false) }
        }
    }

    /** A new subscription key: the old link stops working and every device has to add the new one. */
    fun changeKey() {
        // Dropped while a change runs.
        if (_state.value.isChangingKey) return
        _state.update { it.copy(isChangingKey = true) }
        scope.launch {
            try {
                val url = api.changeKey()
                _state.update {
                    // The old link no longer works, so the device list is cleared locally.
                    // keyChanged and the new URL stay in state after the event, for the UI to
                    // show.
                    it.copy(isChangingKey = false, keyChanged = true, newSubscriptionUrl = url, devices = emptyList())
                }
                _events.send(VpnDevicesEvent.KeyChanged)
            } catch (e: ApiException) {
                _state.update { it.copy(isChangingKey = false) }
                _events.send(VpnDevicesEvent.ActionFailed(e.error))
            }
        }
    }
}
