/*
 * Holds the close-button label as a BoxScope-receiver lambda on an object, so one instance is
 * reused across recompositions. It shows the localized close string in white with 18 dp horizontal
 * and 10 dp vertical padding.
 */
package com.beldaria.app.ui.screens.player.overlay

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text

import com.beldaria.app.R

internal object PlayerControlsChromeComposables {
    val playerCloseLabel: @Composable BoxScope.() -> Unit = {
        Text(
            text = stringResource(R.string.player_close),
            modifier = Modifier.padding(horizontal = 18.dp, vertical = 10.dp),
            color = Color.White
        )
    }
}
