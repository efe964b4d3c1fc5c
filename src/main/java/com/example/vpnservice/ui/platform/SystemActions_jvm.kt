/*
 * Desktop implementation returns DesktopSystemActions, held by remember across recompositions.
 */
package com.example.vpnservice.ui.platform

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

@Composable
actual fun rememberSystemActions(): SystemActions = remember { DesktopSystemActions }
