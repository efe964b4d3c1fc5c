/*
 * Shows the release feed from WindowsUpdater in two dialogs: a scrolling history with the
 * installed version marked, and a what's-new box for one version. Each dialog calls
 * rememberReleases on its own. That function fetches the feed in a produceState coroutine and
 * exposes null, a success or a failure. The dialog text is picked from that three-way state and
 * redraws when the fetch finishes.
 */
package com.example.vpnservice.ui.settings

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.changelog_close
import com.example.vpnservice.ui.resources.changelog_empty
import com.example.vpnservice.ui.resources.changelog_failed
import com.example.vpnservice.ui.resources.changelog_installed
import com.example.vpnservice.ui.resources.changelog_title
import com.example.vpnservice.ui.resources.changelog_version
import com.example.vpnservice.ui.resources.whats_new_ok
import com.example.vpnservice.ui.resources.whats_new_subtitle
import com.example.vpnservice.ui.resources.whats_new_title
import com.example.vpnservice.update.DesktopUpdateInfo
import com.example.vpnservice.update.WindowsUpdater
import java.io.IOException
import org.jetbrains.compose.resources.stringResource

/** The release feed, loaded once per composition: null while loading, a failure when it cannot be had. */
@Composable
private fun rememberReleases(): Result<List<DesktopUpdateInfo>>? {
    // Starts at null and, having no keys, runs the fetch once while the caller stays in
    // composition. An exception other than IOException is not turned into a failure.
    val releases by produceState<Result<List<DesktopUpdateInfo>>?>(null) {
        value = try {
            Result.success(WindowsUpdater.releases())
        } catch (e: IOException) {
            Result.failure(e)
        }
    }
    return releases
}

/**
 * Draws one row per change, a bullet in the primary colour before the text; an empty list draws
 * nothing.
 */
@Composable
private fun ChangeLines(changes: List<String>) {
    changes.forEach { change ->
        Row(verticalAlignment = Alignment.Top) {
            Text("•", color = MaterialTheme.colorScheme.primary)
            Spacer(Modifier.width(8.dp))
            Text(change, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/** The history of releases, newest first; the one named [versionName] is marked as the installed one. */
@Composable
fun ChangelogDialog(versionName: String, onDismiss: () -> Unit) {
    // Each opening of the history starts a new fetch, as the produced state lives only as long as
    // this composition.
    val releases = rememberReleases()
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(Res.string.changelog_close)) } },
        title = { Text(stringResource(Res.string.changelog_title)) },
        text = {
            Column(
                modifier = Modifier.heightIn(max = 420.dp).verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // This is null both while loading and after a failure, so the loading check must
                // come first in the when below.
                val list = releases?.getOrNull()
                when {
                    releases == null -> CircularProgressIndicator()
                    list == null -> Text(stringResource(Res.string.changelog_failed), color = MaterialTheme.colorScheme.error)
                    // A feed that loaded but holds no release gets its own text, apart from the
                    // failure text.
                    list.isEmpty() -> Text(stringResource(Res.string.changelog_empty))
                    else -> list.forEach { release ->
                        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                            Text(
                                stringResource(Res.string.changelog_version, release.versionName),
                                fontWeight = FontWeight.SemiBold,
                            )
                            // An exact string match against the caller's version, e.g. an
                            // installed "1.4.0" marks only the entry named "1.4.0".
                            if (release.versionName == versionName) {
                                Text(stringResource(Res.string.changelog_installed), color = MaterialTheme.colorScheme.primary)
                            }
                        }
                        ChangeLines(release.changes)
                    }
                }
            }
        },
    )
}

/** "What's new" over the whole app, once after an update: the changes of [versionName] when the feed has them. */
@Composable
fun WhatsNewScreen(versionName: String, onDismiss: () -> Unit) {
    // Null while loading, after a failure, or when the feed lacks this version. The dialog then
    // shows only the subtitle, and the change lines appear once a matching release arrives.
    val release = rememberReleases()?.getOrNull()?.firstOrNull { it.versionName == versionName }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text(stringResource(Res.string.whats_new_ok)) } },
        title = { Text(stringResource(Res.string.whats_new_title)) },
        text = {
            Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                Text(stringResource(Res.string.whats_new_subtitle, versionName))
                release?.let { ChangeLines(it.changes) }
            }
        },
    )
}
