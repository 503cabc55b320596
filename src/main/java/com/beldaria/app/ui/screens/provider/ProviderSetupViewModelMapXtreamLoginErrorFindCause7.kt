package com.beldaria.app.ui.screens.provider

import com.beldaria.data.remote.xtream.XtreamNetworkException

/**
 * Same test as FindCause5 and FindCause6: XtreamNetworkException or a subclass.
 */
object ProviderSetupViewModelMapXtreamLoginErrorFindCause7 : (Any?) -> Boolean {
  override fun invoke(it: Any?): Boolean = it is XtreamNetworkException
}
