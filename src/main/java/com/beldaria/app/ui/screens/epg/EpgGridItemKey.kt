/*
 * Builds each row's key by passing the index and its channel to the supplied key function.
 */
package com.beldaria.app.ui.screens.epg

import com.beldaria.domain.model.Channel

internal class EpgGridItemKey(
    private val key: (Int, Any?) -> Any,
    private val items: List<Channel>,
) : (Int) -> Any {
    override fun invoke(i: Int): Any = key(i, items[i])
}
