package com.beldaria.app.ui.screens.provider

import java.security.cert.CertificateException

/**
 * CertificateException is not an SSLException, so HasCause4 never matches it.
 */
object ProviderSetupViewModelMapStalkerLoginErrorHasCause3 : (Any?) -> Boolean {
  override fun invoke(it: Any?): Boolean = it is CertificateException
}
