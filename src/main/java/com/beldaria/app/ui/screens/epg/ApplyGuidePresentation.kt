/*
 * Pushes a presentation state into the view model's UI state. Without a base snapshot, only the
 * query, toggles and density are copied, and everything else is left as it was. With a base
 * snapshot, the base is filtered into a display snapshot. Its fields, together with the base's
 * provider, category and window data, then replace the guide in one update.
 */
package com.beldaria.app.ui.screens.epg

import kotlinx.coroutines.flow.update

internal suspend fun EpgViewModel.applyGuidePresentation(state: GuidePresentationState) {
    // The query and toggles are stored even when there is no base snapshot, so the user's settings
    // show at once.
    val base = state.baseSnapshot ?: run {
        _uiState.update {
            it.copy(
                searchQuery = state.searchQuery,
                scheduledOnly = state.scheduledOnly,
                channelMode = state.channelMode,
                density = state.density,
            )
        }
        return
    }
    // Density is not passed here, so it never changes which channels or programs are selected.
    val display = buildGuideDisplaySnapshot(
        base = base,
        normalizedQuery = state.searchQuery,
        scheduledOnly = state.scheduledOnly,
        channelMode = state.channelMode,
    )
    // errorMessage and both loading flags are cleared in the same update.
    _uiState.update {
        it.copy(
            isLoading = false,
            currentProviderName = base.currentProviderName,
            providerSourceLabel = base.providerSourceLabel,
            providerArchiveSummary = base.providerArchiveSummary,
            categories = base.categories,
            selectedCategoryId = base.selectedCategoryId,
            parentalControlLevel = base.parentalControlLevel,
            searchQuery = state.searchQuery,
            scheduledOnly = state.scheduledOnly,
            channelMode = state.channelMode,
            density = state.density,
            showFavoritesOnly = base.showFavoritesOnly,
            favoriteChannelIds = base.favoriteChannelIds,
            channels = display.channels,
            programsByChannel = display.programsByChannel,
            failedScheduleCount = base.failedScheduleCount,
            lastUpdatedAt = base.lastUpdatedAt,
            isGuideStale = display.isGuideStale,
            channelsWithScheduleCount = display.channelsWithSchedule,
            totalChannelCount = display.totalChannelCount,
            guideAnchorTime = base.guideAnchorTime,
            guideWindowStart = base.guideWindowStart,
            guideWindowEnd = base.guideWindowEnd,
            hasMoreChannels = base.hasMoreChannels,
            errorMessage = null,
            isCategoriesLoading = false,
        )
    }
}
