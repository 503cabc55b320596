/* GENERATED FILE. DO NOT EDIT. */
@file:Suppress(
  "ClassName",
  "RedundantVisibilityModifier",
  "LocalVariableName",
  "RemoveExplicitTypeArguments",
  "NOTHING_TO_INLINE",
  "PrivatePropertyName",
  "RedundantNullableReturnType",
  "RedundantSemicolon",
  "RedundantSuppression",
  "RemoveEmptyPrimaryConstructor",
  "RemoveRedundantQualifierName",
  "RemoveSingleExpressionStringTemplate",
  "SpellCheckingInspection",
  "UnnecessaryVal",
  "UnusedImport",
  "unused",
)

package com.beldaria.app.ui.screens.epg

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.tv.material3.Text
import com.beldaria.app.R

internal object `ComposableSingletons$EpgScreenDialogsKt` {
  internal val `lambda$1120178801`: @Composable RowScope.() -> Unit = @Composable {
    Text(text = stringResource(R.string.epg_watch_live))
  }

  internal val `lambda$1719880972`: @Composable RowScope.() -> Unit = @Composable {
    Text(text = stringResource(R.string.epg_watch_archive))
  }

  internal val `lambda$-1788486204`: @Composable RowScope.() -> Unit = @Composable {
    Text(text = stringResource(R.string.epg_schedule_recording))
  }

  internal val `lambda$2050648517`: @Composable RowScope.() -> Unit = @Composable {
    Text(text = stringResource(R.string.epg_schedule_daily_recording))
  }

  internal val `lambda$1594815942`: @Composable RowScope.() -> Unit = @Composable {
    Text(text = stringResource(R.string.epg_schedule_weekly_recording))
  }

  internal val `lambda$1718312425`: @Composable RowScope.() -> Unit = @Composable {
    Text(text = stringResource(R.string.settings_cancel))
  }

  internal val `lambda$1038703626`: @Composable RowScope.() -> Unit = @Composable {
    Text(text = stringResource(R.string.epg_override_clear))
  }

  internal val `lambda$87972335`: @Composable RowScope.() -> Unit = @Composable {
    Text(text = stringResource(R.string.settings_cancel))
  }
}
