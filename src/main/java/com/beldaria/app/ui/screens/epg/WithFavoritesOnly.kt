/*
 * Returns a copy of the category data with only showFavoritesOnly replaced.
 */
package com.beldaria.app.ui.screens.epg

internal fun withFavoritesOnly(
    data: GuideCategoryData,
    showFavoritesOnly: Boolean,
): GuideCategoryData = data.copy(showFavoritesOnly = showFavoritesOnly)
