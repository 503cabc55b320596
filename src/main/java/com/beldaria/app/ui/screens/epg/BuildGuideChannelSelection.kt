package com.beldaria.app.ui.screens.epg

import com.beldaria.domain.model.Channel
import com.beldaria.domain.model.Favorite

/**
 * Favorites are matched by contentId; channels whose category is hidden by the
 * request are dropped from the selection.
 */
internal suspend fun EpgViewModel.buildGuideChannelSelection(
    channels: List<Channel>,
    favorites: List<Favorite>,
    request: GuideBaseRequest,
): GuideChannelSelection {
    // Set of favorite contentIds; duplicate favorites collapse into one entry.
    val favoriteIds = favorites.mapTo(mutableSetOf()) { it.contentId }
    // Keeps channel order; an empty hidden set keeps every channel.
    val selectedChannels = channels.filter { it.categoryId !in request.hiddenCategoryIds }
    return GuideChannelSelection(
        selectedChannels,
        favoriteIds,
    )
}
