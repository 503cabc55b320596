/*
 * Shows the movie library as a poster grid under a full-width header. The screen reads two flows
 * from the view model: uiState supplies the movies, count and loading flag, and searchQuery
 * supplies the field's text. Each edit goes back through setSearchQuery. The grid then draws
 * whatever list uiState holds: the header, at most one status item, and one card per movie.
 */
package com.beldaria.app.ui.screens.movies

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import com.beldaria.app.AppScreen
import com.beldaria.app.R
import com.beldaria.app.ui.components.MovieCard
import com.beldaria.app.ui.design.AppColors

/** The movie library: count, search field and poster grid; a movie opens its detail. */
@Composable
fun MoviesScreen(viewModel: MoviesViewModel, onOpen: (AppScreen) -> Unit) {
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // The field reads searchQuery rather than uiState, so its text follows the query flow
    // directly.
    val query by viewModel.searchQuery.collectAsStateWithLifecycle()
    // Adaptive fits as many columns of at least 152 dp as the width allows. For example, 1280 dp
    // minus 112 dp of padding is 1168; (1168 + 16) / (152 + 16) = 7 columns.
    LazyVerticalGrid(
        columns = GridCells.Adaptive(152.dp),
        modifier = Modifier.fillMaxSize().background(AppColors.canvas),
        contentPadding = PaddingValues(horizontal = 56.dp, vertical = 36.dp),
        verticalArrangement = Arrangement.spacedBy(20.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        // maxLineSpan makes the header cover every column, whatever count Adaptive picked.
        item(span = { GridItemSpan(maxLineSpan) }) {
            Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
                Text(stringResource(R.string.nav_movies), color = AppColors.textPrimary, style = MaterialTheme.typography.headlineMedium)
                // The count comes from movieCount in the state, not from the size of the shown
                // list.
                Text(stringResource(R.string.cast_movies_count, state.movieCount), color = AppColors.textSecondary)
                OutlinedTextField(
                    value = query,
                    onValueChange = viewModel::setSearchQuery,
                    placeholder = { Text(stringResource(R.string.movies_search_hint)) },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
        when {
            // Loading takes precedence: while isLoading is true, the empty message is not shown.
            // When neither case holds, no status item is added.
            state.isLoading -> item(span = { GridItemSpan(maxLineSpan) }, content = ComposableSingletonsMoviesScreen.loadingItem)
            state.movies.isEmpty() -> item(span = { GridItemSpan(maxLineSpan) }, content = ComposableSingletonsMoviesScreen.emptyItem)
        }
        // Cards are emitted even while loading, so a loading item can sit above existing posters.
        // Keys by id keep each card's state across list changes, and ids must be unique, as lazy
        // grids reject duplicate keys.
        items(state.movies, key = { it.id }) { movie ->
            MovieCard(movie = movie, onClick = { onOpen(AppScreen.MovieDetail(movie.id)) }, cardWidth = 152.dp, cardHeight = 228.dp)
        }
    }
}
