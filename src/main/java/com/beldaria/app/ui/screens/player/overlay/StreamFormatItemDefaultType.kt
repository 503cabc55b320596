/*
 * Gives every format row the same null content type.
 */
package com.beldaria.app.ui.screens.player.overlay

import com.beldaria.domain.model.ChannelQualityOption

/* Anonymous contentType lambda for the format list: no content type */
class StreamFormatItemDefaultType(
    private val items: List<ChannelQualityOption>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The discarded read still throws IndexOutOfBoundsException for an index outside items.
        items[index]
        return null
    }
}
