/*
 * Matches XtreamParsingException or a subclass; false for null and other values.
 */
package com.beldaria.app.ui.screens.provider

import com.beldaria.data.remote.xtream.XtreamParsingException

object XtreamParsingExceptionCheck : (Any?) -> Boolean {
  override fun invoke(it: Any?): Boolean = it is XtreamParsingException
}
