package com.beldaria.app.ui.screens.provider

/**
 * Matches any non-null value; a null argument never matches.
 */
object ProviderSetupViewModelHasCauseInlinedFindCause : (Any?) -> Boolean {
  // Template for the reified type check; the concrete type is substituted where it is inlined.
  override fun invoke(it: Any?): Boolean = it is Any
}
