/*
 * Turns updateXtreamLiveSyncMode into a one-argument callback that hands each chosen live sync
 * mode unchanged to the view model.
 */
package com.beldaria.app.ui.screens.provider

import com.beldaria.domain.model.ProviderXtreamLiveSyncMode

@Suppress("DEPRECATION", "DEPRECATION_ERROR")
internal class AltUpdateXtreamLiveSyncModeAction(
    private val viewModel: ProviderSetupViewModel,
) : (ProviderXtreamLiveSyncMode) -> Unit {
    override fun invoke(mode: ProviderXtreamLiveSyncMode) {
        viewModel.updateXtreamLiveSyncMode(mode)
    }
}
