/*
 * Renders one format row by index. It labels the row with the option's label, attaches a
 * remembered StreamFormatSelectionAction as the click handler and never marks the row selected.
 * Only the row at index 0 gets the shared FocusRequester.
 */
package com.beldaria.app.ui.screens.player.overlay

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester

import com.beldaria.domain.model.ChannelQualityOption

class StreamFormatItemContent(
    private val items: List<ChannelQualityOption>,
    private val onSelectFormat: (String) -> Unit,
    private val onDismiss: () -> Unit,
    private val firstItemFocusRequester: FocusRequester
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val option = items[index]
        val label = option.label
        // Keyed on the option and both callbacks, so a recomposition with the same inputs keeps
        // the same action instance.
        val action = remember(onSelectFormat, option, onDismiss) {
            StreamFormatSelectionAction(
                onSelectFormat = onSelectFormat,
                option = option,
                onDismiss = onDismiss
            )
        }
        // Focus goes by position, so whichever option sits first in items receives
        // firstItemFocusRequester.
        TrackSelectionItem(
            label = label,
            isSelected = false,
            onClick = action,
            modifier = if (index == 0) Modifier.focusRequester(firstItemFocusRequester) else Modifier
        )
    }
}
