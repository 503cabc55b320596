/*
 * Adapts startPhonePairing on the given view model into a reusable no-argument callback.
 */
package com.beldaria.app.ui.screens.provider

@Suppress("DEPRECATION", "DEPRECATION_ERROR")
internal class AltStartPhonePairingAction(private val viewModel: ProviderSetupViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.startPhonePairing()
    }
}
