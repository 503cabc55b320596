package com.beldaria.data.repository

import com.beldaria.data.local.entity.MovieBrowseEntity

/** At level ≥ 3, drop user-protected titles from the list. */
internal fun filterUserProtected(list: List<MovieBrowseEntity>, level: Int) =
    if (level >= 3) list.filterNot { it.isUserProtected }
    else list
