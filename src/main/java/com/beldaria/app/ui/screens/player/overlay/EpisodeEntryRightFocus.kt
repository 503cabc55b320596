/*
 * Points right-direction focus moves at the episode entry requester.
 */
package com.beldaria.app.ui.screens.player.overlay

import androidx.compose.ui.focus.FocusProperties
import androidx.compose.ui.focus.FocusRequester

internal class EpisodeEntryRightFocus(
    private val episodeEntryFocusRequester: FocusRequester,
) : (FocusProperties) -> Unit {
    override fun invoke(
        focusProperties: FocusProperties,
    ) {
        // Only the right direction is set here; other directions are left as they were.
        focusProperties.right = episodeEntryFocusRequester
    }
}
