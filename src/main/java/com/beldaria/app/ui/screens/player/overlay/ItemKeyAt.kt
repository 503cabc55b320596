/*
 * Index-based key lookup that fetches the item at the index and passes it to the key function.
 */
package com.beldaria.app.ui.screens.player.overlay

internal class ItemKeyAt<T>(
    private val key: (T) -> Any,
    private val items: List<T>,
) : (Int) -> Any {
    override fun invoke(
        index: Int,
    ): Any = key(
        items[index],
    )
}
