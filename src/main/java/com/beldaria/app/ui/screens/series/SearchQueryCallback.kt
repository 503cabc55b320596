/*
 * Forwards every search text change unchanged to the view model's search query.
 */
package com.beldaria.app.ui.screens.series

class SearchQueryCallback(private val viewModel: SeriesViewModel) : (String) -> Unit {
    override fun invoke(query: String) { viewModel.setSearchQuery(query) }
}
