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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.beldaria.app.R
import com.beldaria.app.ui.theme.onSurface
import com.beldaria.app.ui.theme.primary

internal object `ComposableSingletons$EpgScreenKt` {
  internal val `lambda$1187348162`: @Composable RowScope.() -> Unit = @Composable {
    Text(text = stringResource(R.string.epg_recording_conflict_replace),
        color = primary)
  }

  internal val `lambda$71380036`: @Composable RowScope.() -> Unit = @Composable {
    Text(text = stringResource(R.string.epg_recording_conflict_cancel), color =
        onSurface)
  }

  internal val `lambda$1007823497`: @Composable () -> Unit = @Composable {
    Text(text = stringResource(R.string.epg_recording_conflict_title), color =
        onSurface)
  }
}
