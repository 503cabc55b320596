package com.beldaria.app.ui.screens.provider

import java.net.ConnectException

/**
 * NoRouteToHostException is a sibling SocketException rather than a subclass, so this never
 * matches it.
 */
object ProviderSetupViewModelMapStalkerLoginErrorHasCause8 : (Any?) -> Boolean {
  override fun invoke(it: Any?): Boolean = it is ConnectException
}
