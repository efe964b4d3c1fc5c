/*
 * Runs the support chat over a shared SupportViewModel: messages from its state fill a lazy list
 * of bubbles, and a bottom bar gathers text and an optional image to pass to send. The chat is
 * refreshed on every resume through a lifecycle observer, and each new message list triggers
 * SupportUnread.refresh. A picked image is turned into a scaled JPEG plus a preview before it
 * becomes the attachment. Images in received messages are downloaded, decoded off the main thread
 * and stored in a file-level ImageCache that outlives the screen. After send, a coroutine waits
 * for the sending state to end and clears the draft only when no error is left.
 */
package com.example.vpnservice.ui.account

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.sizeIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.outlined.Send
import androidx.compose.material.icons.outlined.AttachFile
import androidx.compose.material.icons.outlined.Close
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.vpnservice.data.mobile.SupportMessage
import com.example.vpnservice.di.AppContainer
import com.example.vpnservice.ui.common.BUBBLE_SKELETON_SHAPE
import com.example.vpnservice.ui.common.LoadingTitle
import com.example.vpnservice.ui.common.SkeletonBlock
import com.example.vpnservice.ui.common.screenScrollbar
import com.example.vpnservice.ui.formatApiDateTime
import com.example.vpnservice.ui.platform.decodeScaledImage
import com.example.vpnservice.ui.platform.downloadBytes
import com.example.vpnservice.ui.platform.rememberImagePicker
import com.example.vpnservice.ui.platform.scaledJpeg
import com.example.vpnservice.ui.resources.*
import com.example.vpnservice.ui.sharedViewModel
import com.example.vpnservice.ui.showLatest
import com.example.vpnservice.ui.uiErrorText
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.compose.resources.stringResource

/** Chat images already shown, so scrolling back does not download them again. */
private val chatImages = ImageCache(32)

/** The support chat: the messages so far, and a message to send with an optional image. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SupportScreen(snackbarHostState: SnackbarHostState, onBack: () -> Unit) {
    // The view model comes from sharedViewModel with AppContainer.createSupportViewModel as its
    // factory.
    val viewModel = sharedViewModel { AppContainer.createSupportViewModel() }
    val state by viewModel.state.collectAsStateWithLifecycle()
    val scope = rememberCoroutineScope()
    // Plain remember, so the draft text and attachment are lost when the activity is recreated,
    // unlike state kept with rememberSaveable.
    var text by remember { mutableStateOf("") }
    // The picked image as it is sent (a scaled JPEG) and as it is previewed.
    var attachment by remember { mutableStateOf<Pair<ByteArray, ImageBitmap>?>(null) }
    // No bytes from the picker, or a null result from scaledJpeg with the IMAGE_SIDE limit, shows
    // the failure snackbar and keeps any earlier attachment.
    val picker = rememberImagePicker(onDismissed = {}, onPicked = { bytes ->
        val picked = bytes?.let { scaledJpeg(it, IMAGE_SIDE, 85) }
        if (picked == null) snackbarHostState.showLatest(scope, Res.string.support_image_failed) else attachment = picked
    })

    // The chat is read again whenever the screen comes back, which also marks the replies read.
    val lifecycleOwner = LocalLifecycleOwner.current
    // Keyed on the owner and the view model, so a new owner or view model gets a fresh observer.
    DisposableEffect(lifecycleOwner, viewModel) {
        // An observer added to a lifecycle that is already resumed receives ON_RESUME right away,
        // so the first load also comes from here.
        val observer = LifecycleEventObserver { _, event -> if (event == Lifecycle.Event.ON_RESUME) viewModel.refresh() }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Returned as the effect's dispose result, which runs when the keys change or the screen
        // leaves the composition.
        LifecycleObserverDisposable(lifecycleOwner, observer)
    }
    // Loading the chat marked the replies read: the unread count follows the messages shown.
    LaunchedEffect(state.messages) { SupportUnread.refresh() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        // The title shows the loading state of the chat.
                        LoadingTitle(stringResource(Res.string.support_title), state.isLoading)
                        Text(stringResource(Res.string.support_hours), style = MaterialTheme.typography.bodySmall)
                    }
                },
                navigationIcon = { TextButton(onClick = onBack) { Text(stringResource(Res.string.back)) } },
            )
        },
    ) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding)) {
            val listState = rememberLazyListState()
            // Keyed on the message count, so the list jumps, without animation, to the newest
            // message when the count changes, but not when a reload returns the same number of
            // messages.
            LaunchedEffect(state.messages.size) { if (state.messages.isNotEmpty()) listState.scrollToItem(state.messages.lastIndex) }
            Box(modifier = Modifier.weight(1f).fillMaxWidth()) {
                val error = state.error
                // An error with no messages gives a retry block, and an empty chat that is not
                // loading gives the empty hint; the list below is still composed in both cases,
                // with no items.
                if (state.messages.isEmpty() && error != null) {
                    ErrorBlock(uiErrorText(error), viewModel::refresh, Modifier.padding(16.dp))
                } else if (state.messages.isEmpty() && !state.isLoading) {
                    Column(modifier = Modifier.align(Alignment.Center).padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(stringResource(Res.string.support_empty), style = MaterialTheme.typography.titleMedium)
                        Text(stringResource(Res.string.support_empty_hint), color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }
                }
                LazyColumn(
                    modifier = Modifier.fillMaxSize().screenScrollbar(listState),
                    state = listState,
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Message ids as keys let existing bubbles and their loaded images stay in
                    // place when the list reloads.
                    items(state.messages, key = { it.id }) { Bubble(it) }
                }
            }
            // With messages on screen, an error shows as a line under the list instead of
            // replacing it.
            if (state.messages.isNotEmpty()) state.error?.let {
                Text(uiErrorText(it), color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(horizontal = 16.dp))
            }
            // The preview shows until the image is sent or removed; removing it is blocked while a
            // send runs.
            attachment?.let { (_, preview) ->
                Row(modifier = Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                    Image(preview, contentDescription = stringResource(Res.string.support_attachment), modifier = Modifier.size(56.dp))
                    IconButton(onClick = { attachment = null }, enabled = !state.isSending) {
                        Icon(Icons.Outlined.Close, contentDescription = stringResource(Res.string.support_remove_attachment))
                    }
                }
            }
            Row(modifier = Modifier.fillMaxWidth().padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // The attach button opens the image picker, and is disabled while a message is
                // being sent.
                IconButton(onClick = picker::launch, enabled = !state.isSending) {
                    Icon(Icons.Outlined.AttachFile, contentDescription = stringResource(Res.string.support_attach))
                }
                OutlinedTextField(
                    value = text,
                    onValueChange = { text = it },
                    modifier = Modifier.weight(1f),
                    enabled = !state.isSending,
                    placeholder = { Text(stringResource(Res.string.support_placeholder)) },
                    maxLines = 5,
                )
                // An empty message is not sent: the button waits for text or an image.
                IconButton(
                    onClick = {
                        viewModel.send(text, attachment?.first)
                        // The typed message is cleared once it went out; after a failure it stays to be sent again.
                        scope.launch {
                            // first suspends until a state with isSending false arrives, and that
                            // state's error decides whether the text and image are cleared.
                            if (viewModel.state.first { !it.isSending }.error == null) {
                                text = ""
                                attachment = null
                            }
                        }
                    },
                    enabled = !state.isSending && (text.isNotBlank() || attachment != null),
                ) {
                    Icon(Icons.AutoMirrored.Outlined.Send, contentDescription = stringResource(Res.string.support_send))
                }
            }
        }
    }
}

@Composable
private fun Bubble(message: SupportMessage) {
    // Any sender other than "operator" counts as the user, whose bubbles sit at the end with the
    // primary container colour.
    val mine = message.from != "operator"
    val scheme = MaterialTheme.colorScheme
    Box(modifier = Modifier.fillMaxWidth(), contentAlignment = if (mine) Alignment.CenterEnd else Alignment.CenterStart) {
        Column(
            modifier = Modifier.sizeIn(maxWidth = 320.dp)
                .background(if (mine) scheme.primaryContainer else scheme.surfaceContainerHigh, BUBBLE_SKELETON_SHAPE)
                .padding(12.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // Only operator bubbles carry a sender label.
            if (!mine) {
                Text(stringResource(Res.string.support_operator), color = scheme.primary, style = MaterialTheme.typography.labelMedium)
            }
            // Image, text and time are each optional and appear in this order.
            message.imageUrl?.let { ChatImage(it) }
            message.text?.let { Text(it, style = MaterialTheme.typography.bodyMedium) }
            // formatApiDateTime may give null, and then the bubble has no time line.
            message.createdAt.formatApiDateTime()?.let {
                Text(it, color = scheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
            }
        }
    }
}

@Composable
private fun ChatImage(url: String) {
    // Keyed on the URL; a cache hit shows the image on the first frame.
    var image by remember(url) { mutableStateOf(chatImages.get(url)) }
    var failed by remember(url) { mutableStateOf(false) }
    LaunchedEffect(url) {
        // A cached image skips the download entirely.
        if (image != null) return@LaunchedEffect
        // A failed download gives null and skips decoding; decoding runs on the IO dispatcher and
        // scales the image to IMAGE_SIDE.
        val loaded = downloadBytes(url)?.let { withContext(Dispatchers.IO) { decodeScaledImage(it, IMAGE_SIDE) } }
        // Kept on the UI thread, where the cache and the screen read it.
        withContext(Dispatchers.Main) {
            // Only successful loads are cached, so a failed image is tried again the next time its
            // bubble enters the composition.
            loaded?.let { chatImages.put(url, it) }
            image = loaded
            failed = loaded == null
        }
    }
    val shown = image
    // A loaded image is shown at most 280 dp on a side, a failure shows an error text, and
    // otherwise a 200 by 160 dp skeleton waits in its place.
    when {
        shown != null -> Image(shown, contentDescription = stringResource(Res.string.support_attachment), modifier = Modifier.sizeIn(maxWidth = 280.dp, maxHeight = 280.dp))
        failed -> Text(stringResource(Res.string.support_image_failed), color = MaterialTheme.colorScheme.error)
        else -> SkeletonBlock(160.dp, Modifier.width(200.dp), BUBBLE_SKELETON_SHAPE)
    }
}

/** The longest side of an image, sent or shown. */
private const val IMAGE_SIDE = 1280
