/*
 * Holds button-label lambdas for the player's timer, resume and auto-play prompts. The two timer
 * labels take a RowScope receiver and pass only the bare string, so their look comes from the
 * composable that hosts them. The other four take a BoxScope receiver, fill the width and center
 * white text. resumeLabel and playNowLabel are bold while resumeStartOverLabel and cancelLabel are
 * not; the resume labels use 12 dp of vertical padding and the auto-play labels use 10 dp.
 */
package com.beldaria.app.ui.screens.player.overlay

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text

import com.beldaria.app.R

internal object PlayerSystemOverlaysComposables {
    /**
     * With no color or style given, Text takes LocalContentColor and LocalTextStyle from the
     * enclosing composable.
     */
    val timerExtend30Label: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.player_timer_extend_30))
    }
    val timerDisableLabel: @Composable RowScope.() -> Unit = {
        Text(stringResource(R.string.player_timer_disable))
    }
    /**
     * Padding is applied before fillMaxWidth, so the 12 dp wraps a full-width text, and centered
     * alignment puts the string in the middle of the box.
     */
    val resumeStartOverLabel: @Composable BoxScope.() -> Unit = {
        Text(
            text = stringResource(R.string.player_resume_start_over),
            modifier = Modifier.padding(vertical = 12.dp).fillMaxWidth(),
            color = Color.White,
            textAlign = TextAlign.Center
        )
    }
    val resumeLabel: @Composable BoxScope.() -> Unit = {
        Text(
            text = stringResource(R.string.player_resume),
            modifier = Modifier.padding(vertical = 12.dp).fillMaxWidth(),
            color = Color.White,
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.Bold
        )
    }
    val playNowLabel: @Composable BoxScope.() -> Unit = {
        Text(
            text = stringResource(R.string.player_auto_play_play_now),
            modifier = Modifier.padding(vertical = 10.dp).fillMaxWidth(),
            color = Color.White,
            textAlign = TextAlign.Center,
            fontWeight = FontWeight.Bold
        )
    }
    val cancelLabel: @Composable BoxScope.() -> Unit = {
        Text(
            text = stringResource(R.string.player_auto_play_cancel),
            modifier = Modifier.padding(vertical = 10.dp).fillMaxWidth(),
            color = Color.White,
            textAlign = TextAlign.Center
        )
    }
}
