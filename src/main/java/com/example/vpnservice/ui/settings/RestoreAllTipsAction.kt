/*
 * Exposes the given store's restoreAll as a bound no-argument callback.
 */
package com.example.vpnservice.ui.settings

import com.example.vpnservice.ui.home.HomeTipsStore

fun restoreAllTipsAction(store: HomeTipsStore): () -> Unit = store::restoreAll
