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

/**
 * Button label for unlocking adult content in the Live TV settings.
 */

internal val unlockAdultContentLabel: @Composable BoxScope.() -> Unit = {
    Text(
        stringResource(R.string.settings_unlock_adult_content),
        modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
        style = MaterialTheme.typography.labelMedium
    )
}
