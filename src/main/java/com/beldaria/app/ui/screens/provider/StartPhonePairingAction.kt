/*
 * Wraps startPhonePairing on the given view model as a callback that takes no arguments.
 */
package com.beldaria.app.ui.screens.provider

@Suppress("DEPRECATION", "DEPRECATION_ERROR")
internal class StartPhonePairingAction(private val viewModel: ProviderSetupViewModel) : () -> Unit {
    override fun invoke() {
        viewModel.startPhonePairing()
    }
}
