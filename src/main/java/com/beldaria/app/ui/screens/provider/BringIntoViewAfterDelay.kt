/*
 * Waits 120 ms, then scrolls the requester's target into view, swallowing any thrown exception.
 */
package com.beldaria.app.ui.screens.provider

import androidx.compose.foundation.relocation.BringIntoViewRequester
import kotlinx.coroutines.delay

private suspend fun bringIntoViewAfterDelay(requester: BringIntoViewRequester) {
    delay(120)
    runCatching { requester.bringIntoView() }
}
