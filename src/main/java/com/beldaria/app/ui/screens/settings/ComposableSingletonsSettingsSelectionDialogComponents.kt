/*
 * Holds one composable lambda that renders the settings_cancel string as a primary-colored
 * labelMedium text. It is padded 14dp horizontally and 9dp vertically for a Box-scoped button
 * slot.
 */
package com.beldaria.app.ui.screens.settings

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text

import com.beldaria.app.R
import com.beldaria.app.ui.theme.primary

public object ComposableSingletonsSettingsSelectionDialogComponents {
    /**
     * The text lives in the same string resource as cancelButtonLabel in the dialogs object, but
     * it uses different color, padding and style.
     */
    internal val cancelLabel: @Composable BoxScope.() -> Unit = {
        Text(
            text = stringResource(R.string.settings_cancel),
            modifier = Modifier.padding(horizontal = 14.dp, vertical = 9.dp),
            color = primary,
            style = MaterialTheme.typography.labelMedium
        )
    }
}
