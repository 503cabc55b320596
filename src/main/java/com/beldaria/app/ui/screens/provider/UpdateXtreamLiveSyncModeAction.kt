/*
 * Wraps updateXtreamLiveSyncMode as a one-argument callback that passes each selected live sync
 * mode directly to the view model.
 */
package com.beldaria.app.ui.screens.provider

import com.beldaria.domain.model.ProviderXtreamLiveSyncMode

@Suppress("DEPRECATION", "DEPRECATION_ERROR")
internal class UpdateXtreamLiveSyncModeAction(
    private val viewModel: ProviderSetupViewModel,
) : (ProviderXtreamLiveSyncMode) -> Unit {
    override fun invoke(mode: ProviderXtreamLiveSyncMode) {
        viewModel.updateXtreamLiveSyncMode(mode)
    }
}
