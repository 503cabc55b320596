package com.beldaria.app.ui.screens.player.overlay

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

// Moving left from the first episode returns focus to the selected season.
internal class EpisodeFocusLeft(
    private val index: Int,
    private val selectedSeasonFocusRequester: FocusRequester
) : (FocusProperties) -> Unit {
    override fun invoke(focusProperties: FocusProperties) {
        // Other indices keep default left focus and never jump back to the season list.
        if (index == 0) {
            focusProperties.left = selectedSeasonFocusRequester
        }
    }
}
