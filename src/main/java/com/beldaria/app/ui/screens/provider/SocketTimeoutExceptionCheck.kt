/*
 * True for a SocketTimeoutException or any subclass, and false for null.
 */
package com.beldaria.app.ui.screens.provider

import java.net.SocketTimeoutException

internal val SocketTimeoutExceptionCheck: (Throwable?) -> Boolean = { it is SocketTimeoutException }
