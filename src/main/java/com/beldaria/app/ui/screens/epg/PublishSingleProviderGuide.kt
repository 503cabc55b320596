/*
 * Publishes the guide for one provider. It loads programs only for the first page of the selected
 * channels and publishes a snapshot built from them. It then schedules fallback enrichment for
 * that same slice, schedules a next-page prefetch, and finalizes the startup category. The
 * prefetch reads baseGuideSnapshot only after the snapshot has been published.
 */
package com.beldaria.app.ui.screens.epg

import com.beldaria.domain.model.Category
import com.beldaria.domain.model.Channel
import com.beldaria.domain.model.Provider

internal suspend fun EpgViewModel.publishSingleProviderGuide(
    selection: GuideChannelSelection,
    provider: Provider,
    request: GuideBaseRequest,
    providerSourceLabel: String,
    providerArchiveSummary: String,
    categories: List<Category>,
    ) {
        // If the selection is shorter than GUIDE_PAGE_SIZE, take returns every channel it has, and
        // it returns an empty list when the selection is empty.
        val visibleChannelSlice = selection.channels.take(GUIDE_PAGE_SIZE)
        val seedResult = loadGuidePrograms(
            providerId = provider.id,
            visibleChannels = visibleChannelSlice,
            windowStart = request.windowStart,
            windowEnd = request.windowEnd,
        )

        publishGuideSnapshot(
            providerId = provider.id,
            providerName = provider.name,
            playlistSourceLabel = providerSourceLabel,
            archiveDepthSummary = providerArchiveSummary,
            categories = categories,
            request = request,
            selection = selection,
            loadedData = seedResult,
        )

        val initialNowNextIds = visibleChannelSlice.map(Channel::id)
        // Enrichment gets the same first-page slice and the programs just loaded, so channels
        // beyond the first page are not passed here.
        scheduleGuideFallbackEnrichment(
            GuideFallbackContext(provider.id, request.resolvedCategoryId, request.anchorTime, request.windowStart, request.windowEnd, initialNowNextIds),
            visibleChannelSlice,
            seedResult.programsByChannel,
        )

        // No prefetch is scheduled when baseGuideSnapshot is null at this point.
        baseGuideSnapshot.value?.let { snapshot ->
            schedulePrefetchNextPage(snapshot)
        }
        finalizeStartupCategory(request.resolvedCategoryId)
}
