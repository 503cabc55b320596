/*
 * Adapts a key function that takes both position and option to the index-based key lookup of the
 * format list.
 */
package com.beldaria.app.ui.screens.player.overlay

import com.beldaria.domain.model.ChannelQualityOption

/* Anonymous key lambda for the format list */
class StreamFormatItemKey(
    private val key: (Int, ChannelQualityOption) -> Any,
    private val items: List<ChannelQualityOption>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(index, items[index])
}
