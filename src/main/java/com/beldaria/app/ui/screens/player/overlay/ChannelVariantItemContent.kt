/*
 * Renders one row of the channel variant list from the variant at the given index, labelled by
 * buildVariantSelectionLabel. The row is marked selected when its raw channel id equals the
 * channel's selectedVariantId. Clicking reports that id and then dismisses, in that order.
 */
package com.beldaria.app.ui.screens.player.overlay

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import com.beldaria.domain.model.Channel
import com.beldaria.domain.model.LiveChannelVariant

internal class ChannelVariantItemContent(
    private val items: List<LiveChannelVariant>,
    private val channel: Channel,
    private val onSelectVariant: (Long) -> Unit,
    private val onDismiss: () -> Unit,
    private val initiallyFocusedVariantId: Long?,
    private val firstItemFocusRequester: FocusRequester,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
            val variant = items[index]
            val label = buildVariantSelectionLabel(variant)
            TrackSelectionItem(
                label = label,
                isSelected = variant.rawChannelId == channel.selectedVariantId,
                onClick = ChannelVariantSelectAction(onSelectVariant, variant, onDismiss),
                isError = false,
                modifier = if (
                    initiallyFocusedVariantId != null &&
                    variant.rawChannelId == initiallyFocusedVariantId
                ) {
                    // Only the row whose id matches initiallyFocusedVariantId gets the requester,
                    // and it need not be the first row. When that id is null or matches no
                    // variant, no row carries it.
                    Modifier.focusRequester(firstItemFocusRequester)
                } else {
                    Modifier
                },
            )
    }
}
