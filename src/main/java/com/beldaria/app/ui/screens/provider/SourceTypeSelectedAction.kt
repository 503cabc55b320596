/*
 * Bundles the view model, the screen state holder and the selected-tab state into a one-argument
 * callback that forwards each chosen source type, with all three, to onSourceTypeSelected.
 */
package com.beldaria.app.ui.screens.provider

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

@Suppress("DEPRECATION", "DEPRECATION_ERROR")
internal class SourceTypeSelectedAction(
    private val viewModel: ProviderSetupViewModel,
    private val uiState: State<ProviderSetupState>,
    private val selectedTab: MutableState<Int>,
) : (SourceType) -> Unit {
    override fun invoke(sourceType: SourceType) {
        onSourceTypeSelected(viewModel, uiState, selectedTab, sourceType)
    }
}
