/*
 * Zero-argument action that writes this season's number into the shared selectedSeasonNumber
 * state, so Compose code reading that value recomposes.
 */
package com.beldaria.app.ui.screens.player.overlay

import androidx.compose.runtime.MutableState
import com.beldaria.domain.model.Season

internal class SelectSeasonAction(
    private val season: Season,
    private val selectedSeasonNumber: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        selectedSeasonNumber.value = season.seasonNumber
    }
}
