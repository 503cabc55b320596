package com.beldaria.app.ui.screens.provider

import java.net.UnknownHostException

/**
 * Covers failed host-name resolution; it is neither a ConnectException nor a
 * NoRouteToHostException.
 */
object ProviderSetupViewModelMapStalkerLoginErrorHasCause7 : (Any?) -> Boolean {
  override fun invoke(it: Any?): Boolean = it is UnknownHostException
}
