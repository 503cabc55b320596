/*
 * Key predicate for the audio-video offset overlay that stops unlisted key presses while leaving
 * back, arrow and confirm keys to the focus system.
 */
package com.beldaria.app.ui.screens.player.overlay

import androidx.compose.ui.input.key.KeyEvent

// Consumes key-down events except back, D-pad and enter keys.
internal object PlayerAudioVideoOffsetKeyFilter : (KeyEvent) -> Boolean {
    /**
     * The action check comes first, so every key-up returns false whatever its code. A down press
     * of KEYCODE_DPAD_LEFT also returns false because that code is excluded.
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
