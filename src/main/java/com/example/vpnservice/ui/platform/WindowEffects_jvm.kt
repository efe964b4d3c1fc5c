package com.example.vpnservice.ui.platform

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.window.DialogProperties

/** На Compose Desktop защита окна и подгонка под клавиатуру — no-op. */
@Composable
fun SecureWindowEffect() {
}

@Composable
fun Modifier.resizeWithKeyboard(): Modifier = this

/**
 * Turning off the platform default width lets the dialog take the full window width.
 */
fun fullScreenDialogProperties(): DialogProperties =
    DialogProperties(usePlatformDefaultWidth = false)
