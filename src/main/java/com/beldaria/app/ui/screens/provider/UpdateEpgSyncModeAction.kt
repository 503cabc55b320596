/*
 * Wraps updateEpgSyncMode as a one-argument callback that passes each selected mode directly to
 * the view model.
 */
package com.beldaria.app.ui.screens.provider

import com.beldaria.domain.model.ProviderEpgSyncMode

@Suppress("DEPRECATION", "DEPRECATION_ERROR")
internal class UpdateEpgSyncModeAction(private val viewModel: ProviderSetupViewModel) : (ProviderEpgSyncMode) -> Unit {
    override fun invoke(mode: ProviderEpgSyncMode) {
        viewModel.updateEpgSyncMode(mode)
    }
}
