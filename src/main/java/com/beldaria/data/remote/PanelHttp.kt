/*
 * HTTP and JSON helpers shared by the panel clients. Addresses are built with normalizeBaseUrl and
 * encodeQuery, fetched as text by panelGet on the IO dispatcher, and read inside parsePanelJson.
 * Status, network, size and parse failures each surface as one of the Xtream IOException
 * subclasses, so a caller that catches IOException sees all of them.
 */
package com.beldaria.data.remote

import com.beldaria.data.remote.xtream.XtreamNetworkException
import com.beldaria.data.remote.xtream.XtreamParsingException
import com.beldaria.data.remote.xtream.XtreamRequestException
import com.beldaria.data.remote.xtream.XtreamResponseTooLargeException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/**
 * ignoreUnknownKeys lets DTOs declare only the fields they read, and isLenient also accepts
 * loosely quoted JSON.
 */
internal val panelJson = Json { ignoreUnknownKeys = true; isLenient = true }

private const val MAX_RESPONSE_BYTES = 32L * 1024 * 1024

/** "host:port/" → "http://host:port": the base a user types, without trailing slashes. */
internal fun normalizeBaseUrl(url: String): String =
    url.trim().trimEnd('/').let { if ("://" in it) it else "http://$it" }

/**
 * Form-encodes a query value, so a space becomes '+' and '&' becomes %26 and cannot split the
 * query.
 */
internal fun encodeQuery(value: String): String = URLEncoder.encode(value, "UTF-8")

/**
 * GETs [url] as text: a non-2xx status throws [XtreamRequestException], an I/O failure
 * [XtreamNetworkException] (with the I/O error as cause), more than 32 MB [XtreamResponseTooLargeException].
 */
internal suspend fun panelGet(url: String, headers: Map<String, String> = emptyMap()): String = withContext(Dispatchers.IO) {
    // openConnection does not connect yet, so this catch only sees a malformed address.
    val connection = try {
        (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 10_000
            readTimeout = 20_000
            headers.forEach { (name, value) -> setRequestProperty(name, value) }
        }
    } catch (e: IOException) {
        throw XtreamNetworkException("Invalid address: $url", e)
    }
    try {
        // Reading the status sends the request, so refused connections and connect timeouts throw
        // here.
        val status = try { connection.responseCode } catch (e: IOException) {
            throw XtreamNetworkException(e.message ?: "Connection failed", e)
        }
        if (status !in 200..299) throw XtreamRequestException(status, "HTTP $status")
        try {
            connection.inputStream.use { input ->
                val out = ByteArrayOutputStream()
                val buffer = ByteArray(16 * 1024)
                while (true) {
                    val read = input.read(buffer)
                    if (read < 0) break
                    out.write(buffer, 0, read)
                    // The size is checked after each chunk, so up to one 16 KB buffer past the
                    // limit is read before this throws.
                    if (out.size() > MAX_RESPONSE_BYTES) throw XtreamResponseTooLargeException(MAX_RESPONSE_BYTES)
                }
                out.toString(Charsets.UTF_8.name())
            }
        } catch (e: XtreamResponseTooLargeException) {
            // Rethrown unchanged: it is an IOException, and the next catch would otherwise wrap it
            // as a network error.
            throw e
        } catch (e: IOException) {
            throw XtreamNetworkException(e.message ?: "Transfer failed", e)
        }
    } finally {
        // Runs on success and after every throw above, including a non-2xx status.
        connection.disconnect()
    }
}

/** Runs a JSON read, turning malformed or unexpected JSON into [XtreamParsingException]. */
internal inline fun <T> parsePanelJson(block: () -> T): T = try {
    block()
} catch (e: SerializationException) {
    throw XtreamParsingException("Unexpected answer from the server", e)
} catch (e: IllegalArgumentException) {
    // jsonObject and similar accessors throw IllegalArgumentException when the JSON has another
    // shape, such as an array where an object is expected.
    throw XtreamParsingException("Unexpected answer from the server", e)
}
