/*
 * Orders favorites by ascending position, and equal positions compare as zero.
 */
package com.beldaria.app.ui.screens.epg

import com.beldaria.domain.model.Favorite

internal class FavoritePositionComparator : Comparator<Favorite> {
    override fun compare(a: Favorite, b: Favorite): Int = compareValues(a.position, b.position)
}
