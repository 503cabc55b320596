/*
 * Shared enumerations for content kinds, provider types, sync modes, library filtering and
 * sorting, and how often a recording repeats.
 */
package com.beldaria.domain.model

enum class ContentType { LIVE, MOVIE, SERIES, SERIES_EPISODE }

enum class ProviderType { XTREAM, STALKER, M3U }

enum class ProviderEpgSyncMode { BACKGROUND, UPFRONT, SKIP }

enum class ProviderXtreamLiveSyncMode { AUTO, BULK, PER_CATEGORY }

enum class CategorySortMode { DEFAULT, NAME, MANUAL }

enum class LibraryFilterType { ALL, FAVORITES, IN_PROGRESS }

enum class LibrarySortBy { DEFAULT, TITLE, RECENTLY_ADDED, RATING }

enum class RecordingRecurrence { ONCE, DAILY, WEEKLY }
