/*
 * Runs ApiClient against a local server from standIn(), sharing one settings store and one
 * AuthSession across each test's calls. A new AuthSession built over the same settings reads back
 * what the first one stored, which is how these tests look at a later app start.
 */
package com.example.vpnservice.data.mobile

import com.example.vpnservice.stubs.api.StandIn
import com.example.vpnservice.stubs.api.standIn
import com.russhwolf.settings.PropertiesSettings
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import java.util.Properties

/** The session token's life and how the API's refusals reach the UI. */
class ApiClientTest {
    private lateinit var server: StandIn
    private var url = ""
    private val settings = PropertiesSettings(Properties())
    private val session = AuthSession(settings)
    /**
     * The URL lambda is read when a request is made, so the url assigned in start() applies even
     * though the client is built first.
     */
    private val api = ApiClient({ url }, session)

    @Before
    fun start() {
        server = standIn()
        url = server.baseUrl
    }

    @After
    fun stop() = server.stop()

    /**
     * Returns the ApiException the call throws. fail() throws an AssertionError that this catch
     * does not take, and error() only gives the try branch a Nothing type.
     */
    private fun failure(call: suspend () -> Unit): ApiException = runBlocking {
        try {
            call()
            fail("the call went through")
            error("unreachable")
        } catch (e: ApiException) {
            e
        }
    }

    @Test
    fun tokenIsKeptAcrossStartsAndDroppedOnSignOut() = runBlocking {
        api.register("carol", "secret1", null, null)
        assertEquals(AuthState.LoggedIn, AuthSession(settings).state.value)

        api.logout()
        assertEquals(AuthState.LoggedOut(null), session.state.value)
        assertNull(AuthSession(settings).token)
        assertEquals(AuthState.LoggedOut(null), AuthSession(settings).state.value)
    }

    @Test
    fun refusedSessionEndsWithServerReasonButNotANewerOne() = runBlocking {
        api.register("dave", "secret1", null, null)
        val old = session.token!!
        server.accounts.dropSessions("dave")
        api.login("dave", "secret1")
        // A late refusal of the old token leaves the new session alone.
        val stale = ApiClient({ url }, AuthSession(PropertiesSettings(Properties())).apply { start(old) })
        // The stale client's own session holds the old token, so the 401 touches only that session
        // while the shared one keeps the token from login.
        assertEquals(401, failure { stale.account() }.status)
        assertEquals(AuthState.LoggedIn, session.state.value)

        server.accounts.dropSessions("dave")
        // The server's code becomes the LoggedOut reason, and the stored token is removed as well.
        assertEquals("session_revoked", failure { api.sessions() }.error.code)
        assertEquals(AuthState.LoggedOut("session_revoked"), session.state.value)
        assertNull(settings.getStringOrNull("session_token"))
    }

    @Test
    fun errorsCarryCodeMessageAndWait() {
        val refused = failure { api.login("nobody", "secret1") }.error
        assertEquals("invalid_credentials", refused.code)
        assertEquals("Неверный логин или пароль", refused.message)

        server.accounts.rateLimit(90)
        val limited = failure { api.login("nobody", "secret1") }.error
        assertTrue(limited.isRateLimited())
        assertEquals(90L, limited.retryAfterSeconds)

        server.stop()
        val offline = failure { api.login("nobody", "secret1") }.error
        // With the server stopped no response arrives, so neither code nor message is set.
        assertNull(offline.code)
        assertNull(offline.message)
    }

    @Test
    fun wrongPasswordsAreHeldBackAfterFive() {
        runBlocking { api.register("erin", "secret1", null, null) }
        repeat(5) { assertEquals("invalid_credentials", failure { api.login("erin", "nope12") }.error.code) }
        // After five wrong passwords even the right one is held back, with a wait between 1 and 60
        // seconds.
        val held = failure { api.login("erin", "secret1") }.error
        assertTrue(held.isRateLimited())
        assertTrue(held.retryAfterSeconds!! in 1..60)
    }
}
