/*
 * Points the guide at the active live source. With neither a source nor a provider, it cancels the
 * fallback job, clears the base snapshot and resets the UI to an empty guide marked
 * NO_ACTIVE_PROVIDER. Otherwise it records or clears the combined profile id and starts observing
 * the matching guide.
 */
package com.beldaria.app.ui.screens.epg

import com.beldaria.domain.model.ActiveLiveSource
import com.beldaria.domain.model.Provider
import kotlinx.coroutines.flow.update

internal suspend fun EpgViewModel.observeGuideForSource(
    pair: Pair<ActiveLiveSource?, Provider?>
) {
    val (activeSource, guideProvider) = pair
    // No active source and no provider: reset the guide to its empty state.
    if (activeSource == null && guideProvider == null) {
        guideFallbackJob?.cancel()
        baseGuideSnapshot.value = null
        // The reset window spans from one hour before to six hours after the current time.
        _uiState.update {
            it.copy(
                isLoading = false,
                isCategoriesLoading = false,
                channels = emptyList(),
                programsByChannel = emptyMap(),
                categories = emptyList(),
                failedScheduleCount = 0,
                lastUpdatedAt = null,
                isGuideStale = false,
                channelsWithScheduleCount = 0,
                totalChannelCount = 0,
                errorMessage = "NO_ACTIVE_PROVIDER",
                currentProviderName = null,
                providerSourceLabel = "",
                providerArchiveSummary = "",
                activeProfileId = null,
                guideAnchorTime = System.currentTimeMillis(),
                guideWindowStart = System.currentTimeMillis() - HOUR_MS,
                guideWindowEnd = System.currentTimeMillis() + 6 * HOUR_MS,
            )
        }
        return
    }

    when (activeSource) {
        is ActiveLiveSource.CombinedM3uSource -> {
            _uiState.update {
                it.copy(
                    activeProfileId = activeSource.profileId,
                )
            }
            observeCombinedGuide(activeSource.profileId)
        }
        is ActiveLiveSource.ProviderSource -> {
            _uiState.update {
                it.copy(
                    activeProfileId = null,
                )
            }
            // The given provider is reused only when its id matches the source's. Otherwise it is
            // loaded by id, and a null result ends the call without observing anything.
            val provider = guideProvider
                ?.takeIf { it.id == activeSource.providerId }
                ?: providerRepository.getProvider(activeSource.providerId)
                ?: return
            observeSingleProviderGuide(provider)
        }
        // Reached when only the provider is non-null, and the guide is then left as it is.
        null -> Unit
    }
}
