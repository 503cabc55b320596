/*
 * Shows a password field's text masked, so at most one typed character is visible at a time.
 */
package com.beldaria.app.ui.screens.provider

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

// Masks every character with '*' except the one at revealedIndex.
internal class RevealingPasswordVisualTransformation(
    private val revealedIndex: Int?
) : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        val masked = buildString(text.length) {
            text.text.forEachIndexed { index, char ->
                append(if (index == revealedIndex) char else '*')
            }
        }
        // Identity offset mapping is valid because the masked string has exactly one character per
        // input character; a null or out-of-range index masks everything.
        return TransformedText(AnnotatedString(masked), OffsetMapping.Identity)
    }
}
