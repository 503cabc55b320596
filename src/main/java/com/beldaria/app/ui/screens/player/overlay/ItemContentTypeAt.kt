package com.beldaria.app.ui.screens.player.overlay

internal class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<*>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // The index must lie within items; otherwise this throws IndexOutOfBoundsException.
        return contentType(items[index])
    }
}
