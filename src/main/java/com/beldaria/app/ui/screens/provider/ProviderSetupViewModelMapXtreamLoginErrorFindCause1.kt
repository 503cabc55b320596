package com.beldaria.app.ui.screens.provider

import com.beldaria.data.security.CredentialDecryptionException

/**
 * True only for a CredentialDecryptionException or its subclass; null yields false.
 */
object ProviderSetupViewModelMapXtreamLoginErrorFindCause1 : (Any?) -> Boolean {
  override fun invoke(it: Any?): Boolean = it is CredentialDecryptionException
}
