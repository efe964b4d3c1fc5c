/*
 * Tests ProfileQuickMenu on its own, with a tagged box as the hold source and the box's rectangle
 * given to TabSpot. Two ways to pick a shortcut are checked in turn: a tap on a row, and a hold on
 * the box dragged onto a row and released. Each pick is added to picked and closes the menu
 * through onDismiss. The hold reopens the menu through holdDragSource, which also arms HoldDrag.
 */
package com.example.vpnservice.ui.account

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onNodeWithTag
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.runComposeUiTest
import com.example.vpnservice.ui.common.HoldDrag
import com.example.vpnservice.ui.common.TabSpot
import com.example.vpnservice.ui.common.holdDragSource
import org.junit.Assert.assertEquals
import org.junit.Test

@OptIn(ExperimentalTestApi::class)
class ProfileQuickMenuTest {
    @Test
    fun picksAShortcutByTapOrByHoldAndDrag() = runComposeUiTest {
        val picked = ArrayList<ProfileShortcut>()
        var open by mutableStateOf(true)
        // The same numbers as the box's offset and size below: left 500, top 700, right 580 and
        // bottom 760.
        val tab = Rect(500f, 700f, 580f, 760f)
        setContent {
            // The hold arms HoldDrag and reopens the menu; the tag lets the test press on this
            // box.
            Box(Modifier.offset(500.dp, 700.dp).size(80.dp, 60.dp).testTag("tab").holdDragSource { HoldDrag.arm(); open = true })
            // TabSpot is given the same rectangle three times.
            if (open) ProfileQuickMenu(TabSpot(tab, tab, tab), onShortcut = { picked += it }, onDismiss = { open = false })
        }
        onNodeWithText("Друзья").performClick()
        // The tap picks Friends, and the menu closes itself through onDismiss.
        waitUntil { !open }
        assertEquals(listOf(ProfileShortcut.Friends), picked)

        // The finger held on the Profile tab is dragged onto a row, which lights up, and let go there.
        val held = onNodeWithTag("tab")
        // Press, hold for one second of event time, then move by one pixel; the menu is open again
        // after this.
        held.performTouchInput { down(center); advanceEventTime(1_000); moveBy(Offset(0f, 1f)) }
        waitUntil { open }
        // moveTo takes a position relative to the pressed node. So the row's centre in the window,
        // minus the box's position in the window, is where the finger must go.
        val row = onNodeWithText("VPN-устройства").fetchSemanticsNode().boundsInWindow.center
        val from = held.fetchSemanticsNode().positionInWindow
        held.performTouchInput { moveTo(row - from) }
        // Waiting until hovered is Devices makes sure the row has registered the finger before the
        // release.
        waitUntil { HoldDrag.hovered == ProfileShortcut.Devices }
        held.performTouchInput { up() }
        waitUntil { !open }
        // Two picks in order: Friends from the tap, then Devices from the drag.
        assertEquals(listOf(ProfileShortcut.Friends, ProfileShortcut.Devices), picked)
    }
}
