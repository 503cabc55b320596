/*
 * Forwards a category id to the view model's category options request.
 */
package com.beldaria.app.ui.screens.series

class CategoryOptionsCallback(private val viewModel: SeriesViewModel) : (String) -> Unit {
    override fun invoke(categoryId: String) { viewModel.showCategoryOptions(categoryId) }
}
