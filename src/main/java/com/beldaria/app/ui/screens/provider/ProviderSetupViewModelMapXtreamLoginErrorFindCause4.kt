package com.beldaria.app.ui.screens.provider

import com.beldaria.data.remote.xtream.XtreamRequestException

/**
 * Same test as FindCause2 and FindCause3: XtreamRequestException or a subclass.
 */
object ProviderSetupViewModelMapXtreamLoginErrorFindCause4 : (Any?) -> Boolean {
  override fun invoke(it: Any?): Boolean = it is XtreamRequestException
}
