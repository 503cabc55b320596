/*
 * Key handler for reorder mode that acts only on the down action of the Back key while the held UI
 * state reports reorder mode. It returns true so that event is consumed; every other event returns
 * false and is left for other handlers.
 */
package com.beldaria.app.ui.screens.series

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEvent

import com.beldaria.domain.model.Series

class KeyDismissReorderHandler(
    private val uiState: SeriesUiState,
    private val onDismissReorder: () -> Unit,
    private val draggingSeriesState: MutableState<Series?>
) : (KeyEvent) -> Boolean {
    // Back key pressed while reordering clears the dragged series and leaves reorder mode
    override fun invoke(keyEvent: KeyEvent) = keyEvent.nativeKeyEvent.let { event ->
        if (uiState.isReorderMode && event.action == android.view.KeyEvent.ACTION_DOWN && event.keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            // The drag selection is cleared as well as leaving the mode, so no card stays marked
            // as dragged afterwards.
            draggingSeriesState.value = null
            onDismissReorder()
            true
        } else false
    }
}
