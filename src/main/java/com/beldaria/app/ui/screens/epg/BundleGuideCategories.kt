package com.beldaria.app.ui.screens.epg

import com.beldaria.domain.model.Category
import com.beldaria.domain.model.CategorySortMode

/**
 * Bundles the category inputs. showFavoritesOnly is not set here; withFavoritesOnly fills it in.
 */
internal fun bundleGuideCategories(
    visibleCategories: List<Category>,
    loadedCategories: List<Category>,
    favoriteChannelIds: Set<Long>,
    categorySortMode: CategorySortMode,
): GuideCategoryData = GuideCategoryData(
    visibleCategories = visibleCategories,
    loadedCategories = loadedCategories,
    favoriteChannelIds = favoriteChannelIds,
    categorySortMode = categorySortMode,
)
