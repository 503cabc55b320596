package com.beldaria.data.repository

import android.database.sqlite.SQLiteException
import android.util.Log
import com.beldaria.data.local.entity.MovieBrowseEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/**
 * Collects [source], maps empty result lists to [emptyList] explicitly, and recovers from SQLite/FTS failures
 * by falling back to [fallback] (LIKE-only search).
 */
internal suspend fun FlowCollector<List<MovieBrowseEntity>>.emitSafeMovieSearch(
    source: Flow<List<MovieBrowseEntity>>,
    rawQuery: String,
    fallback: () -> Flow<List<MovieBrowseEntity>>,
) {
    // Only SQLiteException switches to the fallback. Lists emitted before the failure are not
    // withdrawn, so collectors may see both.
    try {
        source.collect(SafeMovieSearchFlowCollector(this))
    } catch (e: SQLiteException) {
        // Logs the query length, never the query text.
        Log.w("MovieRepository", "FTS movie search failed for queryLength=${rawQuery.length}; using LIKE-only search", e)
        emitAll(fallback())
    }
}
