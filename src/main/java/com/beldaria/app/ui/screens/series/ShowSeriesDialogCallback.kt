/*
 * Forwards a series to the view model so its dialog is shown.
 */
package com.beldaria.app.ui.screens.series

import com.beldaria.domain.model.Series

class ShowSeriesDialogCallback(private val viewModel: SeriesViewModel) : (Series) -> Unit {
    override fun invoke(series: Series) { viewModel.onShowDialog(series) }
}
