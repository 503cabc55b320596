/*
 * Turns a key function of index and variant into an index-only one by fetching the variant at that
 * index.
 */
package com.beldaria.app.ui.screens.player.overlay

import com.beldaria.domain.model.LiveChannelVariant

internal class ChannelVariantKeyAt(
    private val key: (Int, LiveChannelVariant) -> Any,
    private val items: List<LiveChannelVariant>,
) : (Int) -> Any {
    override fun invoke(
        index: Int,
    ): Any = key(
        index,
        items[index],
    )
}
