/*
 * Function object that tells the view model to leave category reorder mode.
 */
package com.beldaria.app.ui.screens.series

class ExitCategoryReorderCallback(private val viewModel: SeriesViewModel) : () -> Unit {
    override fun invoke() { viewModel.exitCategoryReorderMode() }
}
