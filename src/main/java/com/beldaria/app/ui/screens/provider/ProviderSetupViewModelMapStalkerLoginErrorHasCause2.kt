package com.beldaria.app.ui.screens.provider

import javax.net.ssl.SSLPeerUnverifiedException

/**
 * SSLPeerUnverifiedException extends SSLException, so HasCause4 also matches the same value.
 */
object ProviderSetupViewModelMapStalkerLoginErrorHasCause2 : (Any?) -> Boolean {
  override fun invoke(it: Any?): Boolean = it is SSLPeerUnverifiedException
}
