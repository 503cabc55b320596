/*
 * Maps a grid index to a span by looking up the item at that index and passing it, with the span
 * scope, to the wrapped span function.
 */
package com.beldaria.app.ui.screens.series

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

class SeriesGridSpanProvider(
    private val span: (LazyGridItemSpanScope, Any) -> GridItemSpan,
    private val items: List<Any>
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int) = span.invoke(scope, items[index])
}
