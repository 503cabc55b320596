package com.beldaria.app.ui.screens.provider

import java.io.InterruptedIOException

/**
 * Broader than HasCause5: covers socket timeouts and other interrupted I/O.
 */
object ProviderSetupViewModelMapStalkerLoginErrorHasCause6 : (Any?) -> Boolean {
  override fun invoke(it: Any?): Boolean = it is InterruptedIOException
}
