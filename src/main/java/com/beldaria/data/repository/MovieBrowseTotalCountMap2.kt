package com.beldaria.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class MovieBrowseTotalCountMap2<T>(
    private val upstream: Flow<List<T>>,
): Flow<Int> {
    /**
     * Every collect subscribes upstream anew through a size-mapping collector.
     */
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(MovieBrowseTotalCountMap2Collector(collector))
    }
}
