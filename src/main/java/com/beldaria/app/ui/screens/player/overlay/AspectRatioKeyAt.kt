/*
 * Index-based key lookup that fetches the ratio at the index and passes it to the key function.
 */
package com.beldaria.app.ui.screens.player.overlay

import com.beldaria.app.ui.screens.player.AspectRatio

internal class AspectRatioKeyAt(
    private val key: (AspectRatio) -> Any,
    private val items: List<AspectRatio>,
) : (Int) -> Any {
    override fun invoke(
        index: Int,
    ): Any = key(
        items[index],
    )
}
