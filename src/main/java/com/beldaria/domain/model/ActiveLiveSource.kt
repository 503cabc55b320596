package com.beldaria.domain.model

/** What the guide shows: one provider's channels, or a combined M3U profile. */
sealed class ActiveLiveSource {
    data class ProviderSource(val providerId: Long) : ActiveLiveSource()
    data class CombinedM3uSource(val profileId: Long) : ActiveLiveSource()
}
