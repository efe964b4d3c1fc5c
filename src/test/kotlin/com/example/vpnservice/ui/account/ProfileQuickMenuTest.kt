package com.example.vpnservice.ui.account

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.example.vpnservice.ui.common.HoldDrag
import com.example.vpnservice.ui.common.TabSpot
import org.junit.Assert.assertEquals
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class ProfileQuickMenuTest {
    @Test
    fun picksAShortcutByTapOrByHoldAndDrag() = runComposeUiTest {
        val picked = ArrayList<ProfileShortcut>()
        var open by mutableStateOf(true)
        val tab = Rect(500f, 700f, 580f, 760f)
        setContent {
            if (open) ProfileQuickMenu(TabSpot(tab, tab, tab), onShortcut = { picked += it }, onDismiss = { open = false })
        }
        onNodeWithText("Друзья").performClick()
        waitUntil { !open }
        assertEquals(listOf(ProfileShortcut.Friends), picked)

        // The finger held on the Profile tab is let go over a row.
        HoldDrag.arm()
        open = true
        val row = onNodeWithText("VPN-устройства").fetchSemanticsNode().boundsInWindow.center
        HoldDrag.move(row)
        waitUntil { HoldDrag.hovered == ProfileShortcut.Devices }
        HoldDrag.release(row)
        waitUntil { !open }
        assertEquals(listOf(ProfileShortcut.Friends, ProfileShortcut.Devices), picked)
    }
}
