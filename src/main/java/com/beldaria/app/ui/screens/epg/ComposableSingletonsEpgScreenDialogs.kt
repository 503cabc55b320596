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

internal object ComposableSingletonsEpgScreenDialogs {
  internal val watchLiveLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(text = stringResource(R.string.epg_watch_live))
  }

  internal val watchArchiveLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(text = stringResource(R.string.epg_watch_archive))
  }

  internal val recordOnceLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(text = stringResource(R.string.epg_schedule_recording))
  }

  internal val recordDailyLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(text = stringResource(R.string.epg_schedule_daily_recording))
  }

  internal val recordWeeklyLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(text = stringResource(R.string.epg_schedule_weekly_recording))
  }

  internal val cancelLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(text = stringResource(R.string.settings_cancel))
  }

  internal val clearOverrideLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(text = stringResource(R.string.epg_override_clear))
  }

  internal val overrideCancelLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(text = stringResource(R.string.settings_cancel))
  }
}
