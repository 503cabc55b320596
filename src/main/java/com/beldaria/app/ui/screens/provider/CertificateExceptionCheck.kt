/*
 * Matches CertificateException or a subclass; false for null and others.
 */
package com.beldaria.app.ui.screens.provider

import java.security.cert.CertificateException

object CertificateExceptionCheck : (Any?) -> Boolean {
  override fun invoke(it: Any?): Boolean = it is CertificateException
}
