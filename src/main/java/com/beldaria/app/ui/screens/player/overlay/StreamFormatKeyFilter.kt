/*
 * A key filter for the format list. Returning true swallows the event, so every key-down except
 * the eight listed codes is stopped, while non-down actions always pass.
 */
package com.beldaria.app.ui.screens.player.overlay

import androidx.compose.ui.input.key.KeyEvent

/* Consumes key-down events except navigation, confirm and back keys */
internal object StreamFormatKeyFilter : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        val event = keyEvent.nativeKeyEvent
        // Key-up and other non-down actions return false here and are never consumed.
        if (event.action != android.view.KeyEvent.ACTION_DOWN) return false
        val code = event.keyCode
        // Example: a KEYCODE_MENU key-down is not listed, so the negation yields true and the
        // event is consumed.
        return !(
            code == android.view.KeyEvent.KEYCODE_DPAD_CENTER ||
            code == android.view.KeyEvent.KEYCODE_ENTER ||
            code == android.view.KeyEvent.KEYCODE_NUMPAD_ENTER ||
            code == android.view.KeyEvent.KEYCODE_BACK ||
            code == android.view.KeyEvent.KEYCODE_DPAD_LEFT ||
            code == android.view.KeyEvent.KEYCODE_DPAD_RIGHT ||
            code == android.view.KeyEvent.KEYCODE_DPAD_UP ||
            code == android.view.KeyEvent.KEYCODE_DPAD_DOWN
            )
    }
}
