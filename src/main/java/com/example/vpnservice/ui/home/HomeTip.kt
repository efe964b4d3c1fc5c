/*
 * Immutable record of one tip: its identity, tone, string resources and action.
 */
package com.example.vpnservice.ui.home

import org.jetbrains.compose.resources.StringResource

data class HomeTip(
    val id: TipId,
    val tone: TipTone,
    val titleRes: StringResource,
    val textRes: StringResource,
    val action: TipAction,
)
