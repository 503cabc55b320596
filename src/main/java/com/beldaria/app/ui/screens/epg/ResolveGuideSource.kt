package com.beldaria.app.ui.screens.epg

import com.beldaria.domain.model.ActiveLiveSource
import com.beldaria.domain.model.Provider

// Falls back to the provider's own source when no active live source is set.
internal suspend fun resolveGuideSource(
    activeSource: ActiveLiveSource?,
    provider: Provider?,
): Pair<ActiveLiveSource?, Provider?> =
    Pair(
        activeSource ?: provider?.let { ActiveLiveSource.ProviderSource(it.id) },
        provider,
    )
