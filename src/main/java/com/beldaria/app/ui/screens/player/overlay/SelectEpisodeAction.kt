/*
 * Zero-argument action that, when invoked, passes its stored episode to the onSelectEpisode
 * callback.
 */
package com.beldaria.app.ui.screens.player.overlay

import com.beldaria.domain.model.Episode

internal class SelectEpisodeAction(
    private val onSelectEpisode: (Episode) -> Unit,
    private val episode: Episode
) : () -> Unit {
    override fun invoke() {
        onSelectEpisode(episode)
    }
}
