/*
 * Matches NoRouteToHostException or a subclass; false for null and others.
 */
package com.beldaria.app.ui.screens.provider

import java.net.NoRouteToHostException

object NoRouteToHostExceptionCheck : (Any?) -> Boolean {
  override fun invoke(it: Any?): Boolean = it is NoRouteToHostException
}
