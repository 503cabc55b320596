/*
 * Holds the series detail screen's button labels as composable lambdas in an object, so each
 * lambda is created once and the same instance is passed on every recomposition. Each one renders
 * a single Text from a string resource, so the label follows the device locale.
 */
package com.beldaria.app.ui.screens.series

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.tv.material3.Text

import com.beldaria.app.R

internal object ComposableSingletonsSeriesDetailScreen {
    val backButtonContent: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = stringResource(R.string.series_detail_back)
        )
    }

    val copyStreamUrlButtonContent: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = stringResource(R.string.stream_url_copy)
        )
    }

    val downloadButtonContent: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = stringResource(R.string.download_button_label)
        )
    }

    val episodeCopyStreamUrlButtonContent: @Composable RowScope.() -> Unit = @Composable {
        Text(
            text = stringResource(R.string.stream_url_copy)
        )
    }
}
