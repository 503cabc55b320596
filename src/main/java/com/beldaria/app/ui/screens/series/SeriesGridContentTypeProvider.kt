/*
 * Maps a grid index to the content type of the item at that index.
 */
package com.beldaria.app.ui.screens.series

class SeriesGridContentTypeProvider(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int) = contentType.invoke(items[index])
}
