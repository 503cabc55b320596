package com.beldaria.app.ui.screens.provider

import com.beldaria.data.remote.xtream.XtreamRequestException

/**
 * Same test as FindCause3 and FindCause4: XtreamRequestException or a subclass.
 */
object ProviderSetupViewModelMapXtreamLoginErrorFindCause2 : (Any?) -> Boolean {
  override fun invoke(it: Any?): Boolean = it is XtreamRequestException
}
