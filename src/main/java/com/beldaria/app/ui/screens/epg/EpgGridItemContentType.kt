/*
 * Returns a null content type for every row, reading items[i] first, so an out-of-range index
 * throws.
 */
package com.beldaria.app.ui.screens.epg

import com.beldaria.domain.model.Channel

internal class EpgGridItemContentType(
    private val items: List<Channel>,
) : (Int) -> Any? {
    override fun invoke(i: Int): Any? {
        items[i]
        return null
    }
}
