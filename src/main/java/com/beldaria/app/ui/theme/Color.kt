package com.beldaria.app.ui.theme

import androidx.compose.ui.graphics.Color

// Dark TV palette: light text on near-black surfaces, a warm yellow for focus.
val primary = Color(0xFF4C9AFF)
val secondary = Color(0xFF26C6DA)
val accentRed = Color(0xFFE53935)
val focusBorder = Color(0xFFFFD54F)
val surfaceElevated = Color(0xFF1F2630)
val surfaceHighlight = Color(0xFF2C3542)
val onSurface = Color(0xFFF2F4F8)
val onSurfaceDim = Color(0xFFA9B2BF)
val textPrimary = onSurface
val textSecondary = Color(0xFFB8C0CC)
