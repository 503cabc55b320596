/*
 * Suspends while relaying every channel list from the view model's ordered-id lookup into the
 * calling flow collector.
 */
package com.beldaria.app.ui.screens.epg

import com.beldaria.domain.model.Channel
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<List<Channel>>.emitGuideChannelsByOrderedIds(
    viewModel: EpgViewModel,
    ids: List<Long>,
) {
    emitAll(viewModel.loadGuideChannelsByOrderedIds(ids))
}
