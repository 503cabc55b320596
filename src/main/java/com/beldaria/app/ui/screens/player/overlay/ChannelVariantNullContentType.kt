/*
 * Content-type lookup that always gives null, yet reads items[index], so an out-of-range index
 * still throws.
 */
package com.beldaria.app.ui.screens.player.overlay

import com.beldaria.domain.model.LiveChannelVariant

internal class ChannelVariantNullContentType(
    private val items: List<LiveChannelVariant>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = null.also { items[index] }
}
