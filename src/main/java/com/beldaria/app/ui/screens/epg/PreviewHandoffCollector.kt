/*
 * Resumes the guide preview when a handoff session update comes from the guide.
 */
package com.beldaria.app.ui.screens.epg

import com.beldaria.app.player.LivePreviewHandoffManager
import com.beldaria.app.player.PreviewHandoffSource
import kotlinx.coroutines.flow.FlowCollector

internal class PreviewHandoffCollector(
    private val model: EpgViewModel,
) : FlowCollector<LivePreviewHandoffManager.LivePreviewHandoffSession?> {
    override suspend fun emit(value: LivePreviewHandoffManager.LivePreviewHandoffSession?) {
        // A null session also returns here, since its null source differs from GUIDE.
        if (value?.source != PreviewHandoffSource.GUIDE) return
        model.resumePreviewFromHandoff()
    }
}
