/*
 * Mirrors each emitted Drive auth state into the view model's UI state. isDriveSignedIn becomes
 * true only for SignedIn and false for every other state.
 */
package com.beldaria.app.ui.screens.provider

import com.beldaria.domain.manager.DriveAuthState
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class ProviderSetupViewModelAuthCollector(
    private val viewModel: ProviderSetupViewModel
) : FlowCollector<DriveAuthState> {
    override suspend fun emit(value: DriveAuthState) {
        viewModel._uiState.update {
            it.copy(
                isDriveSignedIn = value is DriveAuthState.SignedIn
            )
        }
    }
}
