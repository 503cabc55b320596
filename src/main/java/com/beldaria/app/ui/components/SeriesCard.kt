package com.beldaria.app.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.tv.material3.Border
import androidx.tv.material3.ClickableSurfaceDefaults
import androidx.tv.material3.MaterialTheme
import androidx.tv.material3.Text
import coil3.compose.AsyncImage
import com.beldaria.app.R
import com.beldaria.app.ui.design.AppColors
import com.beldaria.app.ui.interaction.TvClickableSurface
import com.beldaria.domain.model.Series

/** A series poster with its name; a locked series shows no poster, the dragged one (reorder mode) is outlined. */
@Composable
fun SeriesCard(
    series: Series,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    onLongClick: (() -> Unit)? = null,
    isLocked: Boolean = false,
    isInReorderMode: Boolean = false,
    isDragging: Boolean = false,
) {
    val shape = RoundedCornerShape(12.dp)
    // The surface keeps the click lambda it first got; these read the latest handlers.
    val currentOnClick by rememberUpdatedState(onClick)
    val currentOnLongClick by rememberUpdatedState(onLongClick)
    TvClickableSurface(
        onClick = { currentOnClick() },
        onLongClick = if (onLongClick != null) ({ currentOnLongClick?.invoke() }) else null,
        modifier = modifier,
        shape = ClickableSurfaceDefaults.shape(shape = shape),
        colors = ClickableSurfaceDefaults.colors(
            containerColor = if (isDragging) AppColors.brandStrong else AppColors.surfaceElevated,
            focusedContainerColor = if (isDragging) AppColors.brandStrong else AppColors.surfaceEmphasis,
        ),
        border = ClickableSurfaceDefaults.border(
            border = Border(BorderStroke(2.dp, if (isDragging) AppColors.warning else if (isInReorderMode) AppColors.brandMuted else Color.Transparent), shape = shape),
            focusedBorder = Border(BorderStroke(2.dp, AppColors.focus), shape = shape),
        ),
    ) {
        // The surface stretches its direct children; this box lets the caption keep its size at the bottom.
        Box(Modifier.fillMaxSize()) {
            if (!isLocked && series.posterUrl != null) {
                AsyncImage(
                    model = series.posterUrl,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.fillMaxSize(),
                )
            }
            PosterCaption(series.name) {
                if (isLocked) {
                    Text(stringResource(R.string.home_locked_short), color = AppColors.warning, style = MaterialTheme.typography.labelSmall)
                }
            }
        }
    }
}
