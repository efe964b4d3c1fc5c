package com.example.vpnservice

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Tray
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.example.vpnservice.auth.AuthDeepLink
import com.example.vpnservice.auth.PendingAuthLink
import com.example.vpnservice.ui.VpnApp
import com.example.vpnservice.ui.common.LocalWideLayout
import com.example.vpnservice.ui.common.WideLayout
import com.example.vpnservice.ui.home.HomeTour
import com.example.vpnservice.ui.platform.DesktopPlatformFeatures
import com.example.vpnservice.ui.platform.PlatformFeatures
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.app_name
import com.example.vpnservice.ui.resources.logo_mark
import com.example.vpnservice.ui.resources.nav_connect
import com.example.vpnservice.update.WindowsUpdater
import com.example.vpnservice.vpn.DesktopVpnPlatform
import com.example.vpnservice.vpn.VpnPlatform
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import org.jetbrains.compose.resources.painterResource
import org.jetbrains.compose.resources.stringResource
import java.util.Locale
import kotlin.system.exitProcess

/** From this window width on, the app shows the side bar instead of the bottom bar. */
private val WIDE_MIN_WIDTH = 840.dp

/**
 * Starts the desktop app: the desktop platform and features, the start-time update check and the home tour, a
 * sign-in link given as an argument, then the window with [VpnApp] and a tray icon whose menu asks for a connect.
 */
fun main(args: Array<String>) {
    // The texts are Russian only; plural forms and dates follow the locale, whatever the machine's default.
    Locale.setDefault(Locale.forLanguageTag("ru-RU"))
    val platform = DesktopVpnPlatform()
    VpnPlatform.current = platform
    PlatformFeatures.current = DesktopPlatformFeatures
    WindowsUpdater.checkAtStart(CoroutineScope(SupervisorJob() + Dispatchers.IO))
    HomeTour.init()
    args.firstNotNullOfOrNull(AuthDeepLink::parse)?.let(PendingAuthLink::offer)
    application {
        // The window's view models; the signed-in ones live in a store of their own below it.
        val owner = remember {
            object : ViewModelStoreOwner {
                override val viewModelStore = ViewModelStore()
            }
        }
        val close = {
            owner.viewModelStore.clear()
            exitApplication()
        }
        // The started installer of an update replaces the app, which closes as when its window is closed.
        LaunchedEffect(Unit) {
            WindowsUpdater.installerStarted.first { it }
            close()
        }
        Window(
            onCloseRequest = close,
            state = rememberWindowState(width = 1040.dp, height = 760.dp),
            title = stringResource(Res.string.app_name),
            icon = painterResource(Res.drawable.logo_mark),
        ) {
            MaterialTheme {
                BoxWithConstraints {
                    val wide = if (maxWidth >= WIDE_MIN_WIDTH) remember { WideLayout() } else null
                    CompositionLocalProvider(
                        LocalViewModelStoreOwner provides owner,
                        LocalWideLayout provides wide,
                    ) {
                        VpnApp()
                    }
                }
            }
        }
        Tray(
            icon = painterResource(Res.drawable.logo_mark),
            tooltip = stringResource(Res.string.app_name),
            menu = { Item(stringResource(Res.string.nav_connect), onClick = platform::requestConnect) },
        )
    }
    // The tunnel engine runs in the app's process and goes down with it.
    exitProcess(0)
}
