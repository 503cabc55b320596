/*
 * Key function mapping every aspect ratio to null; its Nothing? return type permits no other
 * value.
 */
package com.beldaria.app.ui.screens.player.overlay

import com.beldaria.app.ui.screens.player.AspectRatio

internal object AspectRatioNullKey : (AspectRatio) -> Nothing? {
    override fun invoke(ratio: AspectRatio): Nothing? = null
}
