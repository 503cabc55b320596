/*
 * Packages the guide's filter settings with an optional base snapshot, trimming the query so
 * surrounding whitespace is left out of search.
 */
package com.beldaria.app.ui.screens.epg

internal fun buildGuidePresentationState(
    baseSnapshot: GuideBaseSnapshot?,
    query: String,
    scheduledOnly: Boolean,
    channelMode: GuideChannelMode,
    density: GuideDensity,
): GuidePresentationState = GuidePresentationState(
    baseSnapshot = baseSnapshot,
    searchQuery = query.trim(),
    scheduledOnly = scheduledOnly,
    channelMode = channelMode,
    density = density,
)
