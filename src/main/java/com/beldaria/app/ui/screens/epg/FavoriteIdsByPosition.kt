/*
 * Maps each upstream favorites list to its content ids, ordered by ascending position.
 */
package com.beldaria.app.ui.screens.epg

import com.beldaria.domain.model.Favorite
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FavoriteIdsByPosition(
    private val source: Flow<List<Favorite>>,
) : Flow<List<Long>> {
    override suspend fun collect(collector: FlowCollector<List<Long>>) {
        // Stable sort: favorites sharing a position keep their source order.
        source.collect { favorites ->
            collector.emit(favorites.sortedBy { it.position }.map { it.contentId })
        }
    }
}
