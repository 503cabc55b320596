/*
 * Runs the series screen by keeping one SeriesUiState in a StateFlow, fed by the repository's
 * library flow and changed by user actions. Every state change goes through update, which reruns
 * derive. This keeps the category list, the filtered and sorted series, the paging window and the
 * locked ids in step with the raw fields. Most actions only launch a repository write and change
 * no state themselves, so their effect shows once the library held in state carries it.
 */
package com.beldaria.app.ui.screens.series

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.beldaria.app.ui.screens.series.SeriesUiState.Companion.KEY_DEFAULT_CATEGORY
import com.beldaria.app.ui.screens.series.SeriesUiState.Companion.KEY_PINNED
import com.beldaria.app.ui.screens.series.SeriesUiState.Companion.PAGE_SIZE
import com.beldaria.app.ui.screens.series.SeriesUiState.Companion.categoryKey
import com.beldaria.data.repository.SeriesRepository
import com.beldaria.domain.model.Category
import com.beldaria.domain.model.LibraryFilterType
import com.beldaria.domain.model.LibrarySortBy
import com.beldaria.domain.model.Series
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class SeriesViewModel(private val repository: SeriesRepository) : ViewModel() {
    private val _uiState = MutableStateFlow(SeriesUiState())
    val uiState: StateFlow<SeriesUiState> = _uiState.asStateFlow()

    init {
        viewModelScope.launch {
            // Each emission replaces the library and goes through update, so derive reruns. A
            // selection kept from before falls back to the full library if its category has gone.
            repository.observeLibrary().collect { library ->
                update {
                    // The stored default category is selected when the library is first read.
                    val selected = if (it.library == null) library.settings[KEY_DEFAULT_CATEGORY] else it.selectedCategoryId
                    it.copy(library = library, selectedCategoryId = selected)
                }
            }
        }
    }

    /**
     * Changing category resets paging to one page and leaves reorder mode, which belongs to the
     * category it was entered for.
     */
    fun selectCategory(categoryId: String?) = update {
        it.copy(selectedCategoryId = categoryId, visibleCount = PAGE_SIZE, isReorderMode = false)
    }

    fun selectFullLibraryBrowse() = selectCategory(null)

    fun setSearchQuery(query: String) = update { it.copy(searchQuery = query, visibleCount = PAGE_SIZE) }

    fun setSelectedLibraryFilterType(filterType: LibraryFilterType) =
        update { it.copy(selectedLibraryFilterType = filterType, visibleCount = PAGE_SIZE) }

    fun setSelectedLibrarySortBy(sortBy: LibrarySortBy) = update { it.copy(selectedLibrarySortBy = sortBy) }

    /**
     * Grows the window by one page. With 130 matches, going from 48 to 96 shows 96 and hasMore
     * stays true. Going to 144 shows all 130 and hasMore becomes false.
     */
    fun loadMoreSelectedCategory() = update { it.copy(visibleCount = it.visibleCount + PAGE_SIZE) }

    fun isParentalPinValid(pin: String) = pin == _uiState.value.parentalPin

    suspend fun loadSeriesDetail(seriesId: Long): Series? = repository.getSeriesWithEpisodes(seriesId)

    // Series options (AddToGroupDialog)
    fun onShowDialog(series: Series) = update { it.copy(dialogSeries = series) }

    fun dismissDialog() = update { it.copy(dialogSeries = null) }

    /**
     * Writes the inverse of the flag on the copy it is given. derive refreshes dialogSeries from
     * each new library, so the dialog passes the current value.
     */
    fun toggleFavorite(series: Series) = launch { repository.setFavorite(series.id, !series.isFavorite) }

    fun addToGroup(series: Series, group: Category) = launch { repository.setFavorite(series.id, true, group.id) }

    fun removeFromGroup(series: Series, group: Category) = launch { repository.setFavorite(series.id, false, group.id) }

    fun createGroup(series: Series, name: String) = launch {
        repository.setFavorite(series.id, true, repository.createGroup(name))
    }

    // Category options (CategoryOptionsDialog)
    fun showCategoryOptions(categoryId: String) =
        update { state -> state.copy(optionsCategory = state.categories.firstOrNull { categoryKey(it) == categoryId }) }

    fun dismissCategoryOptions() = update { it.copy(optionsCategory = null) }

    /** Stores the category as the one the screen opens with, and shows it. */
    fun setDefaultCategory(category: Category) {
        // The selection shows at once, without waiting for the stored setting to come back through
        // the library.
        update { it.copy(selectedCategoryId = categoryKey(category), optionsCategory = null, visibleCount = PAGE_SIZE) }
        launch { repository.setSetting(KEY_DEFAULT_CATEGORY, categoryKey(category)) }
    }

    /**
     * A newly pinned key goes last. With "category:7" pinned, pinning group 2 stores
     * "category:7,group:2", and toggling category 7 again then stores "group:2".
     */
    fun togglePinCategory(category: Category) = launch {
        val pinned = _uiState.value.pinnedCategoryIds
        val key = categoryKey(category)
        repository.setSetting(KEY_PINNED, (if (key in pinned) pinned - key else pinned + key).joinToString(","))
    }

    fun renameCategory(category: Category, name: String) = launch { repository.updateCategory(category, name = name) }

    fun hideCategory(category: Category) = launch { repository.updateCategory(category, isHidden = true) }

    fun toggleCategoryLock(category: Category) =
        launch { repository.updateCategory(category, isUserLocked = !category.isUserLocked) }

    fun deleteCategory(category: Category) = launch {
        dismissCategoryOptions()
        repository.deleteGroup(category.id)
    }

    // Reorder mode: the selected category's series in their stored order, moved one at a time.
    fun enterCategoryReorderMode(category: Category) = update {
        // Search, filter and sort are reset so that derive hands back the category's series in
        // stored order. moveSeries rebuilds the new order from that list.
        it.copy(
            selectedCategoryId = categoryKey(category), isReorderMode = true, searchQuery = "",
            selectedLibraryFilterType = LibraryFilterType.ALL, selectedLibrarySortBy = LibrarySortBy.DEFAULT,
        )
    }

    fun exitCategoryReorderMode() = update { it.copy(isReorderMode = false) }

    /**
     * Moves one series by offset and stores the whole id list. With [a, b, c, d], moving c by -1
     * gives [a, c, b, d]. An offset of -5 is clamped to 0 and gives [c, a, b, d]. Nothing is
     * stored without a selected category, for an id not in the list, or when clamping leaves the
     * series in place.
     */
    fun moveSeries(series: Series, offset: Int) {
        val state = _uiState.value
        val category = state.selectedCategory ?: return
        val order = state.allSeries.map { it.id }.toMutableList()
        val from = order.indexOf(series.id)
        val to = (from + offset).coerceIn(0, order.lastIndex)
        if (from < 0 || from == to) return
        order.add(to, order.removeAt(from))
        launch { repository.storeOrder(category, order) }
    }

    private fun launch(block: suspend () -> Unit) {
        viewModelScope.launch { block() }
    }

    /**
     * MutableStateFlow.update may run its function more than once under contention, so block and
     * derive must have no side effects.
     */
    private fun update(block: (SeriesUiState) -> SeriesUiState) = _uiState.update { derive(block(it)) }

    /**
     * Without a library the state is returned unchanged, so isLoading stays true.
     */
    private fun derive(state: SeriesUiState): SeriesUiState {
        val library = state.library ?: return state
        val pinned = state.pinnedCategoryIds
        // Groups come before provider categories, and hidden categories are dropped. sortedBy is
        // stable, so pinned keys lead in pin order and the rest keep that order. Pinning
        // category:7, for example, moves it ahead of every group.
        val categories = (library.groups + library.categories.filterNot { it.isHidden })
            .sortedBy { pinned.indexOf(categoryKey(it)).takeIf { i -> i >= 0 } ?: Int.MAX_VALUE }
        // A selected category that is gone or hidden resolves to null, which clears
        // selectedCategoryId and falls back to the full library.
        val selected = categories.firstOrNull { categoryKey(it) == state.selectedCategoryId }
        val hiddenIds = library.categories.filter { it.isHidden }.map { it.id }.toSet()
        val lockedCategoryIds = library.categories.filter { it.isUserLocked }.map { it.id }.toSet()
        // Every member of a user-locked group is locked, whatever category it belongs to.
        val lockedGroupMembers = library.groups.filter { it.isUserLocked }.flatMap { library.groupMembers[it.id].orEmpty() }.toSet()
        val fullLibrary = library.series.filter { it.categoryId !in hiddenIds }
        val base = when {
            selected == null -> fullLibrary
            // Group members keep the group's stored order. Member ids with no series in the
            // library are skipped.
            selected.isVirtual -> library.series.associateBy { it.id }.let { byId ->
                library.groupMembers[selected.id].orEmpty().mapNotNull { byId[it] }
            }
            else -> library.series.filter { it.categoryId == selected.id }
        }
        // An empty or blank query matches every name, since contains("") is true.
        val query = state.searchQuery.trim()
        val filtered = base.filter { series ->
            series.name.contains(query, ignoreCase = true) && when (state.selectedLibraryFilterType) {
                LibraryFilterType.ALL -> true
                LibraryFilterType.FAVORITES -> series.isFavorite
                LibraryFilterType.IN_PROGRESS -> series.id in library.inProgressIds
            }
        }
        val sorted = when (state.selectedLibrarySortBy) {
            LibrarySortBy.DEFAULT -> filtered
            LibrarySortBy.TITLE -> filtered.sortedBy { it.name.lowercase() }
            LibrarySortBy.RECENTLY_ADDED -> filtered.sortedByDescending { it.addedAt }
            LibrarySortBy.RATING -> filtered.sortedByDescending { it.rating }
        }
        // series holds the first visibleCount entries of allSeries. dialogSeries and
        // optionsCategory are swapped for their copies in the new data, or cleared when gone.
        return state.copy(
            isLoading = false,
            categories = categories,
            selectedCategoryId = selected?.let(::categoryKey),
            isReorderMode = state.isReorderMode && selected != null,
            fullLibraryCount = fullLibrary.size,
            allSeries = sorted,
            series = sorted.take(state.visibleCount),
            hasMore = sorted.size > state.visibleCount,
            lockedSeriesIds = library.series.filter {
                // Locks are computed over the whole library, so a locked series stays locked in
                // any view. Adult series lock only while parentalLevel is above 0.
                it.categoryId in lockedCategoryIds || it.id in lockedGroupMembers || (it.isAdult && state.parentalLevel > 0)
            }.map { it.id }.toSet(),
            dialogSeries = state.dialogSeries?.let { d -> library.series.firstOrNull { it.id == d.id } },
            optionsCategory = state.optionsCategory?.let { o -> categories.firstOrNull { categoryKey(it) == categoryKey(o) } },
        )
    }
}
