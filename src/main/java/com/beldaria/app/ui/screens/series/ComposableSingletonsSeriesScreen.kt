/*
 * Holds the series grid's loading and empty cells as composable lambdas stored in an object, so
 * the same instances are reused across recompositions instead of being rebuilt. Each cell is meant
 * to fill a grid item slot.
 */
package com.beldaria.app.ui.screens.series

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.beldaria.app.R
import com.beldaria.app.ui.components.shell.AppMessageState

internal object ComposableSingletonsSeriesScreen {
    /**
     * The fixed 320 dp height gives the grid a visible area while loading instead of shrinking to
     * the spinner's size; the spinner is centred across the full width.
     */
    val loadingItem: @Composable LazyGridItemScope.() -> Unit = @Composable {
        Box(
            modifier = Modifier.fillMaxWidth().height(320.dp),
            contentAlignment = Alignment.Center
        ) {
            CircularProgressIndicator(color = Color.White)
        }
    }

    /**
     * Shown when a category has no series; it reuses the shared message state with a title and a
     * body string.
     */
    val emptyItem: @Composable LazyGridItemScope.() -> Unit = @Composable {
        AppMessageState(
            title = stringResource(R.string.series_no_found),
            message = stringResource(R.string.vod_classic_empty_category)
        )
    }
}
