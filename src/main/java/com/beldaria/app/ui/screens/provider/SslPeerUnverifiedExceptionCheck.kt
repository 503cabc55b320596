/*
 * Matches SSLPeerUnverifiedException or a subclass; false for null and other values.
 */
package com.beldaria.app.ui.screens.provider

import javax.net.ssl.SSLPeerUnverifiedException

object SslPeerUnverifiedExceptionCheck : (Any?) -> Boolean {
  override fun invoke(it: Any?): Boolean = it is SSLPeerUnverifiedException
}
