/*
 * Supplies two fixed lambdas for lazy grid items: a centered progress spinner and a message built
 * from the no-movies and empty-category strings. Both are built once and shared by every use.
 */
package com.beldaria.app.ui.screens.movies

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

internal object ComposableSingletonsMoviesScreen {
    val loadingItem: @Composable LazyGridItemScope.() -> Unit = @Composable {
        // Full width and a fixed 320dp height give the spinner a fixed area to center in.
        Box(modifier = Modifier.fillMaxWidth().height(320.dp), contentAlignment = Alignment.Center) {
            CircularProgressIndicator(color = Color.White)
        }
    }

    /**
     * Title and description both come from string resources, so they follow the device locale.
     */
    val emptyItem: @Composable LazyGridItemScope.() -> Unit = @Composable {
        AppMessageState(
            title = stringResource(id = R.string.movies_no_found),
            description = stringResource(id = R.string.vod_classic_empty_category)
        )
    }
}
