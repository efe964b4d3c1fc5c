package com.example.vpnservice.ui.geofilter

import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Zero-argument reference to GeoFilterViewModel.download; invoke casts the bound receiver.
 */
internal class GeoFilterDownloadRef1(receiver: Any?) : FunctionReferenceImpl(0, receiver, GeoFilterViewModel::class.java, "download", "download()V", 0),
    () -> Unit {
    /**
     * Calls download() on the receiver, which must be a GeoFilterViewModel.
     */
    override fun invoke() {
        (this.receiver as GeoFilterViewModel).download()
    }
}
