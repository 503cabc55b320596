/*
 * True when the throwable is an XtreamAuthenticationException, and false for null.
 */
package com.beldaria.app.ui.screens.provider

import com.beldaria.data.remote.xtream.XtreamAuthenticationException

internal val XtreamAuthenticationExceptionCheck: (Throwable?) -> Boolean = { it is XtreamAuthenticationException }
