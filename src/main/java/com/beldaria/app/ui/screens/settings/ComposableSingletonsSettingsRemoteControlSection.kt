/*
 * Holds one composable lambda, built once, that renders the string
 * settings_live_tv_quick_filters_remove as small accentRed label text. It is padded 12dp
 * horizontally and 6dp vertically.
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
import com.beldaria.app.ui.theme.accentRed

public object ComposableSingletonsSettingsRemoteControlSection {
    /**
     * The BoxScope receiver means the lambda can only be invoked inside a Box-scoped content slot.
     * It is held in a val on an object, so each use shares the same lambda instance.
     */
    internal val quickFilterRemoveLabel: @Composable BoxScope.() -> Unit = {
        Text(
            text = stringResource(R.string.settings_live_tv_quick_filters_remove),
            modifier = Modifier.padding(horizontal = 12.dp, vertical = 6.dp),
            color = accentRed,
            style = MaterialTheme.typography.labelSmall
        )
    }
}
