package com.example.vpnservice.ui.settings

import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.tip_tile_text_manual
import com.example.vpnservice.ui.resources.tip_widget_text_manual
import org.jetbrains.compose.resources.StringResource

/** Things that can be added by hand, each with its how-to text. */
enum class ManualAdd(val howTo: StringResource) {
    /**
     * Each entry carries its own how-to string, so a new entry needs a matching resource.
     */
    Widget(Res.string.tip_widget_text_manual),
    Tile(Res.string.tip_tile_text_manual),
}
