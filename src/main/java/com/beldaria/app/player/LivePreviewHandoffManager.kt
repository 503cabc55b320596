package com.beldaria.app.player

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/** The screen whose live preview handed its channel to the full player. */
enum class PreviewHandoffSource { GUIDE }

/**
 * Carries a previewed channel from a screen to the full player and back: [startHandoff] when the
 * full player opens, [completeHandoff] when the source screen shows again, which publishes the
 * session on [returnedSession] so the preview can resume.
 */
class LivePreviewHandoffManager {
    data class LivePreviewHandoffSession(
        val channelId: Long,
        val streamUrl: String,
        val source: PreviewHandoffSource,
    )

    private var pending: LivePreviewHandoffSession? = null
    private val _returnedSession = MutableStateFlow<LivePreviewHandoffSession?>(null)
    val returnedSession: StateFlow<LivePreviewHandoffSession?> = _returnedSession.asStateFlow()

    fun startHandoff(session: LivePreviewHandoffSession) {
        pending = session
        _returnedSession.value = null
    }

    fun completeHandoff() {
        _returnedSession.value = pending ?: return
        pending = null
    }
}
