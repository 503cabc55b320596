package com.beldaria.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.Icon
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import coil3.compose.AsyncImage
import coil3.request.ImageRequest
import coil3.request.crossfade
import com.beldaria.app.R
import com.beldaria.app.ui.design.AppColors
import com.beldaria.app.ui.interaction.TvClickableSurface
import com.beldaria.domain.model.Movie

/** An image request for [url] that fades the image in once it has loaded. */
@Composable
fun rememberCrossfadeImageModel(url: String?): ImageRequest {
    val context = LocalContext.current
    return remember(context, url) { ImageRequest.Builder(context).data(url).crossfade(true).build() }
}

/** A poster card's caption band at the bottom: [name] over a dark band, then [detail] below it. */
@Composable
fun BoxScope.PosterCaption(name: String, detail: @Composable () -> Unit) {
    Column(
        modifier = Modifier.align(Alignment.BottomStart).fillMaxWidth()
            .background(Color.Black.copy(alpha = 0.6f)).padding(8.dp),
    ) {
        Text(
            text = name,
            color = AppColors.textPrimary,
            style = MaterialTheme.typography.labelLarge,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
        )
        detail()
    }
}

/** A movie poster with its name and year; a favorite carries a star. */
@Composable
fun MovieCard(
    movie: Movie,
    onClick: () -> Unit,
    cardWidth: Dp,
    cardHeight: Dp,
    modifier: Modifier = Modifier,
) {
    TvClickableSurface(
        onClick = onClick,
        modifier = modifier.size(cardWidth, cardHeight),
        shape = ClickableSurfaceDefaults.shape(shape = RoundedCornerShape(12.dp)),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = AppColors.surfaceElevated,
            focusedContainerColor = AppColors.surfaceEmphasis,
        ),
    ) {
        // The surface stretches its direct children; this box lets the badge and the caption keep their size.
        Box(Modifier.fillMaxSize()) {
            if (!movie.posterUrl.isNullOrBlank()) {
                AsyncImage(
                    model = rememberCrossfadeImageModel(movie.posterUrl),
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize(),
                )
            }
            if (movie.isFavorite) {
                Icon(
                    imageVector = Icons.Filled.Star,
                    contentDescription = stringResource(R.string.movie_favorite_badge),
                    tint = AppColors.warning,
                    modifier = Modifier.align(Alignment.TopEnd).padding(6.dp),
                )
            }
            PosterCaption(movie.name) {
                movie.year?.let { Text(it, color = AppColors.textSecondary, style = MaterialTheme.typography.labelSmall) }
            }
        }
    }
}
