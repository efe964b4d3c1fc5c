/*
 * Drives AccountViewModel and VpnDevicesViewModel against a local server on which each test
 * registers a fresh account, and reads their one-off events under a ten-second limit. The server's
 * accounts and subscriptions records let a test mark a payment paid, expire a subscription and ask
 * whether a subscription key is still active.
 */
package com.example.vpnservice.presentation

import com.example.vpnservice.data.mobile.ApiClient
import com.example.vpnservice.data.mobile.AuthSession
import com.example.vpnservice.data.mobile.PaymentMethod
import com.example.vpnservice.stubs.api.StandIn
import com.example.vpnservice.stubs.api.standIn
import com.russhwolf.settings.PropertiesSettings
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.net.URI
import java.util.Properties

/** Paying for the subscription and changing its key, against the billing and API stand-in. */
class AccountViewModelTest {
    private lateinit var server: StandIn
    private lateinit var api: ApiClient

    @Before
    fun start() = runBlocking {
        server = standIn()
        api = ApiClient({ server.baseUrl }, AuthSession(PropertiesSettings(Properties())))
        api.register("frank", "secret1", null, null)
        // Makes runBlocking, and so start(), return Unit rather than the result of register.
        Unit
    }

    @After
    fun stop() = server.stop()

    private fun <T> await(block: suspend () -> T): T = runBlocking { withTimeout(10_000) { block() } }

    @Test
    fun paymentStaysUnpaidUntilMarkedPaid() {
        val account = AccountViewModel(api)
        account.pay(3, PaymentMethod.Card)
        val page = await { account.events.first() } as AccountEvent.OpenPaymentPage
        assertTrue(account.state.value.isAwaitingPayment)

        // Returning to the app checks the payment, which is reported as not confirmed until the
        // server marks it paid.
        account.onAppForegrounded()
        assertEquals(AccountEvent.PaymentNotConfirmedYet, await { account.events.first() })

        // The payment id is the last path segment of the payment page URL.
        server.accounts.markPaid(URI(page.url).path.substringAfterLast('/'))
        account.onAppForegrounded()
        assertEquals(AccountEvent.SubscriptionExtended, await { account.events.first() })
        // The state may update after the event, so the test waits for an active subscription.
        val state = await { account.state.first { it.subscription?.active == true } }
        assertFalse(state.isAwaitingPayment)
        assertFalse(state.subscription!!.isTrial)
        account.clear()
    }

    @Test
    fun keyChangeGivesNewLinkAndRetiresOldOne() {
        val old = await { api.account() }.subscription.url!!
        server.accounts.expire("frank")
        val devices = VpnDevicesViewModel(api)
        devices.changeKey()
        assertEquals("no_subscription", (await { devices.events.first() } as VpnDevicesEvent.ActionFailed).error.code)

        await { api.activateTrial() }
        devices.changeKey()
        assertEquals(VpnDevicesEvent.KeyChanged, await { devices.events.first() })
        val new = devices.state.value.newSubscriptionUrl!!
        assertNotEquals(old, new)
        // After the change the server no longer knows the old key (null), and the new one is
        // active.
        assertNull(server.subscriptions.isActive(old.substringAfterLast('/')))
        assertEquals(true, server.subscriptions.isActive(new.substringAfterLast('/')))
        devices.clear()
    }
}
