/*
 * Runs the supplied auto-select action in the caller's coroutine.
 */
package com.example.vpnservice.ui

internal suspend fun startAutoSelect(runAutoSelect: suspend () -> Unit) {
  runAutoSelect()
}
