/*
 * Adds a prefetched page of guide channels and programs to the shared base guide snapshot, then
 * schedules the prefetch of the following page.
 */
package com.beldaria.app.ui.screens.epg

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.flow.update

internal suspend fun EpgViewModel.loadMoreChannelsPage(pageDeferred: Deferred<GuidePrefetchedPage?>, snapshot: GuideBaseSnapshot) {
    val page = pageDeferred.await()
    // A null page ends paging: hasMorePages is set to false and nothing is merged.
    if (page == null) {
        baseGuideSnapshot.update { current ->
            current?.copy(
                hasMorePages = false
            )
        }
        return
    }
    val current = baseGuideSnapshot.value ?: return
    // The page is merged only if category and provider still match the snapshot it was fetched
    // for. Otherwise it is dropped.
    if (current.selectedCategoryId == snapshot.selectedCategoryId &&
        current.providerId == snapshot.providerId
    ) {
        // The page's channels go after the current visible ones, and both lists get the merged
        // result. Program maps are combined, with page entries winning on equal keys.
        val mergedChannels = current.visibleChannels + page.channels
        baseGuideSnapshot.update { c ->
            c?.copy(
                fullVisibleChannels = mergedChannels,
                visibleChannels = mergedChannels,
                baseProgramsByChannel = c.baseProgramsByChannel + page.programs.programsByChannel,
                nextRawOffset = page.nextRawOffset,
                // A full page means more channels may follow.
                hasMorePages = page.channels.size >= GUIDE_PAGE_SIZE
            )
        }
        // Reads the updated snapshot so the next prefetch starts from the new nextRawOffset.
        baseGuideSnapshot.value?.let { schedulePrefetchNextPage(it) }
    }
}
