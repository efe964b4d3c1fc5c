/*
 * Renders an error-colored, dismissible card that shows which network restriction was detected and
 * offers a retry action. The composable maps the WhitelistWarning variant to an icon, a title
 * resource and a body resource. It then lays out a header row, the body text and an action row
 * inside an errorContainer Surface. The caller owns all state: checking switches the retry button
 * into a disabled progress state, and the three callbacks are passed straight to their buttons,
 * with nothing remembered here. The private WarningIcon helper draws the header icon at a fixed
 * size.
 */
package com.example.vpnservice.ui.common

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.PublicOff
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.SignalCellularConnectedNoInternet0Bar
import androidx.compose.material.icons.filled.WarningAmber
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.vpnservice.network.WhitelistWarning
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.whitelist_checking
import com.example.vpnservice.ui.resources.whitelist_details
import com.example.vpnservice.ui.resources.whitelist_dismiss
import com.example.vpnservice.ui.resources.whitelist_likely_text
import com.example.vpnservice.ui.resources.whitelist_likely_title
import com.example.vpnservice.ui.resources.whitelist_no_internet_text
import com.example.vpnservice.ui.resources.whitelist_no_internet_title
import com.example.vpnservice.ui.resources.whitelist_on_text
import com.example.vpnservice.ui.resources.whitelist_on_text_whitelist_available
import com.example.vpnservice.ui.resources.whitelist_on_text_whitelist_server
import com.example.vpnservice.ui.resources.whitelist_on_title
import com.example.vpnservice.ui.resources.whitelist_retry
import org.jetbrains.compose.resources.stringResource

/**
 * Карточка предупреждения о блокировке сети в стиле Material 3.
 *
 * @param whitelistServers состояние серверов белого списка, влияет только на текст варианта
 *                          [WhitelistWarning.Whitelist].
 */
@Composable
fun WhitelistWarningCard(
    warning: WhitelistWarning,
    checking: Boolean,
    onRetry: () -> Unit,
    onDismiss: () -> Unit,
    onDetails: (() -> Unit)? = null,
    whitelistServers: WhitelistServers? = WhitelistServers.None,
    modifier: Modifier = Modifier,
) {
    // Read once so the Surface, the retry button and the details link all take colors from the
    // same scheme.
    val scheme = MaterialTheme.colorScheme

    // Вариант блокировки определяет иконку, заголовок и текст.
    val (icon, titleRes, textRes) = when (warning) {
        // The when is used as an expression with no else, so every WhitelistWarning case needs its
        // own branch. The destructured Triple holds, in order, the icon, the title resource and
        // the body resource.
        WhitelistWarning.Likely -> Triple(
            Icons.Default.WarningAmber,
            Res.string.whitelist_likely_title,
            Res.string.whitelist_likely_text,
        )
        // Only this variant reads whitelistServers. Connected selects the whitelist-server text
        // and Available selects the available text. None, null or any other value falls through to
        // the generic whitelist_on_text.
        WhitelistWarning.Whitelist -> Triple(
            Icons.Default.PublicOff,
            Res.string.whitelist_on_title,
            when (whitelistServers) {
                WhitelistServers.Connected -> Res.string.whitelist_on_text_whitelist_server
                WhitelistServers.Available -> Res.string.whitelist_on_text_whitelist_available
                else -> Res.string.whitelist_on_text
            },
        )
        // This variant uses a fixed title and body pair that does not depend on whitelistServers.
        WhitelistWarning.NoInternet -> Triple(
            Icons.Default.SignalCellularConnectedNoInternet0Bar,
            Res.string.whitelist_no_internet_title,
            Res.string.whitelist_no_internet_text,
        )
    }

    // Фон карточки — errorContainer.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.large,
        color = scheme.errorContainer,
        contentColor = scheme.onErrorContainer,
    ) {
        // End padding is only 4.dp so the close IconButton sits near the card edge. The body text
        // and the action row each add end = 12.dp, giving 4 + 12 = 16.dp, which matches the 16.dp
        // start padding.
        Column(
            modifier = Modifier.padding(start = 16.dp, top = 12.dp, end = 4.dp, bottom = 12.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Иконка + заголовок + кнопка закрытия.
            Row(verticalAlignment = Alignment.CenterVertically) {
                // WarningIcon passes a null contentDescription, so the icon is decorative and the
                // title text carries the meaning for accessibility.
                WarningIcon(icon)
                Spacer(Modifier.width(12.dp))
                // weight(1f) gives the title all the width left after the icon, the spacer and the
                // close button. This keeps the close button at the row end, and a long title wraps
                // instead of pushing the button out.
                Text(
                    text = stringResource(titleRes),
                    fontWeight = FontWeight.SemiBold,
                    style = MaterialTheme.typography.titleSmall,
                    modifier = Modifier.weight(1f),
                )
                // The dismiss button does not depend on checking, so the card can be closed even
                // while a check is running.
                IconButton(onClick = onDismiss) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = stringResource(Res.string.whitelist_dismiss),
                        modifier = Modifier.size(24.dp),
                    )
                }
            }

            // Основной текст (зависит от warning).
            Text(
                text = stringResource(textRes),
                style = MaterialTheme.typography.bodyMedium,
                modifier = Modifier.padding(top = 4.dp, end = 12.dp),
            )

            // Кнопки: Повторить [Подробнее]
            Row(
                modifier = Modifier.padding(top = 12.dp, end = 12.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // enabled = !checking prevents repeated onRetry calls while a check is in
                // progress. The error and onError colors make the button stand out against the
                // errorContainer background.
                Button(
                    onClick = onRetry,
                    enabled = !checking,
                    colors = ButtonDefaults.buttonColors(
                        containerColor = scheme.error,
                        contentColor = scheme.onError,
                    ),
                ) {
                    // Both branches draw an 18.dp leading element followed by an 8.dp spacer, so
                    // the button keeps the same layout when it switches states and only the label
                    // and leading element change.
                    if (checking) {
                        CircularProgressIndicator(
                            modifier = Modifier.size(18.dp),
                            color = scheme.onError,
                            strokeWidth = 2.dp,
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(stringResource(Res.string.whitelist_checking))
                    } else {
                        Icon(
                            imageVector = Icons.Default.Refresh,
                            contentDescription = null,
                            modifier = Modifier.size(18.dp),
                        )
                        Spacer(Modifier.width(8.dp))
                        Text(stringResource(Res.string.whitelist_retry))
                    }
                }

                // The details link appears only when a callback is supplied. With the default
                // null, the retry button stands alone in the row.
                if (onDetails != null) {
                    TextButton(onClick = onDetails) {
                        // The color is set explicitly to onErrorContainer instead of the
                        // TextButton's default content color, so the link matches the card text.
                        Text(
                            text = stringResource(Res.string.whitelist_details),
                            color = scheme.onErrorContainer,
                        )
                    }
                }
            }
        }
    }
}

/**
 * Draws the given vector at 24.dp, the same size as the close icon, so both ends of the header row
 * line up with the same height.
 */
@Composable
private fun WarningIcon(icon: ImageVector) {
    Icon(
        imageVector = icon,
        contentDescription = null,
        modifier = Modifier.size(24.dp),
    )
}
