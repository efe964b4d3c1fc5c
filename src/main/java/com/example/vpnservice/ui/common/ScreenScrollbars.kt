package com.example.vpnservice.ui.common

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList

/**
 * Registry of the scroll sources that get scrollbars.
 */
class ScreenScrollbars {
    /**
     * A snapshot list, so readers recompose when sources change.
     */
    internal val sources: SnapshotStateList<ScrollbarSource> = mutableStateListOf<ScrollbarSource>()
}
