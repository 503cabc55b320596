/*
 * Maps a grid index to the key of the item at that index.
 */
package com.beldaria.app.ui.screens.series

class SeriesGridKeyProvider(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any {
    override fun invoke(index: Int) = key.invoke(items[index])
}
