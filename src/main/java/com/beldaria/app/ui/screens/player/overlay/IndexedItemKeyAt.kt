/*
 * Turns a key function of index and item into an index-only one by fetching the item at that
 * index.
 */
package com.beldaria.app.ui.screens.player.overlay

internal class IndexedItemKeyAt<T>(
    private val key: (Int, T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(
        index: Int,
    ): Any = key(
        index,
        items[index],
    )
}
