/*
 * Shows a network-check button on the auth screens and, after a check finishes, an advice card
 * that explains why sign-in may be failing. The button and card read the shared report and
 * checking flows of WhitelistCheck. The saveable flag shown keeps any report already held there
 * hidden until this composable has started a check itself. A check starts from a button tap, from
 * a submission still running after SLOW_SIGN_IN_MS, or as soon as networkFailed turns true.
 * AdviceCard gets its wording and colours from advice() and then lists every probe through
 * SiteRow.
 */
package com.example.vpnservice.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NetworkCheck
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedCard
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.delay
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

import com.example.vpnservice.network.Verdict
import com.example.vpnservice.network.WhitelistCheck
import com.example.vpnservice.network.WhitelistReport
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.auth_check_blocked_text
import com.example.vpnservice.ui.resources.auth_check_blocked_title
import com.example.vpnservice.ui.resources.auth_check_network
import com.example.vpnservice.ui.resources.auth_check_ok_text
import com.example.vpnservice.ui.resources.auth_check_site_down_text
import com.example.vpnservice.ui.resources.auth_check_site_down_title
import com.example.vpnservice.ui.resources.auth_check_whitelist_site_open_text
import com.example.vpnservice.ui.resources.whitelist_checking
import com.example.vpnservice.ui.resources.whitelist_no_internet_text
import com.example.vpnservice.ui.resources.whitelist_no_internet_title
import com.example.vpnservice.ui.resources.whitelist_ok_title
import com.example.vpnservice.ui.resources.whitelist_on_title
import com.example.vpnservice.ui.whitelist.SiteRow

/** How long sign-in may keep going before the network check opens by itself. */
private const val SLOW_SIGN_IN_MS = 6000L

/**
 * The "check my network" button for the auth screens.
 *
 * It runs the whitelist probe and turns the result into auth-specific
 * advice: "our server is down" versus "the server is blocked".
 */
@Composable
fun AuthNetworkCheck(
    submitting: Boolean,
    networkFailed: Boolean,
) {
    // Collection pauses while the lifecycle is below STARTED, so the button and card keep up with
    // the shared check only while the screen is visible.
    val report by WhitelistCheck.report.collectAsStateWithLifecycle()
    val checking by WhitelistCheck.checking.collectAsStateWithLifecycle()

    // Saveable, so an open card stays open after a configuration change.
    var shown by rememberSaveable { mutableStateOf(false) }
    // Remembered so the button and both effects share one lambda instance across recompositions;
    // setting shown through the delegated state still triggers recomposition.
    val run = remember {
        {
            shown = true
            WhitelistCheck.check()
        }
    }

    // Sign-in started and is still going after SLOW_SIGN_IN_MS →
    // open the cause report without waiting for a failure.
    LaunchedEffect(submitting) {
        // Keyed on submitting, so when submitting turns false the effect restarts and cancels the
        // pending delay. For example, a sign-in that starts at 0 ms and ends at 4000 ms never
        // opens the check, while one still running at 6000 ms does.
        if (submitting) {
            delay(SLOW_SIGN_IN_MS)
            run()
        }
    }

    // The network request failed → straight to the check, without extra taps.
    LaunchedEffect(networkFailed) {
        // Fires on the change to true, or on first composition with true; while networkFailed
        // stays true it does not repeat.
        if (networkFailed) run()
    }

    // Disabled while checking, so a tap cannot start a second check during one that is running.
    OutlinedButton(
        onClick = run,
        modifier = Modifier.fillMaxWidth(),
        enabled = !checking,
    ) {
        if (checking) {
            CircularProgressIndicator(
                modifier = Modifier.size(18.dp),
                strokeWidth = 2.dp,
            )
        } else {
            Icon(
                imageVector = Icons.Default.NetworkCheck,
                contentDescription = null,
                modifier = Modifier.size(18.dp),
            )
        }
        Spacer(Modifier.size(8.dp))
        Text(
            stringResource(
                if (checking) Res.string.whitelist_checking
                else Res.string.auth_check_network
            )
        )
    }

    // Copied into a local value so the null check below can smart-cast the delegated property.
    val current = report
    if (shown && !checking && current != null) {
        AdviceCard(current)
    }
}

@Composable
private fun AdviceCard(report: WhitelistReport) {
    val advice = advice(report)
    val scheme = MaterialTheme.colorScheme

    OutlinedCard(
        modifier = Modifier.fillMaxWidth(),
        colors = if (advice.problem) {
            CardDefaults.outlinedCardColors(
                containerColor = scheme.errorContainer,
                contentColor = scheme.onErrorContainer,
            )
        } else {
            CardDefaults.outlinedCardColors()
        },
    ) {
        Column(
            modifier = Modifier.padding(vertical = 12.dp),
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 16.dp),
                verticalArrangement = Arrangement.spacedBy(6.dp),
            ) {
                Text(
                    stringResource(advice.title),
                    style = MaterialTheme.typography.titleMedium,
                )
                Text(
                    stringResource(advice.text),
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            Spacer(Modifier.size(4.dp))
            // Under the advice text, each probe in the report gets its own row, in list order.
            report.probes.forEach { SiteRow(it) }
        }
    }
}

private data class Advice(
    val title: StringResource,
    val text: StringResource,
    val problem: Boolean,
)

private fun advice(report: WhitelistReport): Advice {
    /**
     * Only an explicit false counts as the own site being unreachable; null, meaning unknown, is
     * treated as open.
     */
    val ownOpen = report.ownSiteOpen != false
    /**
     * Order decides the result. NoInternet wins whatever the own-site state. Whitelist with a
     * blocked own site means blocked. Whitelist with an open site is not a problem. Any other
     * verdict with a closed site means our server is down. For example, Whitelist with ownSiteOpen
     * null gives whitelist_on_title with problem false.
     */
    return when {
        report.verdict == Verdict.NoInternet ->
            Advice(Res.string.whitelist_no_internet_title, Res.string.whitelist_no_internet_text, problem = true)

        report.verdict == Verdict.Whitelist && !ownOpen ->
            Advice(Res.string.auth_check_blocked_title, Res.string.auth_check_blocked_text, problem = true)

        report.verdict == Verdict.Whitelist ->
            Advice(Res.string.whitelist_on_title, Res.string.auth_check_whitelist_site_open_text, problem = false)

        !ownOpen ->
            Advice(Res.string.auth_check_site_down_title, Res.string.auth_check_site_down_text, problem = true)

        else ->
            Advice(Res.string.whitelist_ok_title, Res.string.auth_check_ok_text, problem = false)
    }
}
