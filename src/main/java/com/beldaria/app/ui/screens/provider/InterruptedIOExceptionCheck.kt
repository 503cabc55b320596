/*
 * True for any InterruptedIOException, SocketTimeoutException included, and false for null.
 */
package com.beldaria.app.ui.screens.provider

import java.io.InterruptedIOException

internal val InterruptedIOExceptionCheck: (Throwable?) -> Boolean = { it is InterruptedIOException }
