/*
 * Draws one cell of the series grid. It takes the item at the given index, works out its lock and
 * drag status, and renders a SeriesCard at full cell width with a 2:3 aspect ratio. Click and
 * long-click behaviour goes to SeriesCardClickHandler and SeriesCardDialogHandler. All cells share
 * one drag state holder, so a click on one card changes which card every cell shows as dragged.
 */
package com.beldaria.app.ui.screens.series

import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.beldaria.app.ui.components.SeriesCard
import com.beldaria.domain.model.Series

class SeriesGridItemContent(
    private val items: List<Any>,
    private val isSeriesLocked: (Series) -> Boolean,
    private val uiState: SeriesUiState,
    private val onProtectedSeriesClick: (Long) -> Unit,
    private val onSeriesClick: (Long) -> Unit,
    private val onShowDialog: (Series) -> Unit,
    private val draggingSeriesState: MutableState<Series?>
) : @Composable LazyGridItemScope.(Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyGridItemScope, index: Int) {
        // The cast assumes each index given to this content holds a Series; any other item type
        // throws ClassCastException.
        val series = items[index] as Series
        val locked = isSeriesLocked(series)
        // Series equality decides which card is dragged. Reading the state here makes the cell
        // recompose when the selection changes.
        val isDraggingThis = draggingSeriesState.value == series
        val isReorderMode = uiState.isReorderMode

        SeriesCard(
            series = series,
            onClick = remember(uiState, isDraggingThis, series, locked, onProtectedSeriesClick, onSeriesClick) {
                // A new handler is built only when a remember key changes. The drag state holder
                // is not a key because the handler writes to that same object.
                SeriesCardClickHandler(
                    uiState = uiState,
                    isDraggingThis = isDraggingThis,
                    series = series,
                    isLocked = locked,
                    onProtectedSeriesClick = onProtectedSeriesClick,
                    onSeriesClick = onSeriesClick,
                    draggingSeriesState = draggingSeriesState
                )
            },
            modifier = Modifier.fillMaxWidth().aspectRatio(2f / 3f),
            onLongClick = remember(uiState, onShowDialog, series) {
                // Rebuilt only when the UI state, dialog callback or series changes.
                SeriesCardDialogHandler(
                    uiState = uiState,
                    onShowDialog = onShowDialog,
                    series = series
                )
            },
            isLocked = locked,
            isInReorderMode = isReorderMode,
            isDragging = isDraggingThis
        )
    }
}
