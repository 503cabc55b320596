/*
 * Re-emits into this flow each list from the view model's custom categories for these content keys
 * and ContentType.LIVE, suspending until that flow completes.
 */
package com.beldaria.app.ui.screens.epg

import com.beldaria.domain.model.Category
import com.beldaria.domain.model.ContentType
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal suspend fun FlowCollector<List<Category>>.emitLiveCategories(
    viewModel: EpgViewModel,
    contentKeys: List<String>,
) {
    emitAll(viewModel.getCustomCategories(contentKeys, ContentType.LIVE))
}
