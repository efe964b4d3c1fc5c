package com.example.vpnservice.ui.geofilter

import kotlin.jvm.internal.FunctionReferenceImpl

internal class GeoFilterDownloadRef2(receiver: Any?) : FunctionReferenceImpl(0, receiver, GeoFilterViewModel::class.java, "download", "download()V", 0),
    () -> Unit {
    override fun invoke() {
        (this.receiver as GeoFilterViewModel).download()
    }
}
