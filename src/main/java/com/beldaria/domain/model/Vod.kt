/*
 * Defines the on-demand catalog values: movies, series that nest seasons of episodes, and playback
 * history entries with a resume point. CastNames turns a provider's cast text into separate names
 * and short badge initials. Episodes also carry their own series id and season number, so one can
 * be used without its enclosing Series. All are immutable data classes; changes are made by
 * copying.
 */
package com.beldaria.domain.model

data class Movie(
    val id: Long,
    val name: String,
    val providerId: Long = 0,
    val streamId: Long = 0,
    val streamUrl: String = "",
    val posterUrl: String? = null,
    val backdropUrl: String? = null,
    val categoryId: Long? = null,
    val plot: String? = null,
    /** Comma-separated cast names, as providers send them (see [CastNames.split]). */
    val cast: String? = null,
    val director: String? = null,
    val genre: String? = null,
    val year: String? = null,
    val rating: Float = 0f,
    val durationSeconds: Int = 0,
    val containerExtension: String? = null,
    val tmdbId: Long? = null,
    val isAdult: Boolean = false,
    val isFavorite: Boolean = false,
    val addedAt: Long = 0,
)

data class Series(
    val id: Long,
    val name: String,
    val providerId: Long = 0,
    val seriesId: Long = 0,
    val posterUrl: String? = null,
    val backdropUrl: String? = null,
    val categoryId: Long? = null,
    val plot: String? = null,
    val cast: String? = null,
    val genre: String? = null,
    val year: String? = null,
    val rating: Float = 0f,
    val isAdult: Boolean = false,
    val isFavorite: Boolean = false,
    val sortOrder: Int = 0,
    val addedAt: Long = 0,
    val seasons: List<Season> = emptyList(),
)

/**
 * When no name is passed, one is built from the number, so season 2 is named "Season 2".
 */
data class Season(
    val seasonNumber: Int,
    val name: String = "Season $seasonNumber",
    val coverUrl: String? = null,
    val episodes: List<Episode> = emptyList(),
)

data class Episode(
    val id: Long,
    val title: String,
    val seriesId: Long = 0,
    val providerId: Long = 0,
    val seasonNumber: Int = 1,
    val episodeNumber: Int = 1,
    val streamUrl: String = "",
    val coverUrl: String? = null,
    val plot: String? = null,
    val durationSeconds: Int = 0,
    val containerExtension: String? = null,
)

/**
 * Positions and lengths here are in milliseconds, while Movie and Episode give durations in
 * seconds; the series and episode fields are nullable.
 */
data class PlaybackHistory(
    val id: Long = 0,
    val contentId: Long,
    val contentType: ContentType,
    val providerId: Long = 0,
    val title: String,
    val posterUrl: String? = null,
    val streamUrl: String = "",
    val resumePositionMs: Long = 0,
    val totalDurationMs: Long = 0,
    val lastWatchedAt: Long = 0,
    val seriesId: Long? = null,
    val seasonNumber: Int? = null,
    val episodeNumber: Int? = null,
)

object CastNames {
    /** Names from a provider's cast text ("A, B / C"), trimmed, blanks and duplicates dropped. */
    fun split(cast: String?): List<String> =
        cast.orEmpty().split(',', '/', ';', '|').map { it.trim() }.filter { it.isNotEmpty() }.distinct()

    /** Up to two letters: first and last word's initials ("Jane Ann Doe" -> "JD"), "?" when none. */
    fun initialsOf(name: String): String {
        // Splits on runs of whitespace and keeps only words that start with a letter or digit, so
        // "Jane (Jr.)" keeps just "Jane", and a blank name leaves one empty word that the filter
        // drops.
        val words = name.trim().split(Regex("\\s+")).filter { it.firstOrNull()?.isLetterOrDigit() == true }
        if (words.isEmpty()) return "?"
        // first is a Char, and Char plus String gives a String, so "jane doe" becomes "jd", then
        // "JD"; a single word such as "Cher" gives "C".
        val first = words.first().first()
        val last = if (words.size > 1) words.last().first().toString() else ""
        return (first + last).uppercase()
    }
}
