/*
 * Checks how WhitelistCheck turns site probes into a Verdict, and how server test results set its
 * shared warning and whitelistOn flows.
 */
package com.example.vpnservice.network

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class WhitelistCheckTest {
    private fun probe(whitelisted: Boolean, open: Boolean) = Probe("site", "http://site", whitelisted, open)

    @Test
    fun verdictFollowsWhatOpens() {
        val ordinaryOpen = listOf(probe(whitelisted = true, open = false), probe(whitelisted = false, open = true))
        val whitelistedOnly = listOf(probe(whitelisted = true, open = true), probe(whitelisted = false, open = false))
        val nothing = listOf(probe(whitelisted = true, open = false), probe(whitelisted = false, open = false))

        // Any ordinary site opening gives Open. Only whitelisted sites opening, or nothing but the
        // own site, gives Whitelist. Nothing at all gives NoInternet.
        assertEquals(Verdict.Open, WhitelistCheck.verdictOf(ordinaryOpen, ownSiteOpen = false))
        assertEquals(Verdict.Whitelist, WhitelistCheck.verdictOf(whitelistedOnly, ownSiteOpen = false))
        assertEquals(Verdict.Whitelist, WhitelistCheck.verdictOf(nothing, ownSiteOpen = true))
        assertEquals(Verdict.NoInternet, WhitelistCheck.verdictOf(nothing, ownSiteOpen = false))
        // No site list known (the API was never reached): only the own server tells.
        assertEquals(Verdict.Open, WhitelistCheck.verdictOf(emptyList(), ownSiteOpen = true))
        assertEquals(Verdict.NoInternet, WhitelistCheck.verdictOf(emptyList(), ownSiteOpen = false))
    }

    @Test
    fun serverResultsSetAndClearTheWarning() {
        // An ordinary server failing while a whitelist server works raises the warning and
        // whitelistOn. Both working clears them, so the shared object ends this test cleared.
        WhitelistCheck.onServerResults(ordinaryWorks = false, whitelistWorks = true)
        assertEquals(WhitelistWarning.Whitelist, WhitelistCheck.warning.value)
        assertTrue(WhitelistCheck.whitelistOn.value)

        WhitelistCheck.onServerResults(ordinaryWorks = true, whitelistWorks = true)
        assertNull(WhitelistCheck.warning.value)
        assertFalse(WhitelistCheck.whitelistOn.value)
    }
}
