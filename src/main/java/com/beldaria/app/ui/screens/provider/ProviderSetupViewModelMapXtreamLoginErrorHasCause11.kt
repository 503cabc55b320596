package com.beldaria.app.ui.screens.provider

import com.beldaria.data.remote.xtream.XtreamNetworkException

/**
 * Same test as FindCause5, FindCause6 and FindCause7: XtreamNetworkException or a subclass.
 */
object ProviderSetupViewModelMapXtreamLoginErrorHasCause11 : (Any?) -> Boolean {
  override fun invoke(it: Any?): Boolean = it is XtreamNetworkException
}
