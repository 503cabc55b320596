/*
 * Adds mouse and pointer behaviour to Compose modifiers: click handling that depends on the device
 * type, whole-surface activity and hover reporting, and absorbing leftover presses. On non-TV
 * devices, mouseClickable uses tap detection when a long-click callback is given, and a raw
 * MotionEvent filter otherwise. On TV it always uses the filter, but only primary presses from
 * mouse-like sources get through. In both filter paths a remembered pressed flag pairs each down
 * event with its up event.
 */
package com.beldaria.app.ui.interaction

import android.os.SystemClock
import android.view.InputDevice
import android.view.MotionEvent
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.platform.LocalContext
import com.beldaria.app.device.isTelevisionDevice

/**
 * Minimum gap between activity callbacks. For example, moves at t, t+150 and t+420 ms fire
 * callbacks only at t and t+420.
 */
private const val POINTER_ACTIVITY_THROTTLE_MS = 400L

@OptIn(ExperimentalComposeUiApi::class)
fun Modifier.mouseClickable(
    enabled: Boolean = true,
    focusRequester: FocusRequester? = null,
    onLongClick: (() -> Unit)? = null,
    onClick: () -> Unit,
): Modifier = composed {
    val context = LocalContext.current
    // Remembered per context, so the device check runs once rather than on every recomposition.
    val isTv = remember(context) { isTelevisionDevice(context) }
    // Set on a down event and read and cleared on the matching up event, so an up with no earlier
    // down here never clicks.
    var pressed by remember { mutableStateOf(false) }
    if (!isTv) {
        when {
            // A disabled modifier on a non-TV device adds no input handling at all.
            !enabled -> this
            onLongClick != null -> {
                val pointerInputHandler = remember(onLongClick, onClick) {
                    PointerInputEventHandler {
                        detectTapGestures(
                            onLongPress = onLongClick?.let { longClick -> { _: Offset -> longClick() } },
                            onTap = { _ -> onClick() },
                        )
                    }
                }
                // Keyed by both callbacks, so the gesture coroutine restarts with the new lambdas
                // whenever either one changes.
                pointerInput(onClick, onLongClick, pointerInputHandler)
            }
            else -> {
                val handleEvent = remember(focusRequester, onClick) {
                    { event: MotionEvent ->
                        when (event.actionMasked) {
                            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_BUTTON_PRESS -> {
                                // Returning true marks the down event as consumed, and focus moves
                                // to the requester first.
                                pressed = true; focusRequester?.requestFocus(); true
                            }
                            MotionEvent.ACTION_UP, MotionEvent.ACTION_BUTTON_RELEASE -> {
                                val wasPressed = pressed; pressed = false
                                // The click fires only when the press began on this element, and
                                // the result reports whether the up event was used.
                                if (wasPressed) onClick(); wasPressed
                            }
                            // Clearing the flag on cancel stops a later stray up event from firing
                            // a click.
                            MotionEvent.ACTION_CANCEL -> { pressed = false; false }
                            else -> false
                        }
                    }
                }
                pointerInteropFilter(onTouchEvent = handleEvent)
            }
        }
    } else {
        // On TV devices only primary presses from mouse-like pointer sources count as clicks.
        val handleEvent = remember(enabled, focusRequester, onClick) {
            { event: MotionEvent ->
                if (enabled && event.isMouseLikePrimaryPress()) {
                    // Unlike the non-TV branch, enabled is checked inside the handler, so the
                    // filter stays attached and returns false while disabled.
                    when (event.actionMasked) {
                        MotionEvent.ACTION_DOWN, MotionEvent.ACTION_BUTTON_PRESS -> {
                            pressed = true; focusRequester?.requestFocus(); true
                        }
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_BUTTON_RELEASE -> {
                            val wasPressed = pressed; pressed = false
                            if (wasPressed) onClick(); wasPressed
                        }
                        MotionEvent.ACTION_CANCEL -> { pressed = false; false }
                        else -> false
                    }
                } else {
                    // Touch or non-primary events are left unconsumed, so other handlers can still
                    // take them.
                    false
                }
            }
        }
        pointerInteropFilter(onTouchEvent = handleEvent)
    }
}

// Accept only a primary press from mouse-, touchpad- or stylus-like pointer sources.
private fun MotionEvent.isMouseLikePrimaryPress(): Boolean {
    // A touchpad or stylus counts as mouse-like here, as well as a real mouse.
    val mouseLike = isFromSource(InputDevice.SOURCE_MOUSE) ||
        isFromSource(InputDevice.SOURCE_TOUCHPAD) ||
        isFromSource(InputDevice.SOURCE_STYLUS)
    if (!mouseLike) return false
    return when (actionMasked) {
        MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP ->
            buttonState == 0 || buttonState and MotionEvent.BUTTON_PRIMARY != 0
        MotionEvent.ACTION_BUTTON_PRESS, MotionEvent.ACTION_BUTTON_RELEASE ->
            actionButton == MotionEvent.BUTTON_PRIMARY
        else -> false
    }
}

/**
 * Reports pointer activity over an entire Compose surface, not only on controls that
 * happen to consume individual pointer changes.
 *
 * Events are observed on the initial pass without being consumed, so clicks and drags on
 * descendant controls continue normally. Activity callbacks are throttled, and hover
 * changes are reported on enter and exit.
 */
fun Modifier.onMousePointerActivity(
    onActivity: () -> Unit,
    onHoverChanged: (Boolean) -> Unit = {},
): Modifier = composed {
    // Keeps the latest callbacks, which the long-running pointerInput(Unit) loop reads without
    // restarting.
    val latestOnActivity = rememberUpdatedState(onActivity)
    val latestOnHoverChanged = rememberUpdatedState(onHoverChanged)
    // A one-element array is a plain mutable holder that the loop and the dispose block share, and
    // writing to it triggers no recomposition.
    val isHovering = remember { booleanArrayOf(false) }

    DisposableEffect(Unit) {
        onDispose {
            // Leaving composition while hovered sends a final false, so the caller is not left in
            // a hover state.
            if (isHovering[0]) {
                isHovering[0] = false
                latestOnHoverChanged.value(false)
            }
        }
    }

    pointerInput(Unit) {
        awaitPointerEventScope {
            // Starting at 0 means the first activity event always passes the throttle, because
            // uptime is far larger than 400 ms.
            var lastActivityMillis = 0L
            while (true) {
                // Observing on the initial pass without consuming lets descendants receive the
                // same events unchanged.
                val event = awaitPointerEvent(pass = PointerEventPass.Initial)
                when (event.type) {
                    PointerEventType.Enter -> {
                        if (!isHovering[0]) {
                            isHovering[0] = true
                            latestOnHoverChanged.value(true)
                        }
                    }
                    PointerEventType.Exit -> {
                        if (isHovering[0]) {
                            isHovering[0] = false
                            latestOnHoverChanged.value(false)
                        }
                    }
                    // Only these types are throttled. Enter and Exit are reported right away, and
                    // any other type is ignored.
                    PointerEventType.Move,
                    PointerEventType.Press,
                    PointerEventType.Release,
                    PointerEventType.Scroll,
                    -> {
                        val now = SystemClock.uptimeMillis()
                        if (now - lastActivityMillis >= POINTER_ACTIVITY_THROTTLE_MS) {
                            latestOnActivity.value()
                            lastActivityMillis = now
                        }
                    }
                }
            }
        }
    }
}

/**
 * Consumes every pointer change that is or was pressed on the main pass, absorbing
 * presses that no other element handles.
 */
fun Modifier.absorbStrayPointerPresses(): Modifier = pointerInput(Unit) {
    awaitPointerEventScope {
        while (true) {
            // On the main pass descendants see the event before this parent. Checking
            // previousPressed also consumes the release change.
            val event = awaitPointerEvent(pass = PointerEventPass.Main)
            event.changes.forEach {
                if (it.pressed || it.previousPressed) it.consume()
            }
        }
    }
}
