/*
 * Wraps a downstream collector so each search result list is passed on one by one, with any empty
 * list replaced by emptyList() before it is emitted.
 */
package com.beldaria.data.repository

import com.beldaria.data.local.entity.MovieBrowseEntity
import kotlinx.coroutines.flow.FlowCollector

/** [FlowCollector] that maps empty result lists to [emptyList] explicitly. */
internal class SafeMovieSearchFlowCollector(
    private val downstream: FlowCollector<List<MovieBrowseEntity>>,
): FlowCollector<List<MovieBrowseEntity>> {
    override suspend fun emit(value: List<MovieBrowseEntity>) {
        if (value.isEmpty()) {
            downstream.emit(value = emptyList())
        } else {
            // Non-empty lists are forwarded as the same instance, with no copy.
            downstream.emit(value)
        }
    }
}
