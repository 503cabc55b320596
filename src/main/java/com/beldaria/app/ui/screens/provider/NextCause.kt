/*
 * Steps one link down a cause chain; a null result ends it.
 */
package com.beldaria.app.ui.screens.provider

object NextCause : (Throwable) -> Throwable? {
  override fun invoke(it: Throwable): Throwable? = it.cause
}
