/*
 * Click callback that first passes the variant's raw channel id to the selection handler, then
 * dismisses the overlay.
 */
package com.beldaria.app.ui.screens.player.overlay

import com.beldaria.domain.model.LiveChannelVariant

internal class ChannelVariantSelectAction(
    private val onSelectVariant: (Long) -> Unit,
    private val variant: LiveChannelVariant,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onSelectVariant(variant.rawChannelId)
        onDismiss()
    }
}
