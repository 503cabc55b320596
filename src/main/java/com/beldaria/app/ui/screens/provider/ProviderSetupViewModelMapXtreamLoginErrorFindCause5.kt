package com.beldaria.app.ui.screens.provider

import com.beldaria.data.remote.xtream.XtreamNetworkException

/**
 * Same test as FindCause6, FindCause7 and HasCause11: XtreamNetworkException or a subclass.
 */
object ProviderSetupViewModelMapXtreamLoginErrorFindCause5 : (Any?) -> Boolean {
  override fun invoke(it: Any?): Boolean = it is XtreamNetworkException
}
