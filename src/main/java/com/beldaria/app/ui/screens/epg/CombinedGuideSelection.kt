/*
 * Builds the guide's channel selection. When favoritesOnly is set, it keeps only channels whose id
 * matches a favorite's contentId.
 */
package com.beldaria.app.ui.screens.epg

import com.beldaria.domain.model.Channel
import com.beldaria.domain.model.Favorite

internal fun combinedGuideSelection(
    baseRequest: GuideBaseRequest,
    channels: List<Channel>,
    favorites: List<Favorite>,
): GuideChannelSelection {
    // This set is returned in both branches, so favoriteIds is filled even when channels are not
    // filtered.
    val favoriteIds = favorites.map(Favorite::contentId).toSet()
    return GuideChannelSelection(
        channels = if (baseRequest.favoritesOnly) {
            channels.filter { it.id in favoriteIds }
        } else {
            channels
        },
        favoriteIds = favoriteIds,
    )
}
