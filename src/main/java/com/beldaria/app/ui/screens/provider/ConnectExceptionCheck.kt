/*
 * Predicate that is true for a ConnectException or any subclass, and false for null.
 */
package com.beldaria.app.ui.screens.provider

import java.net.ConnectException

internal val ConnectExceptionCheck: (Throwable?) -> Boolean = { it is ConnectException }
