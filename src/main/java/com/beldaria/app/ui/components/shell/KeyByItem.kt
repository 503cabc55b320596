/*
 * Adapts an item-based key function to indices via items[index]; bad indices throw.
 */
package com.beldaria.app.ui.components.shell

internal class KeyByItem(
    private val key: (VodCategoryOption) -> Any,
    private val items: List<VodCategoryOption>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
