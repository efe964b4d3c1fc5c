package com.example.vpnservice.ui.home

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

import com.example.vpnservice.ui.platform.AppInfo
import com.example.vpnservice.ui.platform.AppSettings
import com.example.vpnservice.vpn.VpnPlatform
import com.russhwolf.settings.Settings

/**
 * Where the tour is, and where its targets were registered on screen.
 */
object HomeTour {
    /** The current step; null means no tour is showing. */
    var step by mutableStateOf<TourStep?>(null)
        private set

    /**
     * Keyed by target, so registering again replaces the earlier spot.
     */
    internal val spots = mutableStateMapOf<TourTarget, TourSpot>()

    /**
     * Set when a connect tap is about to raise the VPN permission dialog.
     * Not persisted.
     */
    var askingVpn by mutableStateOf(false)
        private set

    /** A version is due but has not been shown to this user yet. */
    private var due = false

    /** The app was updated since it was first installed. */
    private var updated = false

    private val prefs by lazy { AppSettings.named(PREFS) }

    /**
     * Marks the tour as due unless this tour version was already shown.
     */
    fun init() {
        // A missing key reads as 0. Raising TOUR_VERSION makes the tour due again for users who
        // finished an older one.
        if (prefs.getInt(KEY_SHOWN, 0) >= TOUR_VERSION) return
        due = true
        // Computed once here, and startIfDue only reads it.
        updated = wasUpdated()
    }

    /**
     * Starts the tour if it is due and none is showing; an updated install
     * does not get it while [trial] is set.
     */
    fun startIfDue(trial: Boolean) {
        // Calling again while a tour shows does nothing, and due stays set until a tour actually
        // starts.
        if (!due || step != null || (updated && trial)) return
        // Cleared only for this run. Nothing is stored until finish, so a tour left unfinished is
        // due again on the next init.
        due = false
        step = TourStep.Welcome
    }

    /** Used to replay the tour. */
    fun restart() {
        step = TourStep.Welcome
        askingVpn = false
    }

    /** Moves along from whichever step has just finished. */
    fun go(next: TourStep) {
        step = next
        askingVpn = false
    }

    /**
     * The connect button was pressed. Notes whether the system VPN permission
     * dialog is about to show.
     */
    fun onConnectTapped() {
        // This flag is cleared again by go, restart and finish.
        askingVpn = VpnPlatform.current.vpnPermissionNeeded()
    }

    /**
     * Ends the tour and records this version as shown; this is the only place
     * it is stored.
     */
    fun finish() {
        step = null
        askingVpn = false
        due = false
        prefs.putInt(KEY_SHOWN, TOUR_VERSION)
    }

    internal fun register(target: TourTarget, spot: TourSpot) {
        spots[target] = spot
    }

    internal fun forget(target: TourTarget) {
        spots.remove(target)
    }

    // True when the app was updated after its first install.
    private fun wasUpdated(): Boolean {
        val times = AppInfo.installTimes() ?: return false
        // Equal times mean no update since install. Missing install info counts as not updated.
        return times.lastUpdateMs > times.firstInstallMs
    }

    private const val PREFS = "home_tour"
    private const val KEY_SHOWN = "shown_version"

    /** Tour version recorded once the tour is finished. */
    private const val TOUR_VERSION = 2
}
