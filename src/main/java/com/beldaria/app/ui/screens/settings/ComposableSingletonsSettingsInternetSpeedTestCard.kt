/*
 * Supplies the label content for the speed test card's two apply buttons. The text is read with
 * stringResource while composing, so it follows the current locale. Both labels share padding,
 * secondary color and the labelMedium style.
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
import com.beldaria.app.ui.theme.secondary

/**
 * Button labels used by the internet speed test card.
 */

internal val speedTestApplyWifiLabel: @Composable BoxScope.() -> Unit = {
    Text(
        stringResource(R.string.settings_speed_test_apply_wifi),
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
        color = secondary,
        style = MaterialTheme.typography.labelMedium
    )
}

/**
 * Matches the Wi-Fi label except for its string resource, so keep any styling change the same in
 * both.
 */
internal val speedTestApplyEthernetLabel: @Composable BoxScope.() -> Unit = {
    Text(
        stringResource(R.string.settings_speed_test_apply_ethernet),
        modifier = Modifier.padding(horizontal = 14.dp, vertical = 10.dp),
        color = secondary,
        style = MaterialTheme.typography.labelMedium
    )
}
