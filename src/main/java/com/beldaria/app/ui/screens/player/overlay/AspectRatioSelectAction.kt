/*
 * Click callback that hands the chosen ratio to the selection handler before dismissing the
 * overlay.
 */
package com.beldaria.app.ui.screens.player.overlay

import com.beldaria.app.ui.screens.player.AspectRatio

internal class AspectRatioSelectAction(
    private val onSelectRatio: (AspectRatio) -> Unit,
    private val ratio: AspectRatio,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onSelectRatio(ratio)
        onDismiss()
    }
}
