/*
 * Content type function that returns null for every item, so all items share one type.
 */
package com.beldaria.app.ui.screens.series

object SeriesGridNullContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
