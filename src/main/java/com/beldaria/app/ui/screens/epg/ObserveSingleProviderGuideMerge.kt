package com.beldaria.app.ui.screens.epg

/**
 * Returns a copy with only showFavoritesOnly replaced.
 */
private fun observeSingleProviderGuideMerge(
    data: GuideCategoryData,
    showFavoritesOnly: Boolean,
): GuideCategoryData = data.copy(showFavoritesOnly = showFavoritesOnly)
