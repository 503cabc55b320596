/*
 * Turns an upstream flow of lists into a flow of their sizes by wrapping each collector in
 * ListSizeCollector.
 */
package com.beldaria.data.repository

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class ListSizeFlow<T>(
    private val upstream: Flow<List<T>>,
): Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        upstream.collect(ListSizeCollector(collector))
    }
}
