/*
 * Shows a TV screen listing the movies of one cast member, driven entirely by the uiState of
 * CastMoviesViewModel. A full-width header holds a back button, a circular portrait over the
 * person's initials, the name, and a loading or count line. An empty-state message follows only
 * once loading has finished with no movies, and then each movie becomes a card. A width under 900
 * dp switches padding, column width, avatar and card sizes to compact values. Clicks go straight
 * to the caller's onBack and onMovieClick callbacks.
 */
package com.beldaria.app.ui.screens.movies

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.hilt.lifecycle.viewmodel.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.tv.material3.ButtonDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import coil3.compose.AsyncImage
import com.beldaria.app.R
import com.beldaria.app.ui.components.MovieCard
import com.beldaria.app.ui.components.rememberCrossfadeImageModel
import com.beldaria.app.ui.design.AppColors
import com.beldaria.app.ui.interaction.TvButton
import com.beldaria.domain.model.CastNames
import com.beldaria.domain.model.Movie

@Composable
fun CastMoviesScreen(
    onMovieClick: (Movie) -> Unit,
    onBack: () -> Unit,
    viewModel: CastMoviesViewModel = hiltViewModel(),
) {
    // Collecting with the lifecycle stops reading the flow while the screen is below STARTED, and
    // every recomposition reads this latest snapshot.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // BoxWithConstraints exposes maxWidth, which decides isCompact for every size choice below.
    BoxWithConstraints(
        modifier = Modifier
            .fillMaxSize()
            .background(AppColors.canvas),
    ) {
        // Narrow screens get tighter padding and smaller cards
        val isCompact = maxWidth < 900.dp
        val gridPadding = if (isCompact) {
            PaddingValues(horizontal = 16.dp, vertical = 20.dp)
        } else {
            PaddingValues(horizontal = 56.dp, vertical = 36.dp)
        }

        // Adaptive cells fit as many columns as the minimum width allows. For example, at 1000 dp
        // non-compact, 112 dp of padding leaves 888 dp, and (888 + 16) / (152 + 16) gives 5
        // columns.
        LazyVerticalGrid(
            columns = GridCells.Adaptive(if (isCompact) 120.dp else 152.dp),
            modifier = Modifier.fillMaxSize(),
            contentPadding = gridPadding,
            verticalArrangement = Arrangement.spacedBy(20.dp),
            horizontalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            // Spanning maxLineSpan keeps the header on its own full row whatever column count the
            // width produces.
            item(span = { GridItemSpan(maxLineSpan) }) {
                Column(verticalArrangement = Arrangement.spacedBy(20.dp)) {
                    TvButton(
                        onClick = onBack,
                        colors = ButtonDefaults.colors(
                            containerColor = AppColors.surface.copy(alpha = 0.72f),
                            contentColor = AppColors.textPrimary,
                        ),
                    ) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = null,
                        )
                    }

                    Row(
                        horizontalArrangement = Arrangement.spacedBy(18.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Box children stack in order, so the portrait drawn after the initials
                        // covers them once it loads. The initials stay visible while it loads or
                        // when there is no URL.
                        Box(
                            modifier = Modifier
                                .size(if (isCompact) 72.dp else 96.dp)
                                .clip(CircleShape)
                                .background(AppColors.surfaceElevated),
                            contentAlignment = Alignment.Center,
                        ) {
                            Text(
                                CastNames.initialsOf(state.castName),
                                color = AppColors.textTertiary,
                                style = MaterialTheme.typography.titleLarge,
                            )
                            // A null, empty or whitespace-only URL skips the image request
                            // entirely and leaves only the initials.
                            if (!state.portraitUrl.isNullOrBlank()) {
                                AsyncImage(
                                    model = rememberCrossfadeImageModel(state.portraitUrl),
                                    contentDescription = state.castName,
                                    contentScale = ContentScale.Crop,
                                    modifier = Modifier.fillMaxSize(),
                                )
                            }
                        }
                        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
                            Text(
                                state.castName,
                                color = AppColors.textPrimary,
                                style = MaterialTheme.typography.headlineMedium,
                            )
                            // While loading, this shows the loading text instead of the count, so
                            // a premature zero count never appears.
                            Text(
                                if (state.isLoading) {
                                    stringResource(R.string.movie_loading_details)
                                } else {
                                    stringResource(R.string.cast_movies_count, state.movies.size)
                                },
                                color = AppColors.textSecondary,
                                style = MaterialTheme.typography.bodyMedium,
                            )
                        }
                    }
                }
            }

            // Requiring loading to be finished keeps the empty message from flashing before the
            // movies arrive.
            if (!state.isLoading && state.movies.isEmpty()) {
                item(span = { GridItemSpan(maxLineSpan) }) {
                    Text(
                        stringResource(R.string.cast_movies_empty, state.castName),
                        color = AppColors.textSecondary,
                        style = MaterialTheme.typography.bodyLarge,
                        modifier = Modifier.padding(top = 12.dp),
                    )
                }
            }

            // Keying by id keeps each item's state stable when the list changes, so ids must be
            // unique within state.movies, because lazy layouts reject duplicate keys.
            items(state.movies, key = { it.id }) { movie ->
                val onMovieClickHandler = remember(onMovieClick, movie) { { onMovieClick(movie) } }
                // Card widths match the grid's minimum column widths, and both heights keep a 1.5
                // ratio, for example 152 × 1.5 = 228.
                MovieCard(
                    movie = movie,
                    onClick = onMovieClickHandler,
                    cardWidth = if (isCompact) 120.dp else 152.dp,
                    cardHeight = if (isCompact) 180.dp else 228.dp,
                )
            }
        }
    }
}
