/*
 * Sets isSaved in the view model's UI state when a non-null provider arrives. Null emissions leave
 * the flag unchanged, so this never resets it.
 */
package com.beldaria.app.ui.screens.provider

import com.beldaria.domain.model.Provider
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.update

internal class ProviderSetupViewModelProviderCollector(
    private val viewModel: ProviderSetupViewModel
) : FlowCollector<Provider?> {
    override suspend fun emit(value: Provider?) {
        if (value != null) viewModel._uiState.update { it.copy(isSaved = true) }
    }
}
