/*
 * Lists four source kinds, with M3U split into URL and file entries.
 */
package com.beldaria.app.ui.screens.provider

internal enum class SourceType { XTREAM, STALKER, M3U_URL, M3U_FILE }
