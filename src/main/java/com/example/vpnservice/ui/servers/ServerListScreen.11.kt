package com.example.vpnservice.ui.servers

import androidx.compose.foundation.background
import androidx.compose.foundation.basicMarquee
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.example.vpnservice.ui.ServerLabel
import com.example.vpnservice.ui.platform.withFlagFont
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.auto_card_badge
import com.example.vpnservice.ui.resources.auto_card_current
import com.example.vpnservice.ui.resources.auto_card_subtitle
import com.example.vpnservice.ui.resources.auto_card_title
import org.jetbrains.compose.resources.stringResource

// Content of the auto-select card: icon, title with the current server, and a badge or spinner.
@Composable
private fun AutoSelectCardContent(
    scheme: ColorScheme,
    searching: Boolean,
    selected: Boolean,
    current: ServerLabel?,
) {
    // The background comes before the padding, so the gradient also fills the padded area. It runs
    // from primaryContainer to a colour 30% of the way toward tertiary.
    Row(
        modifier = Modifier
            .background(
                Brush.linearGradient(
                    listOf(
                        scheme.primaryContainer,
                        lerp(scheme.primaryContainer, scheme.tertiary, 0.3f),
                    )
                )
            )
            .padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(contentAlignment = Alignment.Center) {
            Box(
                Modifier
                    .size(48.dp)
                    .clip(CircleShape)
                    .background(scheme.primary),
                contentAlignment = Alignment.Center,
            ) {
                Icon(
                    Icons.Default.AutoAwesome,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = scheme.onPrimary,
                )
            }
            // The outer Box takes the 48dp circle's size, so the mark overlaps the circle's
            // bottom-right corner.
            if (selected) SelectedMark(Modifier.align(Alignment.BottomEnd))
        }
        Spacer(Modifier.width(14.dp))
        // weight(1f) gives the text column the leftover width, so the spinner or badge at the end
        // keeps its full size.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                stringResource(Res.string.auto_card_title),
                style = MaterialTheme.typography.titleSmall,
                fontWeight = FontWeight.SemiBold,
            )
            val subtitle = if (current != null) {
                // A null flag or name is dropped, so a server with only a name gets no leading
                // space; if both are null the argument is empty.
                val parts = listOfNotNull(current.flag, current.name).joinToString(" ")
                stringResource(Res.string.auto_card_current, parts)
            } else {
                stringResource(Res.string.auto_card_subtitle)
            }
            // The subtitle goes through withFlagFont because it can contain current.flag. With
            // maxLines = 1, long text scrolls three times and then stops instead of wrapping.
            Text(
                withFlagFont(subtitle),
                style = MaterialTheme.typography.bodySmall,
                color = LocalContentColor.current.copy(alpha = 0.8f),
                maxLines = 1,
                modifier = Modifier
                    .padding(top = 2.dp)
                    .basicMarquee(iterations = 3),
            )
        }
        Spacer(Modifier.width(12.dp))
        // The spinner takes the badge's place while searching.
        if (searching) {
            TestingSpinner()
        } else {
            // RoundedCornerShape(50) is 50 percent of the height, which gives a pill. The clip
            // comes before the background so the fill follows that shape.
            Text(
                stringResource(Res.string.auto_card_badge),
                style = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.Bold,
                color = scheme.onPrimary,
                modifier = Modifier
                    .clip(RoundedCornerShape(50))
                    .background(scheme.primary)
                    .padding(horizontal = 10.dp, vertical = 6.dp),
            )
        }
    }
}
