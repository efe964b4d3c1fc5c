package com.example.vpnservice.ui.servers

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dns
import androidx.compose.material.icons.filled.LocalFireDepartment
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.vpnservice.domain.ServerLoad
import com.example.vpnservice.domain.ServerMarkers
import com.example.vpnservice.ui.resources.Res
import com.example.vpnservice.ui.resources.server_load_high
import com.example.vpnservice.ui.resources.server_load_low
import com.example.vpnservice.ui.resources.server_load_medium
import com.example.vpnservice.ui.resources.server_recommended
import org.jetbrains.compose.resources.stringResource

private val FLAG_TEXT_SIZE = 26.sp
private val RECOMMENDED_ORANGE = Color(0xFFF4511E)

/**
 * Kártya bal oldali flag kocka. Ha a flag hiányzik, a flag kép helyett
 * szolgáltató-ikon (`dns`) jelenik meg.
 *
 * Alul jobbra az állapotjelzők kerülnek rá: recommended = narancssárga láng,
 * load = a terheléstől függő színű pötty. Kijelölt állapotban alul balra a
 * kijelölés-jel is megjelenik.
 */
@Composable
private fun FlagBadge(
    flag: String?,
    selected: Boolean,
    markers: ServerMarkers,
    /** A kártyaháttérrel megegyező felület: kivágja a jelzők mögötti gyűrűt. */
    cardColor: Color,
    size: Dp = 48.dp,
    flagSize: TextUnit = FLAG_TEXT_SIZE,
) {
    val scheme = MaterialTheme.colorScheme
    // The outer Box takes the badge's size, because offsets move the markers and the mark on
    // screen without enlarging the layout.
    Box(contentAlignment = Alignment.Center) {
        Box(
            modifier = Modifier
                .size(size)
                .background(
                    color = if (selected) {
                        scheme.primary.copy(alpha = 0.18f)
                    } else {
                        scheme.surfaceVariant
                    },
                    shape = CircleShape,
                ),
            contentAlignment = Alignment.Center,
        ) {
            // Without a flag the Dns icon is decorative, so it has no content description.
            if (flag != null) {
                Image(bitmap = rememberFlagBitmap(flag, flagSize), contentDescription = flag)
            } else {
                Icon(
                    imageVector = Icons.Default.Dns,
                    contentDescription = null,
                    modifier = Modifier.size(24.dp),
                    tint = scheme.onSurfaceVariant,
                )
            }
        }
        // Állapotjelzők: a kocka jobb alsó sarkára kerülnek, mindkettő a kártya
        // színével kitöltött körbe ül, hogy elváljon a kocka szélétől.
        Row(
            modifier = Modifier
                .align(Alignment.BottomEnd)
                .offset(x = 2.dp, y = 1.dp),
            horizontalArrangement = Arrangement.spacedBy((-3).dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            if (markers.recommended) {
                Box(
                    modifier = Modifier
                        .size(18.dp)
                        .background(cardColor, CircleShape),
                    contentAlignment = Alignment.Center,
                ) {
                    // A 13dp icon inside the 18dp circle leaves a 2.5dp card-colored ring on each
                    // side.
                    Icon(
                        imageVector = Icons.Default.LocalFireDepartment,
                        contentDescription = stringResource(Res.string.server_recommended),
                        modifier = Modifier.size(13.dp),
                        tint = RECOMMENDED_ORANGE,
                    )
                }
            }
            // A null load shows no dot, and only the flame (if any) stays in the row.
            markers.load?.let { level ->
                val loadText =
                    stringResource(
                        when (level) {
                            ServerLoad.Low -> Res.string.server_load_low
                            ServerLoad.Medium -> Res.string.server_load_medium
                            ServerLoad.High -> Res.string.server_load_high
                        },
                    )
                // The outer 16dp circle is filled with the card color and padded by 3dp, which
                // leaves a 10dp signal dot inside a 3dp ring (16 - 2*3 = 10).
                Box(
                    modifier = Modifier
                        .size(16.dp)
                        .background(cardColor, CircleShape)
                        .padding(3.dp)
                        .background(signalColor(level), CircleShape)
                        // A pötty szöveges leírása a képernyőolvasóknak.
                        .semantics {
                            // The dot is drawn only by modifiers and has no content of its own, so
                            // this semantics block is its only description for screen readers.
                            contentDescription = loadText
                        },
                )
            }
        }
        if (selected) {
            // The -4dp offset pushes the mark past the left edge of the badge, on the side
            // opposite the status markers.
            SelectedMark(Modifier.align(Alignment.BottomStart).offset(x = (-4).dp))
        }
    }
}
