/*
 * Keeps the channels in channelsToUse whose id appears in combinedSelection, in channelsToUse
 * order and without removing duplicates.
 */
package com.beldaria.app.ui.screens.epg

import com.beldaria.domain.model.Channel

internal fun preferredChannelFilter(
    channelsToUse: List<Channel>,
    combinedSelection: List<Channel>,
): List<Channel> {
    val combinedIds = combinedSelection.map(Channel::id).toSet()
    return channelsToUse.filter { it.id in combinedIds }
}
