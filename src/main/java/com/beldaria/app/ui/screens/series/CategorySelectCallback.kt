/*
 * Forwards a chosen category id to the view model's selection; null passes through unchanged.
 */
package com.beldaria.app.ui.screens.series

class CategorySelectCallback(private val viewModel: SeriesViewModel) : (String?) -> Unit {
    override fun invoke(catId: String?) { viewModel.selectCategory(catId) }
}
