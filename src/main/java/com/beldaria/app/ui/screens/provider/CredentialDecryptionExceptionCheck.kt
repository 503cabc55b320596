/*
 * Matches CredentialDecryptionException or a subclass; returns false for null and all other
 * values.
 */
package com.beldaria.app.ui.screens.provider

import com.beldaria.data.security.CredentialDecryptionException

object CredentialDecryptionExceptionCheck : (Any?) -> Boolean {
  override fun invoke(it: Any?): Boolean = it is CredentialDecryptionException
}
