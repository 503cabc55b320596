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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.beldaria.app.R
import com.beldaria.app.ui.theme.onSurface
import com.beldaria.app.ui.theme.primary

internal object ComposableSingletonsEpgScreen {
  internal val replaceButtonLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(text = stringResource(R.string.epg_recording_conflict_replace),
        color = primary)
  }

  internal val cancelButtonLabel: @Composable RowScope.() -> Unit = @Composable {
    Text(text = stringResource(R.string.epg_recording_conflict_cancel), color =
        onSurface)
  }

  internal val conflictTitle: @Composable () -> Unit = @Composable {
    Text(text = stringResource(R.string.epg_recording_conflict_title), color =
        onSurface)
  }
}
