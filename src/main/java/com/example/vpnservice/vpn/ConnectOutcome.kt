package com.example.vpnservice.vpn

import com.example.vpnservice.network.Verdict

/** How connect preparation ended, and so how the connect goes on. */
sealed class ConnectOutcome {
    /** The list was loaded anew. */
    data object Fresh : ConnectOutcome()

    /** The list shown was loaded a moment ago and stands. */
    data object ShownList : ConnectOutcome()

    /** The list could not be loaded, but a server of the kept one answers. */
    data object CachedWorks : ConnectOutcome()

    /** The subscription does not allow connecting. */
    data object Locked : ConnectOutcome()

    /** The tunnel was taken down while preparing. */
    data object Disconnected : ConnectOutcome()

    /** Connected through the recovery [server]; [listRefreshed] when the list then loaded through it. */
    data class Recovered(val server: String, val listRefreshed: Boolean) : ConnectOutcome()

    /** No server answers; [verdict] says what the network check found. */
    data class NothingWorks(val verdict: Verdict) : ConnectOutcome()
}
