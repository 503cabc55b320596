/*
 * Filters key events for the aspect ratio overlay so that unlisted key presses end here, while
 * navigation and confirm keys still move focus or select.
 */
package com.beldaria.app.ui.screens.player.overlay

import androidx.compose.ui.input.key.KeyEvent

// Consumes key-down events except back, D-pad and enter keys.
internal object PlayerAspectRatioKeyFilter : (KeyEvent) -> Boolean {
    /**
     * Only ACTION_DOWN can return true, so a press of a digit key returns true on down, then false
     * on its matching up event.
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
