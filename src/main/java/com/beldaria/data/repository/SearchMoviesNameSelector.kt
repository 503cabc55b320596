/*
 * Reusable function object that maps a Movie to its name property, usable wherever a selector is
 * expected.
 */
package com.beldaria.data.repository

import com.beldaria.domain.model.Movie

internal object SearchMoviesNameSelector : (Movie) -> String {
    override fun invoke(it: Movie) = it.name
}
