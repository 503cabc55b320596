/*
 * Combines a selection seed with a channel offset and the current favorite ids into one request.
 * The seed's category, anchor time, favorites flag and startup flag are copied unchanged.
 */
package com.beldaria.app.ui.screens.epg

internal fun buildGuideSelectionRequest(
    requestAndOffset: Pair<GuideSelectionSeed, Int>,
    favoriteChannelIds: Set<Long>,
): GuideSelectionRequest {
    val (seed, channelOffset) = requestAndOffset
    return GuideSelectionRequest(
        requestedCategoryId = seed.requestedCategoryId,
        seedAnchorTime = seed.anchorTime,
        favoritesOnly = seed.favoritesOnly,
        channelOffset = channelOffset,
        favoriteChannelIds = favoriteChannelIds,
        isStartupSelection = seed.isStartupSelection,
    )
}
