/*
 * Draws the tip card at one index of a lazy list at a fixed width; hiding reports that tip's id,
 * and placement animation is skipped while still holds true.
 */
package com.example.vpnservice.ui.home

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

// Content of one tip card in the carousel; animates placement unless still.
class HomeTipItemContent(
    private val items: List<HomeTip>,
    private val onHide: (TipId) -> Unit,
    private val cardWidth: Dp,
    private val still: State<Boolean>,
) {
    /**
     * The scope is passed in because animateItem can only be called inside a LazyItemScope.
     */
    @Composable operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must be within items, so this list must be the same one the lazy list was
        // given.
        val tip = items[index]
        TipCard(
            tip = tip,
            onHide = { onHide(tip.id) },
            modifier = Modifier.width(cardWidth).then(
                if (still.value) Modifier else with(scope) { Modifier.animateItem() },
            ),
        )
    }
}
