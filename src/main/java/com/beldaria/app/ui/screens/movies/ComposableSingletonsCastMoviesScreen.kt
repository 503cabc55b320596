package com.beldaria.app.ui.screens.movies

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.tv.material3.Text

import com.beldaria.app.R

/**
 * The label is resolved on each composition, so it follows the active locale.
 */
internal val `lambda$-1895460578`: @Composable() (RowScope.() -> Unit) = @Composable()
    {
    Text(text = stringResource(
          id = R.string.movie_detail_back
          ))
  }
