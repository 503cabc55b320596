/*
 * Supplies a contentType function that returns null for every track item.
 */
package com.beldaria.app.ui.screens.player.overlay

/* Default contentType for the track list: no content type */
object TrackItemDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
