package com.beldaria.app.ui.screens.provider

import com.beldaria.domain.model.Provider
import kotlinx.coroutines.flow.FlowCollector

internal class ProviderSetupViewModelUrlCollector(
    private val viewModel: ProviderSetupViewModel
) : FlowCollector<List<Provider>> {
    override suspend fun emit(value: List<Provider>) {
        viewModel._knownLocalM3uUrls.value =
            value
                .mapNotNull { provider ->
                    provider.m3uUrl.takeIf { it.startsWith("file://") }
                }
                .toSet()
    }
}
