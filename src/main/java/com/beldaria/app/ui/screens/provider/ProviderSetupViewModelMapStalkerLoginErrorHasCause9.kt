package com.beldaria.app.ui.screens.provider

import java.net.NoRouteToHostException

/**
 * A SocketException distinct from ConnectException, so HasCause8 does not match it.
 */
object ProviderSetupViewModelMapStalkerLoginErrorHasCause9 : (Any?) -> Boolean {
  override fun invoke(it: Any?): Boolean = it is NoRouteToHostException
}
