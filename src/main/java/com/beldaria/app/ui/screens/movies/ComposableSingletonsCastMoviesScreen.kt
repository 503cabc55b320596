/*
 * Keeps one fixed composable lambda that draws the localized back label in a row-scoped button
 * slot.
 */
package com.beldaria.app.ui.screens.movies

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.tv.material3.Text

import com.beldaria.app.R

internal object ComposableSingletonsCastMoviesScreen {
    /**
     * Built once, so every use shares this same instance.
     */
    val backButtonContent: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(
            id = R.string.movie_detail_back
        ))
    }
}
