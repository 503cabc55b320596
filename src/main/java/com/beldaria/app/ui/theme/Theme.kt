package com.beldaria.app.ui.theme

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.beldaria.app.ui.design.AppColors

/** The app's dark theme: a material3 dark colour scheme over the canvas colour, light text by default. */
@Composable
fun BeldariaTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = primary,
            secondary = secondary,
            error = accentRed,
            background = AppColors.canvas,
            onBackground = onSurface,
            surface = AppColors.surface,
            onSurface = onSurface,
            surfaceVariant = surfaceElevated,
            onSurfaceVariant = onSurfaceDim,
            // A focused tv-material Surface takes the inverse pair: a lighter dark surface under light text.
            inverseSurface = surfaceHighlight,
            inverseOnSurface = onSurface,
        ),
    ) {
        Surface(Modifier.fillMaxSize(), color = AppColors.canvas, contentColor = onSurface, content = content)
    }
}
