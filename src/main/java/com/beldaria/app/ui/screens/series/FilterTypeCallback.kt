/*
 * Passes a chosen library filter type straight to the view model, with no checks or changes
 * applied.
 */
package com.beldaria.app.ui.screens.series

import com.beldaria.domain.model.LibraryFilterType

class FilterTypeCallback(private val viewModel: SeriesViewModel) : (LibraryFilterType) -> Unit {
    override fun invoke(filterType: LibraryFilterType) { viewModel.setSelectedLibraryFilterType(filterType) }
}
