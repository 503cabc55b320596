/*
 * Passes on each collected list's size, not the list itself, to an Int collector downstream.
 */
package com.beldaria.data.repository

import kotlinx.coroutines.flow.FlowCollector

internal class ListSizeCollector<T>(
    private val downstream: FlowCollector<Int>,
): FlowCollector<List<T>> {
    override suspend fun emit(value: List<T>) {
        downstream.emit(value.size)
    }
}
