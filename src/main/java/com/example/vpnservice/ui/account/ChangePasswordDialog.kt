/*
 * Shows a modal dialog where the user enters the current password and the new one twice, picks
 * whether to sign out everywhere, and submits through a view model obtained with sharedViewModel.
 * The three texts and two toggles live in remembered local state, while the view model's state
 * supplies the saving flag, an error and a done flag. Hints are recomputed from NewPasswordPolicy
 * on each recomposition, PasswordField wraps OutlinedTextField with a length cap, and problemText
 * turns a policy problem into a message. Every close path goes through dismiss, which calls
 * viewModel.reset before onDismiss.
 */
package com.example.vpnservice.ui.account

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Visibility
import androidx.compose.material.icons.outlined.VisibilityOff
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.example.vpnservice.di.AppContainer
import com.example.vpnservice.presentation.NewPasswordPolicy
import com.example.vpnservice.presentation.NewPasswordProblem
import com.example.vpnservice.ui.sharedViewModel
import com.example.vpnservice.ui.uiErrorText
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.change_password_bad_characters
import com.example.vpnservice.ui.resources.cancel
import com.example.vpnservice.ui.resources.change_password_current
import com.example.vpnservice.ui.resources.change_password_done_text
import com.example.vpnservice.ui.resources.change_password_done_title
import com.example.vpnservice.ui.resources.change_password_forgot
import com.example.vpnservice.ui.resources.change_password_hide
import com.example.vpnservice.ui.resources.change_password_mismatch
import com.example.vpnservice.ui.resources.change_password_new
import com.example.vpnservice.ui.resources.change_password_ok
import com.example.vpnservice.ui.resources.change_password_repeat
import com.example.vpnservice.ui.resources.change_password_rules
import com.example.vpnservice.ui.resources.change_password_show
import com.example.vpnservice.ui.resources.change_password_sign_out
import com.example.vpnservice.ui.resources.change_password_submit
import com.example.vpnservice.ui.resources.change_password_title
import com.example.vpnservice.ui.resources.change_password_too_long
import com.example.vpnservice.ui.resources.change_password_too_short
import org.jetbrains.compose.resources.stringResource

/**
 * Modal dialog for changing the account password.
 *
 * After a successful change the form is replaced by a confirmation whose button closes the dialog.
 */
@Composable
fun ChangePasswordDialog(onDismiss: () -> Unit) {
    // Submissions go to this view model and its state drives the dialog, but the typed texts stay
    // local and reach it only as submit arguments.
    val viewModel = sharedViewModel { AppContainer.createChangePasswordViewModel() }

    // Each new state value recomposes the dialog, and the done, isSaving and error fields are read
    // from it below.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Plain remember keeps these values across recompositions but not across a configuration
    // change, since they are not saved in a bundle.
    var currentPassword by remember { mutableStateOf("") }
    var newPassword by remember { mutableStateOf("") }
    var repeatPassword by remember { mutableStateOf("") }
    var passwordsVisible by remember { mutableStateOf(false) }
    // The sign-out checkbox starts checked, so it is passed as true unless the user unticks it.
    var signOutEverywhere by remember { mutableStateOf(true) }

    // Resets the view model so the next opening starts from a clean state.
    val dismiss = remember(viewModel, onDismiss) { { viewModel.reset(); onDismiss() } }

    // Whether the form or the confirmation is shown depends only on state.done, not on the local
    // fields.
    if (state.done) {
        // Once the change went through, only a confirmation is shown.
        AlertDialog(
            onDismissRequest = dismiss,
            confirmButton = {
                TextButton(onClick = dismiss) {
                    Text(stringResource(Res.string.change_password_ok))
                }
            },
            title = { Text(stringResource(Res.string.change_password_done_title)) },
            text = { Text(stringResource(Res.string.change_password_done_text)) },
        )
        // The remember calls above run before this branch, so the typed values stay in composition
        // while the confirmation is shown, and only the form composables are skipped.
        return
    }

    // An empty field yields no problem, so no error appears before the user types, and the rules
    // hint is shown instead.
    val newProblem = if (newPassword.isEmpty()) null else NewPasswordPolicy.problem(newPassword)
    // A mismatch counts only once the repeat field has text: new "abcd" with repeat "ab" gives
    // true, and with repeat "" it gives false.
    val mismatch = repeatPassword.isNotEmpty() && repeatPassword != newPassword
    // The button is also disabled while saving, so a second tap during a running request does
    // nothing.
    val canSubmit = NewPasswordPolicy.canSubmit(currentPassword, newPassword, repeatPassword) &&
        !state.isSaving

    // One toggle shows or hides all three fields.
    val transformation = if (passwordsVisible) {
        VisualTransformation.None
    } else {
        PasswordVisualTransformation()
    }

    // While saving, a tap outside or a back press is ignored, so the dialog cannot close in the
    // middle of a request.
    AlertDialog(
        onDismissRequest = { if (!state.isSaving) dismiss() },
        confirmButton = {
            TextButton(
                onClick = {
                    viewModel.submit(
                        currentPassword,
                        newPassword,
                        repeatPassword,
                        signOutEverywhere,
                    )
                },
                enabled = canSubmit,
            ) {
                // During saving, the spinner takes the place of the label inside the disabled
                // button, and its 18 dp size keeps the button small.
                if (state.isSaving) {
                    CircularProgressIndicator(Modifier.size(18.dp), strokeWidth = 2.dp)
                } else {
                    Text(stringResource(Res.string.change_password_submit))
                }
            }
        },
        dismissButton = {
            TextButton(onClick = dismiss, enabled = !state.isSaving) {
                Text(stringResource(Res.string.cancel))
            }
        },
        title = { Text(stringResource(Res.string.change_password_title)) },
        text = {
            Column(
                modifier = Modifier.verticalScroll(rememberScrollState()),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // Only this field has the eye button, but the transformation it toggles is shared,
                // so all three fields change together.
                PasswordField(
                    value = currentPassword,
                    onValueChange = { currentPassword = it },
                    label = stringResource(Res.string.change_password_current),
                    transformation = transformation,
                    enabled = !state.isSaving,
                    trailing = {
                        // The description tells what a tap will do.
                        IconButton(onClick = { passwordsVisible = !passwordsVisible }) {
                            Icon(
                                imageVector = if (passwordsVisible) {
                                    Icons.Outlined.VisibilityOff
                                } else {
                                    Icons.Outlined.Visibility
                                },
                                contentDescription = stringResource(
                                    if (passwordsVisible) Res.string.change_password_hide
                                    else Res.string.change_password_show
                                ),
                            )
                        }
                    },
                )
                // The limits here must stay in step with problemText, the 65 cap in
                // PasswordField and NewPasswordPolicy, since the hints would otherwise state
                // limits the policy does not apply.
                PasswordField(
                    value = newPassword,
                    onValueChange = { newPassword = it },
                    label = stringResource(Res.string.change_password_new),
                    transformation = transformation,
                    enabled = !state.isSaving,
                    // Without a problem, the length and character rules are shown instead.
                    supporting = newProblem?.let { problemText(it) }
                        ?: stringResource(Res.string.change_password_rules, NewPasswordPolicy.MIN_LENGTH, NewPasswordPolicy.MAX_LENGTH),
                    isError = newProblem != null,
                )
                // Supporting text appears only on a mismatch, so an empty or matching repeat shows
                // no hint, and Done is the IME action because this is the last text field.
                PasswordField(
                    value = repeatPassword,
                    onValueChange = { repeatPassword = it },
                    label = stringResource(Res.string.change_password_repeat),
                    transformation = transformation,
                    enabled = !state.isSaving,
                    supporting = if (mismatch) {
                        stringResource(Res.string.change_password_mismatch)
                    } else {
                        null
                    },
                    isError = mismatch,
                    imeAction = ImeAction.Done,
                )
                // The whole row toggles, so tapping the label works too.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .toggleable(
                            value = signOutEverywhere,
                            enabled = !state.isSaving,
                            role = Role.Checkbox,
                            onValueChange = { signOutEverywhere = it },
                        ),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    // With onCheckedChange null the checkbox has no click handler of its own, so
                    // taps are handled only by the row's toggleable and are not counted twice.
                    Checkbox(checked = signOutEverywhere, onCheckedChange = null)
                    Spacer(modifier = Modifier.width(12.dp))
                    Text(
                        text = stringResource(Res.string.change_password_sign_out),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                // The error stays visible until the view model changes it, because typing only
                // updates local state and does not clear state.error.
                state.error?.let { error ->
                    Text(
                        text = uiErrorText(error),
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodyMedium,
                    )
                }
                // This hint is always shown as plain text, with no click action.
                Text(
                    text = stringResource(Res.string.change_password_forgot),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        },
    )
}

/**
 * The caller owns the value and decides whether a change is kept, since the field only forwards
 * accepted edits through onValueChange. The supporting text, error flag, IME action and trailing
 * icon are optional.
 */
@Composable
private fun PasswordField(
    value: String,
    onValueChange: (String) -> Unit,
    label: String,
    transformation: VisualTransformation,
    enabled: Boolean,
    supporting: String? = null,
    isError: Boolean = false,
    imeAction: ImeAction = ImeAction.Next,
    trailing: (@Composable () -> Unit)? = null,
) {
    // An edit that would make the text longer than 65 characters is dropped whole, not truncated:
    // pasting 70 characters into an empty field leaves it empty. The supporting slot gets a lambda
    // only when supporting is non-null, so no empty hint row is drawn. The Password keyboard type
    // is set for all three fields.
    OutlinedTextField(
        value = value,
        // One character past the maximum is still accepted, so the too-long hint can appear.
        onValueChange = { if (it.length <= 65) onValueChange(it) },
        modifier = Modifier.fillMaxWidth(),
        enabled = enabled,
        label = { Text(label) },
        trailingIcon = trailing,
        supportingText = supporting?.let { { Text(it) } },
        isError = isError,
        visualTransformation = transformation,
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Password,
            imeAction = imeAction,
        ),
        singleLine = true,
    )
}

/**
 * This is a composable because stringResource is one. As an expression with no else branch, the
 * when must cover every NewPasswordProblem value, so adding a new value fails to compile here
 * until it gets a message.
 */
@Composable
private fun problemText(problem: NewPasswordProblem): String = when (problem) {
    // The limit is passed as a format argument, so the message shows NewPasswordPolicy's current
    // minimum rather than a number fixed in the text.
    NewPasswordProblem.TOO_SHORT -> stringResource(Res.string.change_password_too_short, NewPasswordPolicy.MIN_LENGTH)
    // Because of the 65 cap in PasswordField, this message can only appear while the text is
    // within that cap.
    NewPasswordProblem.TOO_LONG -> stringResource(Res.string.change_password_too_long, NewPasswordPolicy.MAX_LENGTH)
    NewPasswordProblem.BAD_CHARACTERS -> stringResource(Res.string.change_password_bad_characters)
}
