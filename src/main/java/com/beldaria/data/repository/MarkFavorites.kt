package com.beldaria.data.repository

import com.beldaria.data.local.entity.FavoriteEntity
import com.beldaria.domain.model.Movie

/**
 * Marks every movie whose id appears among the [favorites] content ids as favorite.
 */
internal fun List<Movie>.markFavorites(favorites: List<FavoriteEntity>): List<Movie> {
    // Set lookup is constant-time; duplicate content ids collapse.
    val favIds = favorites.map { it.contentId }.toSet()
    // Unmatched movies keep their existing isFavorite.
    return map { movie -> if (movie.id in favIds) movie.copy(isFavorite = true) else movie }
}
