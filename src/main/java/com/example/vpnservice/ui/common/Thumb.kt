package com.example.vpnservice.ui.common

/** Scrollbar thumb geometry: top offset and height. */
internal class Thumb(val top: Float, val height: Float)
