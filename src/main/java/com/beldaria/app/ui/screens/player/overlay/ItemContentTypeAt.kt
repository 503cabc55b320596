/*
 * Content-type lookup by index that takes the item at that position in items and returns
 * contentType for it, throwing if the index is out of range.
 */
package com.beldaria.app.ui.screens.player.overlay

internal class ItemContentTypeAt<T>(
    private val contentType: (T) -> Any?,
    private val items: List<T>,
) : (Int) -> Any? {
    override fun invoke(
        index: Int,
    ): Any? = contentType(
        items[index],
    )
}
