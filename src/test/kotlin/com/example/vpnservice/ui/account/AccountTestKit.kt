/*
 * Shared setup for the account screen tests. Each test gets a new StandIn server with its address
 * in the vpnservice.api.url property. The desktop link opener is swapped for one that records, and
 * alice is registered through AppContainer.api so the app is signed in. Subclasses compose their
 * screen with show and wait with await or awaitText. stop puts the link opener back, ends the
 * session and stops the server.
 */
package com.example.vpnservice.ui.account

import androidx.compose.foundation.layout.Box
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.ui.test.ComposeUiTest
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.onAllNodesWithText
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import com.example.vpnservice.di.AppContainer
import com.example.vpnservice.stubs.api.StandIn
import com.example.vpnservice.stubs.api.standIn
import com.example.vpnservice.ui.platform.DesktopLinks
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Before

/**
 * An account screen test: the API stand-in in-process with the app signed in as [USER], links the app
 * opens recorded in [opened], and the screen shown with a view model store and a snackbar host.
 */
@OptIn(ExperimentalTestApi::class)
abstract class AccountTestKit {
    lateinit var api: StandIn
    /**
     * One host per test instance. show draws it over the content so that snackbar messages can be
     * found by text.
     */
    val snackbars = SnackbarHostState()
    /**
     * Every link the app asked to open, in order; tests read the last one to get a payment id.
     */
    val opened = ArrayList<String>()
    /**
     * Captured when the instance is built, before start replaces it, so stop can restore it.
     */
    private val openLink = DesktopLinks.open

    @Before
    fun start() {
        api = standIn()
        System.setProperty("vpnservice.api.url", api.baseUrl)
        // Returns true as if the link had opened, but only records it.
        DesktopLinks.open = { opened += it; true }
        // Runs before any screen is shown; every account test assumes alice is already signed in.
        runBlocking { AppContainer.api.register(USER, PASSWORD, null, null) }
    }

    @After
    fun stop() {
        DesktopLinks.open = openLink
        AppContainer.authSession.end(null)
        api.stop()
    }

    fun ComposeUiTest.show(content: @Composable () -> Unit) = setContent {
        // Remembered, so recomposition keeps the same store and the screen's view models survive
        // it.
        val store = remember {
            object : ViewModelStoreOwner {
                override val viewModelStore = ViewModelStore()
            }
        }
        CompositionLocalProvider(LocalViewModelStoreOwner provides store) {
            // SnackbarHost comes after content in the Box, so it is drawn on top.
            Box {
                content()
                SnackbarHost(snackbars)
            }
        }
    }

    /** Waits for what the stand-in answers; the machine may be busy. */
    fun ComposeUiTest.await(condition: () -> Boolean) = waitUntil(timeoutMillis = 30_000, condition = condition)

    /**
     * substring lets a test match the start of a line whose remainder holds a price or other
     * detail.
     */
    fun ComposeUiTest.awaitText(text: String, substring: Boolean = false) =
        await { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    companion object {
        const val USER = "alice"
        const val PASSWORD = "secret1"
    }
}
