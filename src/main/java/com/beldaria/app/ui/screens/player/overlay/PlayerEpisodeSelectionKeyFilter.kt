/*
 * Key predicate for the episode selection overlay: unlisted key presses are consumed, while back,
 * arrows, center and both enter codes fall through.
 */
package com.beldaria.app.ui.screens.player.overlay

import androidx.compose.ui.input.key.KeyEvent

// Consumes key-down events except back, D-pad and enter keys.
internal object PlayerEpisodeSelectionKeyFilter : (KeyEvent) -> Boolean {
    /**
     * The result is true only for ACTION_DOWN with a code outside the eight exclusions. For
     * example, KEYCODE_ENTER down gives false and KEYCODE_SPACE down gives true.
     */
    override fun invoke(keyEvent: KeyEvent): Boolean =
        keyEvent.nativeKeyEvent.action == android.view.KeyEvent.ACTION_DOWN &&
            keyEvent.nativeKeyEvent.keyCode != android.view.KeyEvent.KEYCODE_BACK &&
            keyEvent.nativeKeyEvent.keyCode != android.view.KeyEvent.KEYCODE_DPAD_UP &&
            keyEvent.nativeKeyEvent.keyCode != android.view.KeyEvent.KEYCODE_DPAD_DOWN &&
            keyEvent.nativeKeyEvent.keyCode != android.view.KeyEvent.KEYCODE_DPAD_LEFT &&
            keyEvent.nativeKeyEvent.keyCode != android.view.KeyEvent.KEYCODE_DPAD_RIGHT &&
            keyEvent.nativeKeyEvent.keyCode != android.view.KeyEvent.KEYCODE_DPAD_CENTER &&
            keyEvent.nativeKeyEvent.keyCode != android.view.KeyEvent.KEYCODE_ENTER &&
            keyEvent.nativeKeyEvent.keyCode != android.view.KeyEvent.KEYCODE_NUMPAD_ENTER
}
