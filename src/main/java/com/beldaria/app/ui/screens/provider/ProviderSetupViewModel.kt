package com.beldaria.app.ui.screens.provider

import com.beldaria.domain.model.ProviderEpgSyncMode

/**
 * There is no else branch, so a new source type must be mapped here.
 */
internal fun defaultEpgSyncModeFor(sourceType: ProviderSetupViewModel.SetupSourceType): ProviderEpgSyncMode = when (sourceType) {
    ProviderSetupViewModel.SetupSourceType.XTREAM,
    ProviderSetupViewModel.SetupSourceType.STALKER,
    ProviderSetupViewModel.SetupSourceType.M3U -> ProviderEpgSyncMode.BACKGROUND
}
