/*
 * Matches XtreamResponseTooLargeException or a subclass; returns false for null and other values.
 */
package com.beldaria.app.ui.screens.provider

import com.beldaria.data.remote.xtream.XtreamResponseTooLargeException

object XtreamResponseTooLargeExceptionCheck : (Any?) -> Boolean {
  override fun invoke(it: Any?): Boolean = it is XtreamResponseTooLargeException
}
