package com.example.vpnservice.ui.common

/** Scrollbar thumb geometry: top offset and height. */
private class Thumb(val top: Float, val height: Float)
