package com.beldaria.data.remote.xtream

import java.io.IOException

/** The panel answered with an HTTP status other than 2xx. */
class XtreamRequestException(val statusCode: Int, message: String) : IOException(message)

/** The panel could not be reached or the transfer broke off; [cause] holds the I/O error. */
class XtreamNetworkException(message: String, cause: Throwable) : IOException(message, cause)

/** The panel refused the username and password (or the portal the MAC address). */
class XtreamAuthenticationException(message: String) : IOException(message)

/** The answer was larger than a client reads. */
class XtreamResponseTooLargeException(val limitBytes: Long) : IOException("Response larger than $limitBytes bytes")

/** The answer was not the JSON a panel sends. */
class XtreamParsingException(message: String, cause: Throwable? = null) : IOException(message, cause)
