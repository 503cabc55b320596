package com.beldaria.app.ui.screens.movies

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import com.beldaria.app.R
import com.beldaria.app.ui.design.AppColors

/**
 * This is the same back label as on the cast screen, but it is a separate value in this file.
 */
internal val `lambda$-1444414261`: @Composable() (RowScope.() -> Unit) = @Composable()
    {
    Text(text = stringResource(
          id = R.string.movie_detail_back
          ))
  }

/**
 * This is the cast section header, placed as a lazy list item. The colour and titleMedium style
 * match the related header below.
 */
internal val `lambda$1797302358`: @Composable() (LazyItemScope.() -> Unit) = @Composable()
    {
    Text(text = stringResource(
          id = R.string.movie_detail_cast_section
          ), color = AppColors.TextPrimary, style = MaterialTheme.typography.titleMedium)
  }

/**
 * This header is styled the same as the cast header so the two sections look alike.
 */
internal val `lambda$1516428365`: @Composable() (LazyItemScope.() -> Unit) = @Composable()
    {
    Text(text = stringResource(
          id = R.string.movie_detail_related
          ), color = AppColors.TextPrimary, style = MaterialTheme.typography.titleMedium)
  }

/**
 * The RowScope receiver lets this fill a button's content slot.
 */
internal val `lambda$-791698230`: @Composable() (RowScope.() -> Unit) = @Composable()
    {
    Text(text = stringResource(
          id = R.string.stream_url_copy
          ))
  }

internal val `lambda$1631407337`: @Composable() (RowScope.() -> Unit) = @Composable()
    {
    Text(text = stringResource(
          id = R.string.download_button_label
          ))
  }

internal val `lambda$956816934`: @Composable() (RowScope.() -> Unit) = @Composable()
    {
    Text(text = stringResource(
          id = R.string.movie_detail_trailer
          ))
  }
