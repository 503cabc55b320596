package com.beldaria.app.ui.screens.provider

import com.beldaria.data.remote.xtream.XtreamNetworkException

/**
 * Same test as FindCause5 and FindCause7; null and other throwables yield false.
 */
object ProviderSetupViewModelMapXtreamLoginErrorFindCause6 : (Any?) -> Boolean {
  override fun invoke(it: Any?): Boolean = it is XtreamNetworkException
}
