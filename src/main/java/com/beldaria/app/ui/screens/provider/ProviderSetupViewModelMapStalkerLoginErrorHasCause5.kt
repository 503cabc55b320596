package com.beldaria.app.ui.screens.provider

import java.net.SocketTimeoutException

/**
 * SocketTimeoutException extends InterruptedIOException, so HasCause6 matches it too.
 */
object ProviderSetupViewModelMapStalkerLoginErrorHasCause5 : (Any?) -> Boolean {
  override fun invoke(it: Any?): Boolean = it is SocketTimeoutException
}
