/*
 * Holds fixed composable lambdas for the movie detail screen. The row-scoped ones fill button
 * slots with localized labels, and the lazy-item-scoped ones draw the headers for the cast and
 * related sections. Each is a val on an object, so it is built once and shared by every use.
 */
package com.beldaria.app.ui.screens.movies

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import com.beldaria.app.R
import com.beldaria.app.ui.design.AppColors

internal object ComposableSingletonsMovieDetailScreen {
    val backButtonContent: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(
            id = R.string.movie_detail_back
        ))
    }

    /**
     * Headers take AppColors.textPrimary and the titleMedium style, while the button labels keep
     * the Text defaults from their scope.
     */
    val castSectionHeader: @Composable LazyItemScope.() -> Unit = @Composable {
        Text(text = stringResource(
            id = R.string.movie_detail_cast_section
        ), color = AppColors.textPrimary, style = MaterialTheme.typography.titleMedium)
    }

    /**
     * Uses the same styling as the cast header, so both section titles match.
     */
    val relatedSectionHeader: @Composable LazyItemScope.() -> Unit = @Composable {
        Text(text = stringResource(
            id = R.string.movie_detail_related
        ), color = AppColors.textPrimary, style = MaterialTheme.typography.titleMedium)
    }

    val copyStreamUrlButtonContent: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(
            id = R.string.stream_url_copy
        ))
    }

    val downloadButtonContent: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(
            id = R.string.download_button_label
        ))
    }

    val trailerButtonContent: @Composable RowScope.() -> Unit = @Composable {
        Text(text = stringResource(
            id = R.string.movie_detail_trailer
        ))
    }
}
