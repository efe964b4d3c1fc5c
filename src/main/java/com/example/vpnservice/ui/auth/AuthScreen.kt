/*
 * Renders a combined sign-in and registration form whose field values live in local Compose state
 * and reach AuthViewModel only when submitted. The view model's state flows back as a submitting
 * flag, per-field validation errors and a general error, and these drive which controls are
 * enabled and which messages appear. Auth links from PendingAuthLink, including ones offered by
 * the QR scanner on this screen, are confirmed in a dialog and claimed with takeIfCurrent before
 * they trigger a password or token login. fieldErrorText turns validation errors into strings, and
 * AuthTextField is the shared single-line field that shows an error in place of its hint.
 */
package com.example.vpnservice.ui.auth

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material.icons.filled.ExpandMore
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material.icons.filled.VisibilityOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.vpnservice.auth.AuthDeepLink
import com.example.vpnservice.auth.PendingAuthLink
import com.example.vpnservice.auth.QrLoginResult
import com.example.vpnservice.auth.rememberQrLoginScanner
import com.example.vpnservice.presentation.AuthField
import com.example.vpnservice.presentation.AuthUiState
import com.example.vpnservice.presentation.AuthValidationError
import com.example.vpnservice.presentation.AuthViewModel
import com.example.vpnservice.ui.common.LocalWideLayout
import com.example.vpnservice.ui.common.verticalScrollWithBar
import com.example.vpnservice.ui.platform.rememberSystemActions
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.auth_error_login_length
import com.example.vpnservice.ui.resources.auth_error_password_empty
import com.example.vpnservice.ui.resources.auth_error_password_letter_digit
import com.example.vpnservice.ui.resources.auth_error_password_long
import com.example.vpnservice.ui.resources.auth_error_password_short
import com.example.vpnservice.ui.resources.auth_error_promocode_format
import com.example.vpnservice.ui.resources.auth_error_reflink_format
import com.example.vpnservice.ui.resources.auth_error_username_format
import com.example.vpnservice.ui.resources.auth_extra_codes
import com.example.vpnservice.ui.resources.auth_hide_password
import com.example.vpnservice.ui.resources.auth_login
import com.example.vpnservice.ui.resources.auth_login_field
import com.example.vpnservice.ui.resources.auth_optional
import com.example.vpnservice.ui.resources.auth_password
import com.example.vpnservice.ui.resources.auth_password_hint
import com.example.vpnservice.ui.resources.auth_promocode
import com.example.vpnservice.ui.resources.auth_reflink
import com.example.vpnservice.ui.resources.auth_register
import com.example.vpnservice.ui.resources.auth_register_title
import com.example.vpnservice.ui.resources.auth_show_password
import com.example.vpnservice.ui.resources.auth_subtitle
import com.example.vpnservice.ui.resources.auth_tab_login
import com.example.vpnservice.ui.resources.auth_tab_register
import com.example.vpnservice.ui.resources.auth_title
import com.example.vpnservice.ui.resources.auth_username_field
import com.example.vpnservice.ui.resources.auth_username_hint
import com.example.vpnservice.ui.resources.cancel
import com.example.vpnservice.ui.resources.deeplink_login_text
import com.example.vpnservice.ui.resources.deeplink_login_title
import com.example.vpnservice.ui.resources.deeplink_token_text
import com.example.vpnservice.ui.resources.deeplink_token_title
import com.example.vpnservice.ui.resources.qr_login
import com.example.vpnservice.ui.resources.qr_login_downloading
import com.example.vpnservice.ui.resources.qr_login_not_a_link
import com.example.vpnservice.ui.resources.qr_login_unavailable
import com.example.vpnservice.ui.resources.telegram_app_login
import com.example.vpnservice.ui.resources.telegram_login
import com.example.vpnservice.ui.resources.telegram_login_failed
import com.example.vpnservice.ui.settings.ServerListSettings
import com.example.vpnservice.ui.uiErrorText
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * Sign-in and registration screen. Form input survives recreation via
 * rememberSaveable, except the password. A pending auth deep link signs in
 * once the user has confirmed it.
 */
@Composable
fun AuthScreen(viewModel: AuthViewModel) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least started, and every
    // change to the view model state recomposes the whole screen.
    val state by viewModel.state.collectAsStateWithLifecycle()

    // Login and username are held separately, so switching tabs keeps what was typed in each. Only
    // the mode and the error display change on a switch.
    var mode by rememberSaveable { mutableStateOf(AuthMode.LOGIN) }
    var login by rememberSaveable { mutableStateOf("") }
    var username by rememberSaveable { mutableStateOf("") }
    // One password value is shared by both modes, so text typed on the login tab is still there
    // after switching to register, and the reverse.
    var password by remember { mutableStateOf("") } // never restored from saved state
    var passwordVisible by rememberSaveable { mutableStateOf(false) }
    // This is only the user's own toggle. The section is also forced open while a promo or
    // referral error exists, so the visible state is this flag OR'ed with that error check.
    var extrasExpanded by rememberSaveable { mutableStateOf(false) }
    // Promocode and reflink are sent on register even when the extras section is collapsed,
    // because submit reads them regardless of extrasExpanded.
    var promocode by rememberSaveable { mutableStateOf("") }
    var reflink by rememberSaveable { mutableStateOf("") }

    val focusManager = LocalFocusManager.current
    // While a request is in flight, busy disables every field, tab and button. This also disables
    // the password field's Done action, so a second submit cannot start until isSubmitting turns
    // false.
    val busy = state.isSubmitting
    val system = rememberSystemActions()
    val qrScanner = rememberQrLoginScanner()
    // This notice uses plain remember, so it is lost on recreation. QR scan results and Telegram
    // open failures share it, and only starting a new scan clears it.
    var qrNotice by remember { mutableStateOf<StringResource?>(null) }

    // Blank optional codes become null rather than empty strings. For example, a promocode of "  "
    // is sent as null, while login, username and password are passed exactly as typed, without
    // trimming.
    val submit = {
        focusManager.clearFocus()
        when (mode) {
            AuthMode.LOGIN -> viewModel.login(login, password)
            AuthMode.REGISTER -> viewModel.register(
                username,
                password,
                reflink.ifBlank { null },
                promocode.ifBlank { null },
            )
        }
    }

    // A pending deep link signs in only once it is confirmed, either in the
    // dialog below or by its own switch confirmation; it fills the login
    // fields and submits.
    val pending = PendingAuthLink.pending.collectAsStateWithLifecycle().value
    // This setting is read once here and only used to switch the extras animation off.
    val reduceMotion by ServerListSettings.disableAnimations.collectAsStateWithLifecycle()
    // The key is the pending link, so acceptance resets to false whenever a different link
    // arrives. Confirming one link never carries over to the next.
    var pendingAccepted by remember(pending) { mutableStateOf(false) }
    val linkConfirmed = pendingAccepted || pending?.switchConfirmed == true
    // isSubmitting is a key so that an effect blocked by an in-flight request runs again once that
    // request finishes, and then picks up a confirmed link that is still waiting.
    LaunchedEffect(pending, linkConfirmed, state.isSubmitting) {
        val link = pending ?: return@LaunchedEffect
        // Two cases stop the effect without touching the form: the link has not been confirmed
        // yet, or a request is still in flight.
        if (!linkConfirmed || state.isSubmitting) return@LaunchedEffect
        // The form is changed only when takeIfCurrent returns true for this exact link instance.
        // Otherwise the effect ends without filling fields or calling the view model.
        if (!PendingAuthLink.takeIfCurrent(link)) return@LaunchedEffect
        // Login mode is forced so that the fields filled below are the visible ones and the button
        // label matches the request being sent.
        mode = AuthMode.LOGIN
        when (val deep = link.link) {
            is AuthDeepLink.Login -> {
                // The credentials are copied into the form so that, if the login fails, the user
                // sees them and can edit and retry through the normal submit path.
                login = deep.login
                password = deep.password
                // viewModel.login is called directly instead of through submit, so focus is left
                // alone and the values sent are the link's, not whatever the fields held before.
                viewModel.login(deep.login, deep.password)
            }
            is AuthDeepLink.Token -> viewModel.loginWithToken(deep.token)
        }
    }
    // Dismissing or cancelling the dialog drops the pending link.
    if (pending != null && !linkConfirmed) {
        // The link is copied into a local val so the when branches in the title and text lambdas
        // can smart-cast it to its subtype.
        val deepLink = pending.link
        // The dialog shows only while the link is pending and unconfirmed. Confirming sets
        // pendingAccepted, which flips linkConfirmed: that removes the dialog and re-runs the
        // effect above, which then performs the login.
        AlertDialog(
            onDismissRequest = { PendingAuthLink.drop(pending) },
            confirmButton = {
                TextButton(onClick = { pendingAccepted = true }) {
                    Text(stringResource(Res.string.auth_login))
                }
            },
            dismissButton = {
                TextButton(onClick = { PendingAuthLink.drop(pending) }) {
                    Text(stringResource(Res.string.cancel))
                }
            },
            title = {
                when (deepLink) {
                    is AuthDeepLink.Login ->
                        Text(
                            stringResource(Res.string.deeplink_login_title, deepLink.login),
                        )
                    is AuthDeepLink.Token ->
                        Text(stringResource(Res.string.deeplink_token_title))
                }
            },
            text = {
                Text(
                    when (deepLink) {
                        is AuthDeepLink.Token -> stringResource(Res.string.deeplink_token_text)
                        else -> stringResource(Res.string.deeplink_login_text)
                    },
                )
            },
        )
    }

    // imePadding shrinks the box by the keyboard height, so the scrollable column stays above the
    // on-screen keyboard.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .imePadding(),
        contentAlignment = Alignment.TopCenter,
    ) {
        // widthIn comes before fillMaxWidth, so the column fills the width only up to 480dp.
        // Padding comes after the scroll modifier, so the padding scrolls together with the
        // content.
        Column(
            modifier = Modifier
                .widthIn(max = 480.dp)
                .fillMaxWidth()
                .verticalScrollWithBar()
                .padding(horizontal = 24.dp, vertical = 32.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                stringResource(
                    if (mode == AuthMode.LOGIN) Res.string.auth_title else Res.string.auth_register_title,
                ),
                style = MaterialTheme.typography.headlineMedium,
            )
            Text(
                stringResource(Res.string.auth_subtitle),
                style = MaterialTheme.typography.bodyMedium,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )

            // The selected index is the enum ordinal, and the tabs are built from
            // AuthMode.entries. The tab order therefore follows the enum's declaration order.
            TabRow(selectedTabIndex = mode.ordinal) {
                AuthMode.entries.forEach { tab ->
                    Tab(
                        selected = mode == tab,
                        onClick = {
                            if (mode != tab) {
                                mode = tab
                                // Errors are cleared only on a real mode change, so errors from
                                // one mode's validation are not shown under the other mode's
                                // fields. Tapping the current tab keeps the errors.
                                viewModel.clearErrors()
                            }
                        },
                        enabled = !busy,
                        text = {
                            Text(
                                stringResource(
                                    if (tab == AuthMode.LOGIN) Res.string.auth_tab_login
                                    else Res.string.auth_tab_register,
                                ),
                            )
                        },
                    )
                }
            }

            // Login mode asks for a login and register mode asks for a username. The username
            // field uses an ASCII keyboard and shows a format hint.
            if (mode == AuthMode.LOGIN) {
                AuthTextField(
                    value = login,
                    onValueChange = { login = it },
                    label = stringResource(Res.string.auth_login_field),
                    error = fieldErrorText(state, AuthField.LOGIN, mode),
                    enabled = !busy,
                    keyboardType = KeyboardType.Text,
                )
            } else {
                AuthTextField(
                    value = username,
                    onValueChange = { username = it },
                    label = stringResource(Res.string.auth_username_field),
                    error = fieldErrorText(state, AuthField.USERNAME, mode),
                    enabled = !busy,
                    keyboardType = KeyboardType.Ascii,
                    supporting = stringResource(Res.string.auth_username_hint),
                )
            }

            // A validation error takes priority. Without one, register mode shows the password
            // hint and login mode shows nothing. For example, a PASSWORD_TOO_LONG error replaces
            // the hint.
            val passwordSupporting = fieldErrorText(state, AuthField.PASSWORD, mode)
                ?: if (mode == AuthMode.REGISTER) stringResource(Res.string.auth_password_hint) else null
            // The IME action is Done in login mode and Next in register mode. Only onDone calls
            // submit, so in register mode the keyboard action moves focus on instead of
            // submitting.
            OutlinedTextField(
                value = password,
                onValueChange = { password = it },
                label = { Text(stringResource(Res.string.auth_password)) },
                singleLine = true,
                enabled = !busy,
                isError = state.fieldErrors.containsKey(AuthField.PASSWORD),
                supportingText = if (passwordSupporting != null) {
                    { Text(passwordSupporting) }
                } else {
                    null
                },
                visualTransformation = if (passwordVisible) {
                    VisualTransformation.None
                } else {
                    PasswordVisualTransformation()
                },
                trailingIcon = {
                    IconButton(onClick = { passwordVisible = !passwordVisible }) {
                        // The icon and its content description name the action a tap will perform:
                        // hide while the password is visible, show while it is masked.
                        Icon(
                            if (passwordVisible) Icons.Default.VisibilityOff else Icons.Default.Visibility,
                            contentDescription = stringResource(
                                if (passwordVisible) Res.string.auth_hide_password
                                else Res.string.auth_show_password,
                            ),
                        )
                    }
                },
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Password,
                    imeAction = if (mode == AuthMode.LOGIN) ImeAction.Done else ImeAction.Next,
                ),
                keyboardActions = KeyboardActions(onDone = { submit() }),
                modifier = Modifier.fillMaxWidth(),
            )

            if (mode == AuthMode.REGISTER) {
                // Errors force the extras open so a rejected promo/referral
                // code is never hidden inside the collapsed section.
                val extrasHaveError = state.fieldErrors.containsKey(AuthField.PROMOCODE) ||
                    state.fieldErrors.containsKey(AuthField.REFLINK)
                // While an error forces the section open, tapping still flips extrasExpanded but
                // has no visible effect until the error is cleared.
                TextButton(
                    onClick = { extrasExpanded = !extrasExpanded },
                    enabled = !busy,
                ) {
                    Text(stringResource(Res.string.auth_extra_codes))
                    Spacer(Modifier.size(4.dp))
                    // The icon reflects the section's real visibility, including when an error
                    // forces it open, not just the user's toggle.
                    Icon(
                        if (extrasExpanded || extrasHaveError) {
                            Icons.Default.ExpandLess
                        } else {
                            Icons.Default.ExpandMore
                        },
                        contentDescription = null,
                    )
                }
                // With animations disabled in the settings, the section appears and disappears
                // with no transition. Otherwise it fades while expanding or shrinking.
                AnimatedVisibility(
                    visible = extrasExpanded || extrasHaveError,
                    enter = if (reduceMotion) EnterTransition.None
                    else fadeIn() + expandVertically(),
                    exit = if (reduceMotion) ExitTransition.None
                    else fadeOut() + shrinkVertically(),
                ) {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        AuthTextField(
                            value = promocode,
                            onValueChange = { promocode = it },
                            label = stringResource(Res.string.auth_promocode),
                            error = fieldErrorText(state, AuthField.PROMOCODE, mode),
                            enabled = !busy,
                            keyboardType = KeyboardType.Ascii,
                            supporting = stringResource(Res.string.auth_optional),
                        )
                        AuthTextField(
                            value = reflink,
                            onValueChange = { reflink = it },
                            label = stringResource(Res.string.auth_reflink),
                            error = fieldErrorText(state, AuthField.REFLINK, mode),
                            enabled = !busy,
                            keyboardType = KeyboardType.Ascii,
                            supporting = stringResource(Res.string.auth_optional),
                        )
                    }
                }
            }

            // This is the request-level error, separate from per-field errors. uiErrorText turns
            // it into text, and it sits just above the submit button.
            state.error?.let {
                Text(
                    uiErrorText(it),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }

            // The button stays in place while busy and shows a small spinner before its label,
            // which changes with the mode.
            Button(
                onClick = { submit() },
                enabled = !busy,
                modifier = Modifier.fillMaxWidth(),
            ) {
                if (busy) {
                    CircularProgressIndicator(
                        modifier = Modifier.size(18.dp),
                        strokeWidth = 2.dp,
                        color = MaterialTheme.colorScheme.onPrimary,
                    )
                    Spacer(Modifier.size(8.dp))
                }
                Text(
                    stringResource(
                        if (mode == AuthMode.LOGIN) Res.string.auth_login else Res.string.auth_register,
                    ),
                )
            }

            // QR sign-in: a scanned auth link is handed to [PendingAuthLink].
            if (mode == AuthMode.LOGIN) {
                // A scanned link is only offered to PendingAuthLink. It then comes back through
                // the pending flow above and goes through the confirmation dialog unless the link
                // is already switch-confirmed. A cancelled scan leaves the notice cleared.
                OutlinedButton(
                    onClick = {
                        qrNotice = null
                        qrScanner.scan { result ->
                            when (result) {
                                is QrLoginResult.Scanned ->
                                    PendingAuthLink.offer(result.link)
                                QrLoginResult.NotALoginLink ->
                                    qrNotice = Res.string.qr_login_not_a_link
                                QrLoginResult.Downloading ->
                                    qrNotice = Res.string.qr_login_downloading
                                QrLoginResult.Unavailable ->
                                    qrNotice = Res.string.qr_login_unavailable
                                QrLoginResult.Cancelled -> Unit
                            }
                        }
                    },
                    enabled = !busy,
                    modifier = Modifier.fillMaxWidth(),
                ) { Text(stringResource(Res.string.qr_login)) }

                // In login mode the shared notice appears right under the QR button. This includes
                // Telegram open failures, even though those buttons sit below it.
                qrNotice?.let {
                    Text(
                        stringResource(it),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }

            // Telegram bot login in the browser.
            OutlinedButton(
                onClick = {
                    if (!system.openWebPage(TELEGRAM_LOGIN_URL)) {
                        // A failure to open the page reuses the QR notice slot instead of having a
                        // message of its own. A later successful attempt does not clear it.
                        qrNotice = Res.string.telegram_login_failed
                    }
                },
                enabled = !busy,
                modifier = Modifier.fillMaxWidth(),
            ) { Text(stringResource(Res.string.telegram_login)) }

            // With a wide layout provided, the Telegram app can also be opened directly.
            if (LocalWideLayout.current != null) {
                // This button opens the Telegram app through openLink instead of a web page, and
                // shows only when LocalWideLayout provides a non-null value.
                OutlinedButton(
                    onClick = {
                        if (!system.openLink(TELEGRAM_APP_LOGIN_LINK)) {
                            qrNotice = Res.string.telegram_login_failed
                        }
                    },
                    enabled = !busy,
                    modifier = Modifier.fillMaxWidth(),
                ) { Text(stringResource(Res.string.telegram_app_login)) }
            }

            // Without the QR button (register mode) the message shows below the Telegram buttons.
            if (mode != AuthMode.LOGIN) {
                // In register mode only Telegram failures can set the notice, because the QR
                // button is not shown in that mode.
                qrNotice?.let {
                    Text(
                        stringResource(it),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
            }

            // An error with neither code nor message counts as a network failure.
            AuthNetworkCheck(
                state.isSubmitting,
                state.error?.let { it.code == null && it.message == null } ?: false,
            )
        }
    }
}

/**
 * The error string, when present, replaces the supporting hint and turns on the error styling.
 * Autocorrect is off, and ImeAction.Next has no handler here, so the keyboard's default action
 * moves focus to the next field.
 */
@Composable
private fun AuthTextField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    error: String?,
    enabled: Boolean,
    keyboardType: KeyboardType,
    supporting: String? = null,
) {
    // Example: a promocode with no error shows the optional hint, while one with PROMOCODE_FORMAT
    // shows the format message instead.
    val supportingMessage = error ?: supporting
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        enabled = enabled,
        isError = error != null,
        supportingText = if (supportingMessage != null) {
            { Text(supportingMessage) }
        } else {
            null
        },
        keyboardOptions = KeyboardOptions(
            autoCorrectEnabled = false,
            keyboardType = keyboardType,
            imeAction = ImeAction.Next,
        ),
        modifier = Modifier.fillMaxWidth(),
    )
}

/**
 * Returns null when the field has no entry in fieldErrors, and callers treat null as "no error".
 * The when is exhaustive over AuthValidationError, so adding a new value fails to compile until it
 * is mapped here.
 */
@Composable
private fun fieldErrorText(state: AuthUiState, field: AuthField, mode: AuthMode): String? {
    val error = state.fieldErrors[field] ?: return null
    return stringResource(
        when (error) {
            AuthValidationError.LOGIN_LENGTH -> Res.string.auth_error_login_length
            AuthValidationError.USERNAME_FORMAT -> Res.string.auth_error_username_format
            // The same validation error reads differently by mode: in login mode a too-short
            // password is shown with the empty-password message, and in register mode with the
            // minimum-length message.
            AuthValidationError.PASSWORD_TOO_SHORT -> if (mode == AuthMode.LOGIN) {
                Res.string.auth_error_password_empty
            } else {
                Res.string.auth_error_password_short
            }
            AuthValidationError.PASSWORD_TOO_LONG -> Res.string.auth_error_password_long
            AuthValidationError.PASSWORD_NEEDS_LETTER_AND_DIGIT ->
                Res.string.auth_error_password_letter_digit
            AuthValidationError.REFLINK_FORMAT -> Res.string.auth_error_reflink_format
            AuthValidationError.PROMOCODE_FORMAT -> Res.string.auth_error_promocode_format
        },
    )
}

// Telegram sign-in entry points.
private const val TELEGRAM_LOGIN_URL = "https://t.me/ExampleLoginBot?start=app_login"
/**
 * The URL is opened with openWebPage by the browser button, and the app link is opened with
 * openLink only by the wide-layout button.
 */
private const val TELEGRAM_APP_LOGIN_LINK = "tg://resolve?domain=ExampleLoginBot&start=app_login"
