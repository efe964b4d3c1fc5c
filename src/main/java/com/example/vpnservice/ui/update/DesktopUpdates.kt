/*
 * Renders the desktop app's in-app update flow from the updater's shared state.
 * DesktopUpdateBanner collects WindowsUpdater.state and dismissed, takes the update info from
 * whichever state carries it, and maps the state to one of four steps (offer, download progress,
 * install, failure). Each step is drawn by the private helpers Header, WhatsNew, Progress and
 * Failure. DesktopUpdatesCard adds a manual check whose outcome is held in local state, then
 * embeds the banner with ignoreDismissed set so a known update stays visible there. Downloading,
 * cancelling, dismissing and installing are all calls into the updater, so the UI only reflects
 * state changes it receives back.
 */
package com.example.vpnservice.ui.update

import androidx.compose.animation.AnimatedContent
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.togetherWith
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.snap
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.ErrorOutline
import androidx.compose.material.icons.filled.SystemUpdate
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.example.vpnservice.ui.home.HomeCard
import com.example.vpnservice.ui.platform.AppInfo
import com.example.vpnservice.ui.resources.update_retry
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.cancel
import com.example.vpnservice.ui.resources.settings_updates
import com.example.vpnservice.ui.resources.settings_updates_check
import com.example.vpnservice.ui.resources.settings_updates_checking
import com.example.vpnservice.ui.resources.settings_updates_installed
import com.example.vpnservice.ui.resources.settings_updates_latest
import com.example.vpnservice.ui.resources.settings_updates_unreachable
import com.example.vpnservice.ui.resources.update_download
import com.example.vpnservice.ui.resources.update_downloading
import com.example.vpnservice.ui.resources.update_failed_corrupt
import com.example.vpnservice.ui.resources.update_failed_installer_desktop
import com.example.vpnservice.ui.resources.update_failed_network
import com.example.vpnservice.ui.resources.update_history
import com.example.vpnservice.ui.resources.update_install
import com.example.vpnservice.ui.resources.update_install_hint_desktop
import com.example.vpnservice.ui.resources.update_later
import com.example.vpnservice.ui.resources.update_more_changes
import com.example.vpnservice.ui.resources.update_of
import com.example.vpnservice.ui.resources.update_title
import com.example.vpnservice.ui.resources.update_version
import com.example.vpnservice.ui.settings.ChangelogDialog
import com.example.vpnservice.ui.settings.ServerListSettings
import com.example.vpnservice.update.DesktopCheckResult
import com.example.vpnservice.update.DesktopUpdateInfo
import com.example.vpnservice.update.DesktopUpdateState
import com.example.vpnservice.update.WindowsUpdater

import java.util.Locale

import kotlinx.coroutines.launch

import org.jetbrains.compose.resources.stringResource

// In-app update UI for the desktop app.

private const val MAX_CHANGES = 6

/**
 * Offers a newer release, then shows its download progress, install step or failure.
 * Renders nothing while there is no update; by default an offer also stays hidden once
 * "Later" was pressed for that version, unless [ignoreDismissed] is set.
 */
@Composable
fun DesktopUpdateBanner(
    modifier: Modifier = Modifier,
    ignoreDismissed: Boolean = false,
) {
    // This scope belongs to the composition and is cancelled when the banner leaves it, which also
    // cancels an install coroutine it launched.
    val scope = rememberCoroutineScope()
    // Both updater flows are collected only while the lifecycle is at least STARTED, so the banner
    // redraws whenever the updater publishes a new state or dismissed version code.
    val state by WindowsUpdater.state.collectAsStateWithLifecycle()
    val dismissedCode by WindowsUpdater.dismissed.collectAsStateWithLifecycle()
    val reduceMotion by ServerListSettings.disableAnimations.collectAsStateWithLifecycle()

    // A null here means the state carries no update, as with None, and the banner then stays
    // hidden.
    val info = state.info()
    // rememberSaveable keeps the dialog flag across recompositions and saved-state restores, so an
    // open history dialog is not closed by progress updates.
    var historyOpen by rememberSaveable { mutableStateOf(false) }

    // Dismissal hides only an offer: with dismissedCode 42, an Available state for versionCode 42
    // is hidden, but Downloading, Ready or Failed for 42 stay visible because the state check
    // passes.
    val visible = info != null &&
        (ignoreDismissed || state !is DesktopUpdateState.Available || dismissedCode != info.versionCode)
    AnimatedVisibility(
        visible = visible,
        modifier = modifier,
        enter = if (reduceMotion) EnterTransition.None else expandVertically() + fadeIn(),
        exit = if (reduceMotion) ExitTransition.None else shrinkVertically() + fadeOut(),
    ) {
        // The content lambda can still run during the exit animation after info has become null,
        // so it renders nothing in that case; this also lets info be treated as non-null below.
        if (info == null) return@AnimatedVisibility
        if (historyOpen) {
            // The history dialog is opened with the installed version name from AppInfo, not with
            // the offered update's name.
            ChangelogDialog(versionName = AppInfo.versionName, onDismiss = { historyOpen = false })
        }
        HomeCard(modifier = Modifier.fillMaxWidth(), highlighted = true) {
            Column(
                modifier = Modifier.padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // The close button exists only for an offer in the dismissible banner; a null
                // action makes Header leave the button out.
                val dismissAction = if (state is DesktopUpdateState.Available && !ignoreDismissed) {
                    { WindowsUpdater.dismiss(info) }
                } else {
                    null
                }
                Header(info = info, onLater = dismissAction)
                WhatsNew(info = info, onOpenHistory = { historyOpen = true })

                // Keying AnimatedContent on the step rather than on the state means repeated
                // Downloading updates with new fractions do not restart the crossfade; only a step
                // change animates.
                val step = stepOf(state)
                AnimatedContent(
                    targetState = step,
                    transitionSpec = {
                        if (reduceMotion) {
                            EnterTransition.None togetherWith ExitTransition.None
                        } else {
                            fadeIn() togetherWith fadeOut()
                        }
                    },
                    label = "updateStep",
                ) { currentStep ->
                    when (currentStep) {
                        // DownloadDesktopUpdate() is called during composition, and the lambda it
                        // returns is the click handler; Failure's retry button gets its own lambda
                        // the same way.
                        Step.Offer -> Button(
                            onClick = DownloadDesktopUpdate(),
                            modifier = Modifier.fillMaxWidth(),
                        ) { Text(stringResource(Res.string.update_download)) }

                        // The branch reads the outer state, not currentStep, so while fading out
                        // the state may already be another type; the safe cast then passes null
                        // and Progress shows 0.
                        Step.Progress -> Progress(
                            downloading = state as? DesktopUpdateState.Downloading,
                            reduceMotion = reduceMotion,
                        )

                        Step.Install -> Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            // Installing runs in a coroutine from the banner's scope because
                            // installDesktopUpdate is called inside launch.
                            Button(
                                onClick = { scope.launch { installDesktopUpdate() } },
                                modifier = Modifier.fillMaxWidth(),
                            ) { Text(stringResource(Res.string.update_install)) }
                            Text(
                                text = stringResource(Res.string.update_install_hint_desktop),
                                color = MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.bodySmall,
                            )
                        }

                        // A null from the safe cast falls through to the network failure message
                        // in Failure.
                        Step.Error -> Failure(
                            failed = state as? DesktopUpdateState.Failed,
                            onRetry = DownloadDesktopUpdate(),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Updates card: installed version, a manual check button and the result of that check.
 */
@Composable
fun DesktopUpdatesCard() {
    // This scope runs the check coroutine and is cancelled if the card leaves composition.
    val scope = rememberCoroutineScope()
    // Drives the button spinner and the result line below it.
    var checking by remember { mutableStateOf(false) }
    // The last check result lives only in this remember, so it starts as null (no line shown)
    // whenever the card enters composition again.
    var result by remember { mutableStateOf<DesktopCheckResult?>(null) }
    OutlinedCard(modifier = Modifier.fillMaxWidth()) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text(
                text = stringResource(Res.string.settings_updates),
                style = MaterialTheme.typography.titleSmall,
            )
            Text(
                text = stringResource(Res.string.settings_updates_installed, AppInfo.versionName),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
            // checking is set before the coroutine starts, so the button is disabled and shows the
            // spinner at once; checkForUpdates gets two callbacks through which it sets the result
            // and clears the flag.
            FilledTonalButton(
                onClick = {
                    checking = true
                    scope.launch { checkForUpdates(result = { result = it }, checking = { checking = it }) }
                },
                modifier = Modifier.fillMaxWidth(),
                enabled = !checking,
            ) {
                // The spinner and icon share the 18 dp size, so the label does not shift when
                // checking starts or ends.
                if (checking) {
                    CircularProgressIndicator(modifier = Modifier.size(18.dp), strokeWidth = 2.dp)
                } else {
                    Icon(
                        imageVector = Icons.Filled.SystemUpdate,
                        contentDescription = null,
                        modifier = Modifier.size(18.dp),
                    )
                }
                Spacer(Modifier.width(8.dp))
                Text(
                    stringResource(
                        if (checking) {
                            Res.string.settings_updates_checking
                        } else {
                            Res.string.settings_updates_check
                        },
                    ),
                )
            }
            // Only UpToDate and Unreachable print a line; null (no check yet) and any other result
            // add nothing here.
            when (result) {
                DesktopCheckResult.UpToDate -> Text(
                    text = stringResource(Res.string.settings_updates_latest),
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.bodyMedium,
                )
                DesktopCheckResult.Unreachable -> Text(
                    text = stringResource(Res.string.settings_updates_unreachable),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodyMedium,
                )
                else -> Unit
            }
            // The known update, if any, shown regardless of an earlier "Later".
            DesktopUpdateBanner(ignoreDismissed = true)
        }
    }
}

/**
 * Lists the update's change notes up to MAX_CHANGES entries, with a count of the rest and a link
 * that opens the history dialog.
 */
@Composable
private fun WhatsNew(info: DesktopUpdateInfo, onOpenHistory: () -> Unit) {
    val scheme = MaterialTheme.colorScheme
    val style = MaterialTheme.typography.bodySmall
    Column(verticalArrangement = Arrangement.spacedBy(4.dp)) {
        // When the list is longer than the limit, one slot goes to the summary line: 8 changes
        // show 5 and hidden is 3, while exactly 6 changes show all 6 with no summary.
        val shown = if (info.changes.size > MAX_CHANGES) info.changes.take(MAX_CHANGES - 1) else info.changes
        shown.forEach { change ->
            Row(verticalAlignment = Alignment.Top) {
                Text("•", color = scheme.primary, style = style)
                Spacer(Modifier.width(8.dp))
                Text(change, color = scheme.onSurfaceVariant, style = style)
            }
        }
        // The count of notes left out, zero whenever the whole list fits.
        val hidden = info.changes.size - shown.size
        if (hidden > 0) {
            Text(
                text = stringResource(Res.string.update_more_changes, hidden),
                color = scheme.onSurfaceVariant,
                style = style,
            )
        }
        // Clipping before clickable keeps the press ripple inside the rounded shape, and the
        // padding after it enlarges the tap area without moving the text.
        Text(
            text = stringResource(Res.string.update_history),
            color = scheme.primary,
            style = MaterialTheme.typography.labelLarge,
            modifier = Modifier
                .clip(RoundedCornerShape(6.dp))
                .clickable(onClick = onOpenHistory)
                .padding(vertical = 6.dp),
        )
    }
}

/**
 * Draws the update's icon, title and version line, plus a close button only when onLater is given.
 */
@Composable
private fun Header(info: DesktopUpdateInfo, onLater: (() -> Unit)?) {
    val scheme = MaterialTheme.colorScheme
    Row(verticalAlignment = Alignment.CenterVertically) {
        Box(
            modifier = Modifier
                .size(44.dp)
                .background(scheme.primary, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            Icon(
                imageVector = Icons.Filled.SystemUpdate,
                contentDescription = null,
                modifier = Modifier.size(22.dp),
                tint = scheme.onPrimary,
            )
        }
        Spacer(Modifier.width(14.dp))
        // The weight lets the text column take the free width, pushing the close button to the
        // row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = stringResource(Res.string.update_title),
                fontWeight = FontWeight.SemiBold,
                style = MaterialTheme.typography.titleMedium,
            )
            // The size is left out when it is zero or less, so the line is then the version alone;
            // otherwise the two parts are joined with a middle dot.
            val meta = listOfNotNull(
                stringResource(Res.string.update_version, info.versionName),
                info.size.takeIf { it > 0 }?.let { megabytes(it) },
            ).joinToString(" · ")
            Text(
                text = meta,
                color = scheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        if (onLater != null) {
            IconButton(onClick = onLater, modifier = Modifier.size(40.dp)) {
                Icon(
                    imageVector = Icons.Filled.Close,
                    contentDescription = stringResource(Res.string.update_later),
                    modifier = Modifier.size(20.dp),
                    tint = scheme.onSurfaceVariant,
                )
            }
        }
    }
}

/**
 * Shows the download bar, percentage, byte counts and a cancel button; null means the state is not
 * Downloading and everything falls back to 0.
 */
@Composable
private fun Progress(downloading: DesktopUpdateState.Downloading?, reduceMotion: Boolean) {
    // A missing Downloading state gives a target of 0.
    val target = downloading?.fraction ?: 0f
    // Reduced motion snaps straight to the value.
    val animated by animateFloatAsState(
        targetValue = target,
        animationSpec = if (reduceMotion) snap() else tween(250),
        label = "updateProgress",
    )
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // The bar follows the animated value, while the text below uses the exact target.
        LinearProgressIndicator(
            progress = { animated },
            modifier = Modifier
                .fillMaxWidth()
                .height(8.dp)
                .clip(RoundedCornerShape(4.dp)),
            drawStopIndicator = {},
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(modifier = Modifier.weight(1f)) {
                // The percent truncates rather than rounds, so a fraction of 0.756 shows 75; any
                // doubled percent sign left in the formatted text is collapsed to one.
                Text(
                    text = stringResource(
                        Res.string.update_downloading,
                        (target * 100).toInt(),
                    ).replace("%%", "%"),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.labelLarge,
                )
                // Sizes appear only with a known positive total, so a download of unknown length
                // shows the percentage line alone.
                if (downloading != null && downloading.total > 0) {
                    Text(
                        text = stringResource(
                            Res.string.update_of,
                            megabytes(downloading.downloaded),
                            megabytes(downloading.total),
                        ),
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
            // Cancel goes straight to the updater; the banner reacts only to the state it
            // publishes afterwards.
            TextButton(onClick = WindowsUpdater::cancel) {
                Text(stringResource(Res.string.cancel))
            }
        }
    }
}

/**
 * Shows a failure message chosen by reason, with a retry button wired to the caller's handler.
 */
@Composable
private fun Failure(failed: DesktopUpdateState.Failed?, onRetry: () -> Unit) {
    val scheme = MaterialTheme.colorScheme
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.Top) {
            Icon(
                imageVector = Icons.Filled.ErrorOutline,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
                tint = scheme.error,
            )
            Spacer(Modifier.width(8.dp))
            // Corrupt and NoInstaller have their own messages; any other reason, or a null failed
            // state, shows the network message.
            val reason = when (failed?.reason) {
                DesktopUpdateState.Failed.Reason.Corrupt -> Res.string.update_failed_corrupt
                DesktopUpdateState.Failed.Reason.NoInstaller -> Res.string.update_failed_installer_desktop
                else -> Res.string.update_failed_network
            }
            Text(
                text = stringResource(reason),
                color = scheme.error,
                style = MaterialTheme.typography.bodySmall,
            )
        }
        Button(onClick = onRetry, modifier = Modifier.fillMaxWidth()) {
            Text(stringResource(Res.string.update_retry))
        }
    }
}

/**
 * Maps an updater state to the banner's step; Available and any other state fall to Offer, and
 * None never reaches the banner because it carries no info.
 */
private fun stepOf(state: DesktopUpdateState): Step = when (state) {
    is DesktopUpdateState.Downloading -> Step.Progress
    is DesktopUpdateState.Ready -> Step.Install
    is DesktopUpdateState.Failed -> Step.Error
    else -> Step.Offer
}

/**
 * Extracts the update info from each state type that carries one; the when has no else branch, so
 * a new state type fails to compile until it is handled here.
 */
private fun DesktopUpdateState.info(): DesktopUpdateInfo? = when (this) {
    is DesktopUpdateState.Available -> info
    is DesktopUpdateState.Downloading -> info
    is DesktopUpdateState.Ready -> info
    is DesktopUpdateState.Failed -> info
    // None holds no update, so the banner treats it as nothing to show.
    DesktopUpdateState.None -> null
}

/**
 * Converts bytes to mebibytes with one decimal using the Russian locale, whose decimal separator
 * is a comma: 3,145,728 bytes divided by 1,048,576 gives 3.0, written as 3,0.
 */
private fun megabytes(bytes: Long): String =
    String.format(Locale("ru"), "%.1f МБ", bytes / 1_048_576.0)
