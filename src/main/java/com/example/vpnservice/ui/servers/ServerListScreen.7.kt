package com.example.vpnservice.ui.servers

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AssistChipDefaults
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * Icon-and-label body of a tool chip. Only the icon tint follows enabled; the label keeps its
 * inherited color.
 */
@Composable
private fun ToolChipContent(
    enabled: Boolean,
    scheme: ColorScheme,
    contentColor: Color,
    icon: ImageVector,
    labelRes: StringResource,
) {
    // Enabled chips tint their icon with the primary color.
    val iconTint     = if (enabled) scheme.primary  else contentColor

    Row(
        modifier = Modifier
            .height(32.dp)
            .padding(horizontal = 8.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // No content description, since the label beside it already names the tool and the icon is
        // decorative.
        Icon(icon, null, Modifier.size(AssistChipDefaults.IconSize), tint = iconTint)
        Spacer(Modifier.width(8.dp))
        // Single line, no soft wrap, ellipsized, so a long label is cut off rather than
        // overflowing the fixed 32dp row.
        Text(
            stringResource(labelRes),
            style = MaterialTheme.typography.labelLarge,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            softWrap = false
        )
    }
}
