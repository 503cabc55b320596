package com.beldaria.app.ui.time

import androidx.compose.runtime.staticCompositionLocalOf
import java.time.format.DateTimeFormatter
import java.util.Locale

/** The clock pattern (java.time) that time labels use; 24-hour unless a screen provides another. */
val LocalAppTimeFormat = staticCompositionLocalOf { "HH:mm" }

fun createTimeFormatter(pattern: String): DateTimeFormatter = DateTimeFormatter.ofPattern(pattern, Locale.getDefault())
