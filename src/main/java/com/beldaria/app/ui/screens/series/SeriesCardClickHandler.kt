/*
 * Click behaviour for one series card. In reorder mode a click toggles which series is being
 * dragged. Otherwise it opens the series, using the protected callback when it is locked.
 */
package com.beldaria.app.ui.screens.series

import androidx.compose.runtime.MutableState

import com.beldaria.domain.model.Series

class SeriesCardClickHandler(
    private val uiState: SeriesUiState,
    private val isDraggingThis: Boolean,
    private val series: Series,
    private val isLocked: Boolean,
    private val onProtectedSeriesClick: (Long) -> Unit,
    private val onSeriesClick: (Long) -> Unit,
    private val draggingSeriesState: MutableState<Series?>
) : () -> Unit {
    override fun invoke() {
        if (uiState.isReorderMode) {
            // Clicking the card that is already dragged clears the selection; clicking any other
            // card makes it the dragged one.
            draggingSeriesState.value = if (isDraggingThis) null else series
        } else {
            if (isLocked) onProtectedSeriesClick(series.id) else onSeriesClick(series.id)
        }
    }
}
