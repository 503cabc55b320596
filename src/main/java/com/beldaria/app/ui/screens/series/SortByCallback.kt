/*
 * Passes a chosen library sort order unchanged to the view model's sort setting.
 */
package com.beldaria.app.ui.screens.series

import com.beldaria.domain.model.LibrarySortBy

class SortByCallback(private val viewModel: SeriesViewModel) : (LibrarySortBy) -> Unit {
    override fun invoke(sortBy: LibrarySortBy) { viewModel.setSelectedLibrarySortBy(sortBy) }
}
