package com.beldaria.data.repository

import kotlinx.coroutines.flow.FlowCollector

internal class MovieBrowseTotalCountMap2Collector<T>(
    private val downstream: FlowCollector<Int>,
): FlowCollector<List<T>> {
    /**
     * Each upstream list becomes its size; elements are never read.
     */
    override suspend fun emit(value: List<T>) {
        downstream.emit(value.size)
    }
}
