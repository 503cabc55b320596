/*
 * Content-type lookup that always gives null, yet reads items[index], so an out-of-range index
 * still throws.
 */
package com.beldaria.app.ui.screens.player.overlay

internal class NoContentTypeAt(
    private val items: List<*>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = null.also { items[index] }
}
