/*
 * Function object asking the view model to switch to browsing the full library.
 */
package com.beldaria.app.ui.screens.series

class FullLibraryBrowseCallback(private val viewModel: SeriesViewModel) : () -> Unit {
    override fun invoke() { viewModel.selectFullLibraryBrowse() }
}
