/*
 * Content-type lookup by index that takes the ratio at that position in items and returns
 * contentType for it, throwing if the index is out of range.
 */
package com.beldaria.app.ui.screens.player.overlay

import com.beldaria.app.ui.screens.player.AspectRatio

internal class AspectRatioContentTypeAt(
    private val contentType: (AspectRatio) -> Any?,
    private val items: List<AspectRatio>,
) : (Int) -> Any? {
    override fun invoke(
        index: Int,
    ): Any? = contentType(
        items[index],
    )
}
