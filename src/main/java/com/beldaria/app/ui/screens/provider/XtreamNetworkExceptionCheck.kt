package com.beldaria.app.ui.screens.provider

import com.beldaria.data.remote.xtream.XtreamNetworkException

/**
 * Matches XtreamNetworkException or a subclass; false for null and other throwables.
 */
object XtreamNetworkExceptionCheck : (Any?) -> Boolean {
  override fun invoke(it: Any?): Boolean = it is XtreamNetworkException
}
