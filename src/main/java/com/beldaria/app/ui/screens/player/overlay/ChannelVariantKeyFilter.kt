/*
 * Decides which key events the channel variant overlay swallows, so back, D-pad and enter presses
 * pass on to navigation and selection.
 */
package com.beldaria.app.ui.screens.player.overlay

import androidx.compose.ui.input.key.KeyEvent

// Consumes key-down events except back, D-pad and enter keys.
internal object ChannelVariantKeyFilter : (KeyEvent) -> Boolean {
    /**
     * Both tests must hold, and any non-down action gives false, so for a volume key the down
     * event returns true but its up event returns false.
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
