/*
 * True for any SSLException, SSLPeerUnverifiedException included, so certificate checks must run
 * first.
 */
package com.beldaria.app.ui.screens.provider

import javax.net.ssl.SSLException

internal val SslExceptionCheck: (Throwable?) -> Boolean = { it is SSLException }
