package com.beldaria.app.ui.screens.series

import com.beldaria.data.repository.SeriesLibrary
import com.beldaria.domain.model.Category
import com.beldaria.domain.model.LibraryFilterType
import com.beldaria.domain.model.LibrarySortBy
import com.beldaria.domain.model.Series

data class SeriesUiState(
    val isLoading: Boolean = true,
    val library: SeriesLibrary? = null,
    /** Key of the selected category ([categoryKey]); null browses the full library. */
    val selectedCategoryId: String? = null,
    val searchQuery: String = "",
    val selectedLibraryFilterType: LibraryFilterType = LibraryFilterType.ALL,
    val selectedLibrarySortBy: LibrarySortBy = LibrarySortBy.DEFAULT,
    val visibleCount: Int = PAGE_SIZE,
    val isReorderMode: Boolean = false,
    /** The series whose group dialog is open. */
    val dialogSeries: Series? = null,
    /** The category whose options dialog is open. */
    val optionsCategory: Category? = null,
    // Derived from the fields above by SeriesViewModel.
    /** The picker's categories: pinned first, then custom groups, then the provider's (hidden ones left out). */
    val categories: List<Category> = emptyList(),
    /** How many series the full library shows (hidden categories left out). */
    val fullLibraryCount: Int = 0,
    val allSeries: List<Series> = emptyList(),
    val series: List<Series> = emptyList(),
    val hasMore: Boolean = false,
    val lockedSeriesIds: Set<Long> = emptySet(),
) {
    val selectedCategory: Category? get() = categories.firstOrNull { categoryKey(it) == selectedCategoryId }
    val customGroups: List<Category> get() = library?.groups.orEmpty()
    val pinnedCategoryIds: List<String> get() = setting(KEY_PINNED)?.split(',')?.filter { it.isNotEmpty() }.orEmpty()
    val defaultCategoryId: String? get() = setting(KEY_DEFAULT_CATEGORY)
    /** The parental PIN; 0000 until one is stored. */
    val parentalPin: String get() = setting(KEY_PARENTAL_PIN) ?: "0000"
    /** 0: off; 1 or more: adult series ask for the PIN. User-locked categories and groups always do. */
    val parentalLevel: Int get() = setting(KEY_PARENTAL_LEVEL)?.toIntOrNull() ?: 0

    fun isSeriesLocked(series: Series) = series.id in lockedSeriesIds
    fun groupIdsOf(series: Series) = library?.groupMembers.orEmpty().filterValues { series.id in it }.keys.toList()

    private fun setting(key: String) = library?.settings?.get(key)

    companion object {
        const val PAGE_SIZE = 48
        const val KEY_PINNED = "series_pinned_categories"
        const val KEY_DEFAULT_CATEGORY = "series_default_category"
        const val KEY_PARENTAL_PIN = "parental_pin"
        const val KEY_PARENTAL_LEVEL = "parental_level"

        fun categoryKey(category: Category) = (if (category.isVirtual) "group:" else "category:") + category.id
    }
}
