package com.example.vpnservice.ui.home

/**
 * What to render in the banner area above the cards.
 */
sealed interface BannerLineKind {
    data object Connected : BannerLineKind
    /** A long-running operation shown with [text]. */
    data class Progress(val text: String) : BannerLineKind
    data object Expiring : BannerLineKind
    /**
     * Carries a loading flag beside its text, unlike the other kinds.
     */
    data class NoServers(val loading: Boolean, val text: String) : BannerLineKind
}
