package com.beldaria.app.ui.screens.provider

import androidx.compose.foundation.relocation.BringIntoViewRequester
import kotlinx.coroutines.delay

/**
 * Same 120 ms wait; any bringIntoView exception is dropped, never rethrown.
 */
private suspend fun bringIntoViewAfterDelay(requester: BringIntoViewRequester) {
    delay(120)
    runCatching { requester.bringIntoView() }
}
