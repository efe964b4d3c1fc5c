package com.example.vpnservice.ui.platform

/**
 * launch returns Unit, so no chosen image comes back from it.
 */
fun interface ImagePicker {
    /** Opens the platform image chooser. */
    fun launch()
}
