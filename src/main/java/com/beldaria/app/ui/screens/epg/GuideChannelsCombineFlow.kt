package com.beldaria.app.ui.screens.epg

import com.beldaria.domain.model.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine

internal class GuideChannelsCombineFlow(
    private val flowArray: Array<Flow<List<Channel>>>,
) : Flow<List<Channel>> {
    /**
     * Nothing is emitted until every source flow has emitted once; afterwards any change re-emits
     * the whole list.
     */
    override suspend fun collect(collector: FlowCollector<List<Channel>>) {
        // Concatenates the latest channel list of every source flow in array order.
        combine(*flowArray) { values ->
            values.toList().flatten()
        }.collect(collector)
    }
}
