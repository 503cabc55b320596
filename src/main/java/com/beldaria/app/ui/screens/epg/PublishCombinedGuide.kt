/*
 * Publishes the combined guide. It loads programs for the first page of selected channels,
 * publishes a snapshot under provider id 0, schedules fallback enrichment for those same channels,
 * and then finalizes the startup category.
 */
package com.beldaria.app.ui.screens.epg

import com.beldaria.domain.model.Category
import com.beldaria.domain.model.Channel

internal suspend fun EpgViewModel.publishCombinedGuide(
    selection: GuideChannelSelection,
    baseRequest: GuideBaseRequest,
    profileName: String,
    categories: List<Category>,
) {
    // Only the first GUIDE_PAGE_SIZE channels get programs loaded and enrichment scheduled, while
    // the snapshot receives the full selection.
    val selectedChannels = selection.channels.take(GUIDE_PAGE_SIZE)
    val programsByChannel = loadCombinedGuidePrograms(
        channels = selectedChannels,
        windowStart = baseRequest.windowStart,
        windowEnd = baseRequest.windowEnd,
    )
    // The combined guide is published under provider id 0.
    publishGuideSnapshot(
        providerId = 0L,
        providerName = profileName,
        playlistSourceLabel = "Combined M3U",
        archiveDepthSummary = "Guide data is merged from each member playlist's own EPG sources.",
        categories = categories,
        request = baseRequest,
        selection = selection,
        loadedData = programsByChannel,
    )
    // Enrichment starts from the programs just loaded, so it must come after loading.
    scheduleGuideFallbackEnrichment(
        context = GuideFallbackContext(
            providerId = 0L,
            selectedCategoryId = baseRequest.resolvedCategoryId,
            anchorTime = baseRequest.anchorTime,
            windowStart = baseRequest.windowStart,
            windowEnd = baseRequest.windowEnd,
            preloadChannelIds = selectedChannels.map(Channel::id),
        ),
        channels = selectedChannels,
        initialProgramsByChannel = programsByChannel.programsByChannel,
    )
    // Runs last, after the snapshot is published and enrichment is scheduled.
    finalizeStartupCategory(baseRequest.resolvedCategoryId)
}
