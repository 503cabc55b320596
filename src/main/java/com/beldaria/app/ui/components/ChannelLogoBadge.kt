package com.beldaria.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.sp
import androidx.tv.material3.Text
import coil3.compose.AsyncImage
import com.beldaria.app.ui.theme.onSurface
import com.beldaria.app.ui.theme.surfaceHighlight

/** A channel's logo, over its initials, which show while the logo loads or when it has none. */
@Composable
fun ChannelLogoBadge(
    channelName: String,
    logoUrl: String?,
    modifier: Modifier = Modifier,
    shape: Shape,
) {
    Box(
        modifier = modifier.clip(shape).background(surfaceHighlight),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text = channelName.split(' ').filter { it.isNotBlank() }.take(2).joinToString("") { it.take(1).uppercase() },
            color = onSurface,
            fontSize = 9.sp,
            maxLines = 1,
            overflow = TextOverflow.Clip,
        )
        if (!logoUrl.isNullOrBlank()) {
            AsyncImage(
                model = logoUrl,
                contentDescription = channelName,
                contentScale = ContentScale.Fit,
                modifier = Modifier.fillMaxSize(),
            )
        }
    }
}
