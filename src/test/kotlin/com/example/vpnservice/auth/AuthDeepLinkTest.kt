/*
 * Checks that AuthDeepLink.parse turns only the app's own login links into a Token or a Login. It
 * also checks that PendingAuthLink hands a pending link out once, and only to the holder of the
 * latest offer.
 */
package com.example.vpnservice.auth

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class AuthDeepLinkTest {
    @Test
    fun parsesSignInLinksOnly() {
        assertEquals(AuthDeepLink.Token("t0k"), AuthDeepLink.parse("vpnservice://login?token=t0k"))
        // Query values are decoded: %26 gives & and + gives a space.
        assertEquals(AuthDeepLink.Login("ann", "p&ss 1"), AuthDeepLink.parse("vpnservice://login?login=ann&password=p%26ss+1"))
        assertNull(AuthDeepLink.parse("vpnservice://login?login=ann"))
        assertNull(AuthDeepLink.parse("vpnservice://pay?token=t0k"))
        assertNull(AuthDeepLink.parse("https://login?token=t0k"))
        assertNull(AuthDeepLink.parse("not a link"))
    }

    @Test
    fun pendingLinkIsUsedOnceAndANewerOneWins() {
        PendingAuthLink.offer(AuthDeepLink.Token("first"))
        val first = PendingAuthLink.pending.value!!
        PendingAuthLink.offer(AuthDeepLink.Token("second"))
        val second = PendingAuthLink.pending.value!!

        // The first offer is stale once the second replaces it, so it can be neither taken nor
        // confirmed.
        assertFalse(PendingAuthLink.takeIfCurrent(first))
        assertFalse(PendingAuthLink.confirmSwitchIfCurrent(first))
        assertTrue(PendingAuthLink.confirmSwitchIfCurrent(second))
        val confirmed = PendingAuthLink.pending.value!!
        assertTrue(confirmed.switchConfirmed)
        // Confirming keeps offeredAtMs, so the confirmed copy still counts as current for
        // takeIfCurrent.
        assertEquals(second.offeredAtMs, confirmed.offeredAtMs)
        assertTrue(PendingAuthLink.takeIfCurrent(confirmed))
        assertFalse(PendingAuthLink.takeIfCurrent(confirmed))
        assertNull(PendingAuthLink.pending.value)
    }
}
