package com.example.vpnservice.ui.platform

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember

// On desktop the check always reports no configuration change.
@Composable
fun rememberConfigurationChangeCheck(): () -> Boolean = remember { { false } }
