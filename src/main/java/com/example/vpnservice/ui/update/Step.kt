/*
 * Declares four steps, Offer, Progress, Install and Error, carrying no data.
 */
package com.example.vpnservice.ui.update

internal enum class Step { Offer, Progress, Install, Error }
