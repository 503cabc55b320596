/*
 * Renders an optional title and subtitle above a horizontally scrolling row of pill-shaped chips
 * for TV focus navigation, and highlights the chip whose key equals the selected key.
 * SelectionChipRow turns SelectionChip data into ChipRowItem entries, binding each chip's key into
 * the onChipSelected callback, then passes them to ChipRowSection for drawing. Each chip plays a
 * select sound before running its click action, and plays a navigate sound when it gains focus.
 * Selection state belongs to the caller: the row only compares keys and reports clicks.
 */
package com.beldaria.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Surface
import androidx.tv.material3.Text
import com.beldaria.app.ui.interaction.mouseClickable
import com.beldaria.app.ui.interaction.rememberTvInteractionSounds
import com.beldaria.app.ui.theme.focusBorder
import com.beldaria.app.ui.theme.onSurface
import com.beldaria.app.ui.theme.onSurfaceDim
import com.beldaria.app.ui.theme.primary
import com.beldaria.app.ui.theme.surfaceElevated
import com.beldaria.app.ui.theme.surfaceHighlight

@Composable
fun SelectionChipRow(
    title: String,
    chips: List<SelectionChip>,
    selectedKey: String?,
    onChipSelected: (String) -> Unit,
    modifier: Modifier = Modifier,
    subtitle: String? = null,
    contentPadding: PaddingValues = PaddingValues(horizontal = 24.dp),
) {
    // Each lambda captures its own chip's key, so clicking a chip passes that key to
    // onChipSelected. The list and its lambdas are rebuilt on every recomposition.
    val items = chips.map { chip ->
        ChipRowItem(
            key = chip.key,
            label = chip.label,
            supportingText = chip.supportingText,
            onClick = { onChipSelected(chip.key) },
        )
    }

    ChipRowSection(
        chips = items,
        selectedKey = selectedKey,
        modifier = modifier,
        title = title,
        subtitle = subtitle,
        contentPadding = contentPadding,
    )
}

/**
 * The padding parameters are plain Ints converted to dp where they are used.
 * labelHorizontalPadding applies only to the title and subtitle, while contentPadding insets the
 * scrolling chips.
 */
@Composable
fun ChipRowSection(
    chips: List<ChipRowItem>,
    selectedKey: String?,
    modifier: Modifier = Modifier,
    title: String? = null,
    subtitle: String? = null,
    labelHorizontalPadding: Int = 24,
    contentPadding: PaddingValues = PaddingValues(horizontal = 24.dp),
    chipHorizontalPadding: Int = 16,
    supportingTextStyle: TextStyle = MaterialTheme.typography.bodySmall,
    supportingTextMaxLines: Int = Int.MAX_VALUE,
    focusedContainerBoostWhenSelected: Boolean = false,
) {
    // With an empty list the whole section is skipped, including the title and subtitle, so
    // nothing takes up space.
    if (chips.isEmpty()) return

    val interactionSounds = rememberTvInteractionSounds()

    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(vertical = 6.dp)
            .suppressParentVerticalScroll(),
    ) {
        // A null or whitespace-only title, such as "  ", produces no header text.
        if (!title.isNullOrBlank()) {
            Text(
                text = title,
                style = MaterialTheme.typography.labelMedium,
                color = onSurfaceDim,
                modifier = Modifier.padding(horizontal = labelHorizontalPadding.dp),
            )
        }
        if (!subtitle.isNullOrBlank()) {
            Text(
                text = subtitle,
                style = MaterialTheme.typography.bodySmall,
                color = onSurfaceDim,
                modifier = Modifier.padding(horizontal = labelHorizontalPadding.dp, vertical = 2.dp),
            )
        }

        LazyRow(
            contentPadding = contentPadding,
            horizontalArrangement = Arrangement.spacedBy(10.dp),
        ) {
            // Item keys let per-chip remembered state (wasFocused, the focus requester) follow the
            // right chip when the list changes. LazyRow does not allow duplicate keys, so chip
            // keys must be unique.
            items(
                count = chips.size,
                key = { chips[it].key },
                contentType = { "selection_chip" },
            ) { index ->
                val chip = chips[index]
                // A null selectedKey matches no chip, so no chip is highlighted.
                val selected = chip.key == selectedKey
                // The action is rebuilt only when the sounds object or the chip item changes. The
                // select sound always plays before the chip's own handler runs.
                val onClick = remember(interactionSounds, chip) {
                    {
                        interactionSounds.playSelect()
                        chip.onClick()
                    }
                }
                // Tracks the previous focus state so the navigate sound plays only when focus is gained.
                var wasFocused by remember(chip.key) { mutableStateOf(false) }
                // A single requester per key is shared by focusRequester and mouseClickable, so
                // the mouse path can move focus to this chip.
                val chipFocusRequester = remember(chip.key) { FocusRequester() }
                Surface(
                    onClick = onClick,
                    colors = ClickableSurfaceDefaults.colors(
                        containerColor = if (selected) primary.copy(alpha = 0.18f) else surfaceElevated,
                        contentColor = if (selected) primary else onSurface,
                        focusedContainerColor = if (selected && focusedContainerBoostWhenSelected) {
                            primary.copy(alpha = 0.28f)
                        } else {
                            surfaceHighlight
                        },
                        focusedContentColor = onSurface,
                    ),
                    shape = ClickableSurfaceDefaults.shape(shape = RoundedCornerShape(999.dp)),
                    border = ClickableSurfaceDefaults.border(
                        focusedBorder = Border(
                            border = BorderStroke(2.dp, focusBorder),
                            shape = RoundedCornerShape(999.dp),
                        ),
                    ),
                    scale = ClickableSurfaceDefaults.scale(focusedScale = 1.0f),
                    modifier = Modifier
                        .focusRequester(chipFocusRequester)
                        .mouseClickable(
                            focusRequester = chipFocusRequester,
                            onClick = onClick,
                        )
                        .onFocusChanged {
                            // For example, a false-to-true focus change plays one sound, while a
                            // repeated true callback plays none. Losing focus resets the flag, so
                            // the next focus gain plays the sound again.
                            if (it.isFocused && !wasFocused) interactionSounds.playNavigate()
                            wasFocused = it.isFocused
                        },
                ) {
                    Column(
                        modifier = Modifier.padding(
                            horizontal = chipHorizontalPadding.dp,
                            vertical = 10.dp,
                        ),
                        verticalArrangement = Arrangement.spacedBy(2.dp),
                    ) {
                        // The label is held to one ellipsized line. The supporting text is capped
                        // by supportingTextMaxLines, which by default allows unlimited lines.
                        Text(
                            text = chip.label,
                            style = MaterialTheme.typography.labelLarge,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                        )
                        val supporting = chip.supportingText
                        if (!supporting.isNullOrBlank()) {
                            Text(
                                text = supporting,
                                style = supportingTextStyle,
                                maxLines = supportingTextMaxLines,
                                overflow = TextOverflow.Ellipsis,
                                color = onSurfaceDim,
                            )
                        }
                    }
                }
            }
        }
    }
}
