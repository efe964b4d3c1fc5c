/*
 * Builds the app's shared objects lazily on first use: the settings-backed AuthSession, the
 * ApiClient that reads its token, and the QualityReporter that posts through that client. The
 * factories pass these same instances to each view model, so the screens share one session and one
 * client.
 */
package com.example.vpnservice.di

import com.example.vpnservice.data.mobile.ApiClient
import com.example.vpnservice.data.mobile.ApiException
import com.example.vpnservice.data.mobile.AuthSession
import com.example.vpnservice.data.mobile.QualityReporter
import com.example.vpnservice.presentation.AccountViewModel
import com.example.vpnservice.presentation.AuthViewModel
import com.example.vpnservice.presentation.ChangePasswordViewModel
import com.example.vpnservice.presentation.DevicesViewModel
import com.example.vpnservice.presentation.FriendsViewModel
import com.example.vpnservice.presentation.SubscriptionViewModel
import com.example.vpnservice.presentation.SupportViewModel
import com.example.vpnservice.presentation.VpnDevicesViewModel
import com.example.vpnservice.ui.platform.AppSettings

/** The app's shared objects and the factories of its view models. */
object AppContainer {
    /**
     * The "auth" settings keep the token across restarts.
     */
    val authSession: AuthSession by lazy { AuthSession(AppSettings.named("auth")) }

    /** The API server at [AppSettings.apiUrl]. */
    val api: ApiClient by lazy { ApiClient({ AppSettings.apiUrl }, authSession) }

    val qualityReporter: QualityReporter by lazy { QualityReporter(api) }

    /** The signed-in account's subscription link; asked from the server when not known yet, null on failure. */
    suspend fun subscriptionUrl(): String? = authSession.subscriptionUrl ?: try {
        // On a cache miss, account() both answers and stores the link on the session. Only
        // ApiException is caught; other failures propagate.
        api.account().subscription.url
    } catch (e: ApiException) {
        null
    }

    fun createAuthViewModel() = AuthViewModel(api)

    fun createAccountViewModel() = AccountViewModel(api)

    /**
     * This view model gets function references instead of the client: recording results into the
     * reporter's queue and looking up the subscription link.
     */
    fun createSubscriptionViewModel() = SubscriptionViewModel(qualityReporter::record, ::subscriptionUrl)

    fun createChangePasswordViewModel() = ChangePasswordViewModel(api)

    fun createDevicesViewModel() = DevicesViewModel(api)

    fun createVpnDevicesViewModel() = VpnDevicesViewModel(api)

    fun createFriendsViewModel() = FriendsViewModel(api)

    fun createSupportViewModel() = SupportViewModel(api)
}
