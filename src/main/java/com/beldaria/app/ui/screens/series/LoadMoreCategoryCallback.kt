/*
 * Function object asking the view model to load more items of the selected category.
 */
package com.beldaria.app.ui.screens.series

class LoadMoreCategoryCallback(private val viewModel: SeriesViewModel) : () -> Unit {
    override fun invoke() { viewModel.loadMoreSelectedCategory() }
}
