package com.beldaria.app.ui.components

import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.pointerInput

/**
 * Consumes mouse-wheel turns with a vertical part once this element's descendants had them (the
 * Main pass runs inner to outer), so a vertical scroller around it stays put while the pointer is over it.
 */
fun Modifier.suppressParentVerticalScroll(): Modifier = pointerInput(Unit) {
    awaitPointerEventScope {
        while (true) {
            val event = awaitPointerEvent()
            if (event.type == PointerEventType.Scroll) event.changes.forEach { if (it.scrollDelta.y != 0f) it.consume() }
        }
    }
}
