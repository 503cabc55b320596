/*
 * Defines the guide's data types: EpgUiState, which the guide screen reads, and the immutable
 * requests and snapshots that the view model passes between loading, filtering and publishing. A
 * selection request together with the loaded categories becomes a GuideBaseRequest. Reading by
 * that request gives the data for a GuideBaseSnapshot, and search and filters applied to that
 * snapshot give a GuideDisplaySnapshot. Every property is a val, so changes are made with copy.
 */
package com.beldaria.app.ui.screens.epg

import com.beldaria.domain.model.Category
import com.beldaria.domain.model.CategorySortMode
import com.beldaria.domain.model.Channel
import com.beldaria.domain.model.Program
import com.beldaria.domain.model.Recording
import com.beldaria.domain.model.RecordingRequest

/**
 * A layout setting passed to the grid. The guide's density control cycles through the entries by
 * ordinal, so their order is the cycle order.
 */
enum class GuideDensity { COMPACT, COMFORTABLE, CINEMATIC }

/** Which channels of the guide are listed: all of them, or only those with an archive. */
enum class GuideChannelMode { ALL, CATCH_UP }

/**
 * The defaults describe the state before the first load: isLoading is true, and every count and
 * window time is zero. programsByChannel is keyed by a channel's guide lookup key rather than its
 * id, and window and anchor times are epoch milliseconds.
 */
data class EpgUiState(
    val isLoading: Boolean = true,
    val isCategoriesLoading: Boolean = true,
    val currentProviderName: String? = null,
    val providerSourceLabel: String = "",
    val providerArchiveSummary: String = "",
    val activeProfileId: Long? = null,
    val categories: List<Category> = emptyList(),
    val selectedCategoryId: Long? = null,
    val parentalControlLevel: Int = 0,
    val searchQuery: String = "",
    val scheduledOnly: Boolean = false,
    val channelMode: GuideChannelMode = GuideChannelMode.ALL,
    val density: GuideDensity = GuideDensity.COMFORTABLE,
    val showFavoritesOnly: Boolean = false,
    val favoriteChannelIds: Set<Long> = emptySet(),
    val channels: List<Channel> = emptyList(),
    val programsByChannel: Map<String, List<Program>> = emptyMap(),
    val failedScheduleCount: Int = 0,
    val lastUpdatedAt: Long? = null,
    val isGuideStale: Boolean = false,
    val channelsWithScheduleCount: Int = 0,
    val totalChannelCount: Int = 0,
    val guideAnchorTime: Long = 0L,
    val guideWindowStart: Long = 0L,
    val guideWindowEnd: Long = 0L,
    val hasMoreChannels: Boolean = false,
    val errorMessage: String? = null,
    val previewChannelId: Long? = null,
    val previewIsLoading: Boolean = false,
    val previewErrorMessage: String? = null,
    val postPlaySnackbarMessage: String? = null,
    val conflictState: RecordingConflictInfo? = null,
    val isProgramReminderScheduled: Boolean = false,
)

/**
 * A requested recording that clashes with existing recordings. It is kept until the user replaces
 * those recordings or dismisses the alert, and requestedRequest is handed on unchanged for the
 * replacement.
 */
data class RecordingConflictInfo(
    val existingRecordings: List<Recording>,
    val requestedRequest: RecordingRequest,
    val pendingProgramTitle: String,
)

/** The loaded guide before search and filters; nextRawOffset counts channel rows read so far, hidden ones included. */
data class GuideBaseSnapshot(
    val providerId: Long,
    val currentProviderName: String?,
    val providerSourceLabel: String,
    val providerArchiveSummary: String,
    val categories: List<Category>,
    val selectedCategoryId: Long?,
    val hiddenCategoryIds: Set<Long>,
    val parentalControlLevel: Int = 0,
    val showFavoritesOnly: Boolean,
    val favoriteChannelIds: Set<Long>,
    val fullVisibleChannels: List<Channel>,
    val visibleChannels: List<Channel>,
    val baseProgramsByChannel: Map<String, List<Program>>,
    val failedScheduleCount: Int,
    val lastUpdatedAt: Long?,
    val guideAnchorTime: Long,
    val guideWindowStart: Long,
    val guideWindowEnd: Long,
    val nextRawOffset: Int,
    val hasMorePages: Boolean,
) {
    // The same value as hasMorePages under a second name.
    val hasMoreChannels: Boolean get() = hasMorePages
}

/**
 * Window times are epoch milliseconds. rawChannelCount is the number of channel rows read for this
 * page before any filtering, and it stays 0 when favorites are read whole.
 */
data class GuideBaseRequest(
    val resolvedCategoryId: Long?,
    val anchorTime: Long,
    val windowStart: Long,
    val windowEnd: Long,
    val favoritesOnly: Boolean,
    val hiddenCategoryIds: Set<Long>,
    val channelOffset: Int = 0,
    val rawChannelCount: Int = 0,
)

/**
 * The channels to show, with the favorite ids kept alongside them.
 */
data class GuideChannelSelection(val channels: List<Channel>, val favoriteIds: Set<Long>)

/** Programs by guide lookup key; failedChannelCount counts channels that got none. */
data class GuideProgramsResult(val programsByChannel: Map<String, List<Program>>, val failedChannelCount: Int)

/**
 * Holds what a name-based program lookup needs. Provider and category are compared with the
 * current snapshot before results are merged, and preloadChannelIds limits which channels are
 * retried.
 */
data class GuideFallbackContext(
    val providerId: Long,
    val selectedCategoryId: Long?,
    val anchorTime: Long,
    val windowStart: Long,
    val windowEnd: Long,
    val preloadChannelIds: List<Long>,
)

/**
 * A page read ahead of time: its shown channels, their programs, and the raw row offset after the
 * page, which also counts the hidden rows skipped.
 */
data class GuidePrefetchedPage(val channels: List<Channel>, val programs: GuideProgramsResult, val nextRawOffset: Int)

/**
 * All inputs of one presentation pass; a change to any of them rebuilds the displayed guide.
 */
data class GuidePresentationState(
    val baseSnapshot: GuideBaseSnapshot?,
    val searchQuery: String,
    val scheduledOnly: Boolean,
    val channelMode: GuideChannelMode,
    val density: GuideDensity,
)

/**
 * The filtered channels. programsByChannel and both counts still cover every visible channel of
 * the base, not only the channels that pass the filters.
 */
data class GuideDisplaySnapshot(
    val channels: List<Channel>,
    val programsByChannel: Map<String, List<Program>>,
    val isGuideStale: Boolean,
    val channelsWithSchedule: Int,
    val totalChannelCount: Int,
)

/**
 * visibleCategories excludes hidden categories and loadedCategories keeps them, so hidden ids can
 * later be taken from the loaded list.
 */
data class GuideCategoryData(
    val visibleCategories: List<Category>,
    val loadedCategories: List<Category>,
    val favoriteChannelIds: Set<Long>,
    val categorySortMode: CategorySortMode,
    val showFavoritesOnly: Boolean = false,
)

/**
 * isStartupSelection marks the seed until the first published guide settles the category.
 */
data class GuideSelectionSeed(
    val requestedCategoryId: Long?,
    val anchorTime: Long,
    val favoritesOnly: Boolean,
    val isStartupSelection: Boolean,
)

/**
 * channelOffset 0 means the first page.
 */
data class GuideSelectionRequest(
    val requestedCategoryId: Long?,
    val seedAnchorTime: Long,
    val favoritesOnly: Boolean,
    val channelOffset: Int,
    val favoriteChannelIds: Set<Long>,
    val isStartupSelection: Boolean,
)
