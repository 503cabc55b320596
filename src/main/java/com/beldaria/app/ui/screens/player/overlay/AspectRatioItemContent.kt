/*
 * Renders one row of the aspect ratio list as a selection item showing the ratio's modeName,
 * marked selected when it equals selectedRatio. A click reports the ratio to onSelectRatio and
 * then dismisses.
 */
package com.beldaria.app.ui.screens.player.overlay

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import com.beldaria.app.ui.screens.player.AspectRatio
import kotlin.enums.EnumEntries

internal class AspectRatioItemContent(
    private val items: List<AspectRatio>,
    private val selectedRatio: AspectRatio,
    private val onSelectRatio: (AspectRatio) -> Unit,
    private val onDismiss: () -> Unit,
    private val ratioOptions: EnumEntries<AspectRatio>,
    private val firstItemFocusRequester: FocusRequester,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
            val ratio = items[index]
            TrackSelectionItem(
                label = ratio.modeName,
                isSelected = ratio == selectedRatio,
                onClick = AspectRatioSelectAction(onSelectRatio, ratio, onDismiss),
                isError = false,
                modifier = if (ratio == ratioOptions.first()) {
                    // The requester goes on whichever row holds ratioOptions.first(), not on index
                    // 0. If items lists that entry last, the last row gets it, and if it is
                    // absent, no row does.
                    Modifier.focusRequester(firstItemFocusRequester)
                } else {
                    Modifier
                },
            )
    }
}
