package com.beldaria.app.ui.screens.provider

import com.beldaria.data.remote.xtream.XtreamRequestException

/**
 * Same test as FindCause2 and FindCause4; null and other throwables yield false.
 */
object ProviderSetupViewModelMapXtreamLoginErrorFindCause3 : (Any?) -> Boolean {
  override fun invoke(it: Any?): Boolean = it is XtreamRequestException
}
