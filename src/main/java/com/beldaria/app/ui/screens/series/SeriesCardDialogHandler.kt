/*
 * Long-click handler that shows the series dialog only outside reorder mode; in reorder mode it
 * does nothing.
 */
package com.beldaria.app.ui.screens.series

import com.beldaria.domain.model.Series

class SeriesCardDialogHandler(
    private val uiState: SeriesUiState,
    private val onShowDialog: (Series) -> Unit,
    private val series: Series
) : () -> Unit {
    override fun invoke() {
        if (!uiState.isReorderMode) {
            onShowDialog(series)
        }
    }
}
