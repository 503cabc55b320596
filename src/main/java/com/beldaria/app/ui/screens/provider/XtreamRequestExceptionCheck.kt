package com.beldaria.app.ui.screens.provider

import com.beldaria.data.remote.xtream.XtreamRequestException

/**
 * Matches XtreamRequestException or a subclass; false for null and other throwables.
 */
object XtreamRequestExceptionCheck : (Any?) -> Boolean {
  override fun invoke(it: Any?): Boolean = it is XtreamRequestException
}
