package com.beldaria.app.ui.design

import androidx.compose.ui.graphics.Color
import com.beldaria.app.ui.theme.focusBorder
import com.beldaria.app.ui.theme.primary
import com.beldaria.app.ui.theme.surfaceHighlight
import com.beldaria.app.ui.theme.textPrimary as themeTextPrimary
import com.beldaria.app.ui.theme.textSecondary as themeTextSecondary
import com.beldaria.app.ui.theme.surfaceElevated as themeSurfaceElevated

object AppColors {
    val canvas = Color(0xFF0E1116)
    val surface = Color(0xFF161B22)
    val surfaceElevated = themeSurfaceElevated
    val surfaceEmphasis = surfaceHighlight
    val surfaceAccent = Color(0xFF263247)
    val brand = primary
    val brandStrong = Color(0xFF2F7CF6)
    val brandMuted = Color(0xFF8AB8FF)
    val focus = focusBorder
    val success = Color(0xFF2E7D32)
    val warning = Color(0xFFFFB74D)
    val textPrimary = themeTextPrimary
    val textSecondary = themeTextSecondary
    val textTertiary = Color(0xFF8A94A3)
}
