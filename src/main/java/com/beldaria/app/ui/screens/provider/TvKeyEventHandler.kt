/*
 * Handles key presses for a text field on TV devices while the field is in input mode. Left and
 * Right move the cursor in the caller's shared field state, and Back ends editing. All state lives
 * in MutableState holders owned by the caller. Unhandled keys return false so they can propagate.
 */
package com.beldaria.app.ui.screens.provider

import android.view.KeyEvent as AndroidKeyEvent
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue

internal class TvKeyEventHandler(
    private val isTelevisionDevice: Boolean,
    private val value: String,
    private val onValueChange: (String) -> Unit,
    private val keyboardController: SoftwareKeyboardController?,
    private val containerFocusRequester: FocusRequester,
    private val isPassword: Boolean,
    private val visibilityToggleFocusRequester: FocusRequester,
    private val acceptsInput: MutableState<Boolean>,
    private val fieldValue: MutableState<TextFieldValue>,
    private val editBaselineValue: MutableState<String>,
    private val pendingInputActivation: MutableState<Boolean>
) : (KeyEvent) -> Boolean {
    override fun invoke(keyEvent: KeyEvent): Boolean {
        val nativeKeyEvent = keyEvent.nativeKeyEvent
        // Only key-down events act, so each press is handled once rather than again on release;
        // other devices and fields not in input mode pass every key through.
        if (!isTelevisionDevice || !acceptsInput.value || nativeKeyEvent.action != AndroidKeyEvent.ACTION_DOWN) {
            return false
        }

        // The cursor comes from the selection end, so moving collapses any selected range to a
        // caret.
        val cursor = fieldValue.value.selection.end
        return when (nativeKeyEvent.keyCode) {
            AndroidKeyEvent.KEYCODE_DPAD_LEFT -> {
                val nextCursor = (cursor - 1).coerceAtLeast(0)
                fieldValue.value = fieldValue.value.copy(selection = TextRange(nextCursor))
                true
            }

            AndroidKeyEvent.KEYCODE_DPAD_RIGHT -> {
                // On a password field, Right at the end of the text moves focus to the visibility
                // toggle instead.
                if (isPassword && cursor >= fieldValue.value.text.length) {
                    visibilityToggleFocusRequester.requestFocus()
                    return true
                }
                val nextCursor = (cursor + 1).coerceAtMost(fieldValue.value.text.length)
                fieldValue.value = fieldValue.value.copy(selection = TextRange(nextCursor))
                true
            }

            // Back discards the edit: restore the baseline text and leave input mode.
            AndroidKeyEvent.KEYCODE_BACK -> {
                val baseline = editBaselineValue.value
                fieldValue.value = TextFieldValue(
                    text = baseline,
                    selection = TextRange(baseline.length)
                )
                // onValueChange fires only when the restored text differs from the value passed
                // in.
                if (baseline != value) {
                    onValueChange(baseline)
                }
                acceptsInput.value = false
                pendingInputActivation.value = false
                keyboardController?.hide()
                // Focus returns to the container so later D-pad presses navigate rather than edit.
                containerFocusRequester.requestFocus()
                true
            }

            else -> false
        }
    }
}
