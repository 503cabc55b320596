/*
 * Adapts an item-based content-type function to indices by looking up items[index].
 */
package com.beldaria.app.ui.components.shell

internal class ContentTypeByItem(
    private val contentType: (VodCategoryOption) -> Any?,
    private val items: List<VodCategoryOption>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
