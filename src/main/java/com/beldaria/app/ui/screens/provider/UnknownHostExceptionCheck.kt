/*
 * True for an UnknownHostException, which is thrown when a host name cannot be resolved.
 */
package com.beldaria.app.ui.screens.provider

import java.net.UnknownHostException

internal val UnknownHostExceptionCheck: (Throwable?) -> Boolean = { it is UnknownHostException }
