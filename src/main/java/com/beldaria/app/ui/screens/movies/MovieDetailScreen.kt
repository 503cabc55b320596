/*
 * Renders one movie as a single lazy column fed by the view model's per-id movie flow. Navigation
 * is not done here; it is handed out through onOpen and onBack. Items are added only when they
 * apply: a loading line while the movie is null, the plot when present, and the cast row when the
 * split yields names.
 */
package com.beldaria.app.ui.screens.movies

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.beldaria.app.AppScreen
import com.beldaria.app.R
import com.beldaria.app.ui.design.AppColors
import com.beldaria.app.ui.interaction.TvButton
import com.beldaria.domain.model.CastNames
import com.beldaria.domain.model.ContentType

/** One movie: back, title, facts and plot, play, and its cast (a name opens that person's movies). */
@Composable
fun MovieDetailScreen(movieId: Long, viewModel: MoviesViewModel, onOpen: (AppScreen) -> Unit, onBack: () -> Unit) {
    // remember keyed on movieId reuses one flow across recompositions and builds a new one only
    // when the id changes. Null is shown until the flow first emits.
    val movie by remember(movieId) { viewModel.observeMovie(movieId) }.collectAsStateWithLifecycle(null)
    LazyColumn(
        modifier = Modifier.fillMaxSize().background(AppColors.canvas),
        contentPadding = PaddingValues(horizontal = 56.dp, vertical = 36.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // Added before the null check, so back works while the details are still loading.
        item { TvButton(onClick = onBack, content = ComposableSingletonsMovieDetailScreen.backButtonContent) }
        // Copied to a local because movie is a delegated property, and only a local can be smart
        // cast to non-null.
        val current = movie
        if (current == null) {
            item { Text(stringResource(R.string.movie_loading_details), color = AppColors.textSecondary) }
            // Returning from the content lambda leaves only the back button and the loading text
            // in the list.
            return@LazyColumn
        }
        item {
            Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                Text(current.name, color = AppColors.textPrimary, style = MaterialTheme.typography.headlineMedium)
                // Null fields are dropped before joining. For example, a year and a director with
                // no genre give the two joined by " · ". With all three null the string is empty
                // and no line is drawn.
                val facts = listOfNotNull(current.year, current.genre, current.director).joinToString(" · ")
                if (facts.isNotEmpty()) Text(facts, color = AppColors.textSecondary)
            }
        }
        // The item is added only for a non-null plot, so an empty string still gets an empty text
        // item.
        current.plot?.let { plot -> item { Text(plot, color = AppColors.textSecondary, style = MaterialTheme.typography.bodyLarge) } }
        item {
            // The player is opened with content type MOVIE and this movie's id.
            TvButton(onClick = { onOpen(AppScreen.Player(ContentType.MOVIE, current.id)) }) {
                Icon(Icons.Filled.PlayArrow, contentDescription = null, modifier = Modifier.padding(end = 8.dp))
                Text(stringResource(R.string.movie_detail_play))
            }
        }
        // The header and row appear only when the split returns at least one name.
        val cast = CastNames.split(current.cast)
        if (cast.isNotEmpty()) {
            item(content = ComposableSingletonsMovieDetailScreen.castSectionHeader)
            item {
                LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    // No key is given, so buttons are tracked by position and repeated names each
                    // get their own button.
                    items(cast) { name -> TvButton(onClick = { onOpen(AppScreen.CastMovies(name)) }) { Text(name) } }
                }
            }
        }
    }
}
