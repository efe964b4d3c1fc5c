package com.example.vpnservice.ui.servers

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import org.jetbrains.compose.resources.StringResource
import org.jetbrains.compose.resources.stringResource

/**
 * A row that wraps its children onto new lines and stretches the children of each line so
 * that together they fill the full width of the row.
 */
@Composable
private fun FillingRow(
    spacing: Dp,
    modifier: Modifier = Modifier,
    content: @Composable () -> Unit,
) {
    // Keyed on spacing so the policy is rebuilt only when the spacing changes, not on every
    // recomposition.
    val measurePolicy = remember(spacing) {
        MeasurePolicy { measurables, constraints ->
            val spacingPx = spacing.roundToPx()
            val maxWidth = constraints.maxWidth
            // Natural width of each child, taken from its max intrinsic width and capped at
            // the row's width.
            val naturalWidths = measurables.map {
                // Capping keeps an over-wide child from pushing its line past the row, since its
                // fixed width below starts from this value.
                it.maxIntrinsicWidth(constraints.maxHeight).coerceAtMost(maxWidth)
            }
            // Greedily pack children, in their original order, into lines: each child goes on
            // the current line if it still fits, otherwise it starts a new one.
            val lines = mutableListOf<MutableList<Int>>()
            var lineUsedWidth = 0
            naturalWidths.forEachIndexed { index, childWidth ->
                val currentLine = lines.lastOrNull()
                // The first child of a line is never checked against the width, so every line
                // holds at least one child and a child as wide as the row sits alone on its line.
                if (currentLine != null && lineUsedWidth + spacingPx + childWidth <= maxWidth) {
                    currentLine.add(index)
                    lineUsedWidth += spacingPx + childWidth
                } else {
                    lines.add(mutableListOf(index))
                    // A new line starts without leading spacing, since spacing only goes between
                    // children.
                    lineUsedWidth = childWidth
                }
            }
            // Grow each child to share its line's leftover width evenly, measuring it with a
            // fixed width.
            val measured = lines.map { line ->
                val totalNatural = line.sumOf { naturalWidths[it] } + spacingPx * (line.size - 1)
                // Clamped so no child is measured narrower than its natural width.
                val extra = (maxWidth - totalNatural).coerceAtLeast(0)
                // Example: extra 10 over 3 children gives 3, 3 and 4 pixels, so the line fills
                // maxWidth exactly.
                line.mapIndexed { positionInLine, childIndex ->
                    // The remainder of the integer division goes to the line's last child.
                    val extraForThisChild =
                        extra / line.size + if (positionInLine == line.lastIndex) extra % line.size else 0
                    measurables[childIndex].measure(
                        Constraints.fixedWidth(naturalWidths[childIndex] + extraForThisChild),
                    )
                }
            }
            // Stack lines top to bottom, each one as tall as its tallest child.
            val lineHeights = measured.map { line -> line.maxOf { it.height } }
            // With no children, lineHeights is empty, so the spacing count of -1 is clamped and
            // the height becomes 0.
            val totalHeight = lineHeights.sum() + spacingPx * (lineHeights.size - 1).coerceAtLeast(0)
            layout(maxWidth, totalHeight) {
                var y = 0
                measured.forEachIndexed { lineIndex, line ->
                    var x = 0
                    line.forEach { placeable ->
                        placeable.placeRelative(x, y + (lineHeights[lineIndex] - placeable.height) / 2)
                        x += placeable.width + spacingPx
                    }
                    y += lineHeights[lineIndex] + spacingPx
                }
            }
        }
    }
    Layout(content = content, modifier = modifier, measurePolicy = measurePolicy)
}

@Composable
private fun ToolChip(labelRes: StringResource, icon: ImageVector, enabled: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier) {
    val colorScheme = MaterialTheme.colorScheme
    val contentColor = if (enabled) colorScheme.onSurface else colorScheme.onSurface.copy(alpha = 0.38f)

    Surface(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        shape = MaterialTheme.shapes.small,
        color = Color.Transparent,
        contentColor = contentColor,
        tonalElevation = 0.dp,
        shadowElevation = 0.dp,
        border = BorderStroke(1.dp, if (enabled) colorScheme.outline else colorScheme.onSurface.copy(alpha = 0.12f)),
    ) {
        Row(
            modifier = Modifier.padding(horizontal = 6.dp, vertical = 2.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(2.dp),
        ) {
            // The icon has no description because the label beside it carries the meaning.
            Icon(icon, contentDescription = null, modifier = Modifier.size(12.dp))
            Text(stringResource(labelRes), style = MaterialTheme.typography.labelSmall)
        }
    }
}
