/*
 * Turns updateEpgSyncMode into a one-argument callback that hands each chosen mode straight to the
 * view model.
 */
package com.beldaria.app.ui.screens.provider

import com.beldaria.domain.model.ProviderEpgSyncMode

@Suppress("DEPRECATION", "DEPRECATION_ERROR")
internal class AltUpdateEpgSyncModeAction(private val viewModel: ProviderSetupViewModel) : (ProviderEpgSyncMode) -> Unit {
    override fun invoke(mode: ProviderEpgSyncMode) {
        viewModel.updateEpgSyncMode(mode)
    }
}
