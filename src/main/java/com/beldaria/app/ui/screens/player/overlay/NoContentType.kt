/*
 * Content-type function that returns null for every item it receives.
 */
package com.beldaria.app.ui.screens.player.overlay

internal object NoContentType : (Any?) -> Any? {
    override fun invoke(item: Any?): Nothing? = null
}
