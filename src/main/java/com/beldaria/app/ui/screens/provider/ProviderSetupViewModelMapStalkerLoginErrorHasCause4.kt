package com.beldaria.app.ui.screens.provider

import javax.net.ssl.SSLException

/**
 * Also true for SSLPeerUnverifiedException and every other SSLException subclass.
 */
object ProviderSetupViewModelMapStalkerLoginErrorHasCause4 : (Any?) -> Boolean {
  override fun invoke(it: Any?): Boolean = it is SSLException
}
