package com.beldaria.app.ui.screens.provider

import androidx.compose.foundation.relocation.BringIntoViewRequester
import kotlinx.coroutines.delay

@Suppress("DEPRECATION", "DEPRECATION_ERROR")
internal suspend fun delayedBringIntoView(requester: BringIntoViewRequester) {
    // Short pause before scrolling the field into view; failures are ignored.
    delay(120)
    // runCatching also catches CancellationException, so cancellation here returns normally.
    runCatching { requester.bringIntoView() }
}
