/*
 * Builds the home screen as a column on the canvas color: a header row with the wordmark and a
 * Settings button, then a row of navigation buttons, then a continue-watching shelf fed by the
 * playback history flow. Every button only reports an AppScreen through onOpen, and the caller
 * does the navigation.
 */
package com.beldaria.app.ui.screens.dashboard

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Text
import com.beldaria.app.AppScreen
import com.beldaria.app.R
import com.beldaria.app.ui.design.AppColors
import com.beldaria.domain.model.PlaybackHistory
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import com.beldaria.app.ui.interaction.TvButton

/** Home: the wordmark header, the entries to the other screens and the Settings button. */
@Composable
fun DashboardScreen(onOpen: (AppScreen) -> Unit, playbackHistory: Flow<List<PlaybackHistory>> = emptyFlow()) {
    Column(
        modifier = Modifier.fillMaxSize().background(AppColors.canvas).padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(24.dp)
    ) {
        // The wordmark box takes all the width the Settings button leaves, through weight(1f),
        // which keeps the button at the right edge.
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            BoxWithConstraints(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.Center,
                content = ComposableSingletonsDashboardScreen.wordmarkHeader
            )
            TvButton(
                onClick = { onOpen(AppScreen.Settings) },
                content = ComposableSingletonsDashboardScreen.settingsButtonLabel
            )
        }
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            // Each pair maps a label resource to the screen it opens. The order of the list is the
            // order of the buttons, so adding an entry here adds a button in that place.
            listOf(
                R.string.nav_guide to AppScreen.Guide,
                R.string.nav_series to AppScreen.Series,
                R.string.nav_movies to AppScreen.Movies,
                R.string.nav_provider_setup to AppScreen.ProviderSetup,
            ).forEach { (label, screen) ->
                TvButton(onClick = { onOpen(screen) }) { Text(stringResource(label)) }
            }
        }
        // With the default emptyFlow, the history flow never emits a list.
        ContinueWatchingShelfRow(playbackHistory, onOpen)
    }
}
