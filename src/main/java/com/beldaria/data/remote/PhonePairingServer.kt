/*
 * Serves a one-page HTTP form to a phone on the local network and hands each posted form's fields
 * to a callback. start opens a server socket on a free port and loops on a daemon thread, handling
 * one connection at a time. A POST body is decoded into a name-to-value map, and any other request
 * gets the form. stop closes the socket, which makes the blocked accept fail and ends the loop.
 * onSubmit runs on that server thread, not on the caller's.
 */
package com.beldaria.data.remote

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.ServerSocket
import java.net.Socket
import java.net.URLDecoder
import kotlin.concurrent.thread

/**
 * A small HTTP server on this device: a phone on the same network opens [start]'s address, fills
 * in the provider form and posts it; each post's fields go to onSubmit.
 */
class PhonePairingServer {
    /**
     * The listening server, or null while stopped.
     */
    private var socket: ServerSocket? = null

    /** Starts listening on a free port and returns the address to open on the phone. */
    fun start(onSubmit: (Map<String, String>) -> Unit): String {
        // Closes any earlier server so each instance runs at most one.
        stop()
        val server = ServerSocket(0)
        socket = server
        thread(isDaemon = true, name = "phone-pairing") {
            while (!server.isClosed) {
                // accept throws once stop closes the socket, and the null from runCatching breaks
                // the loop so the thread ends.
                val client = runCatching { server.accept() }.getOrNull() ?: break
                // A failing request, such as a non-numeric Content-Length, is swallowed and that
                // client gets no reply, while the loop keeps serving.
                runCatching { client.use { serve(it, onSubmit) } }
            }
        }
        return "http://${localAddress()}:${server.localPort}/"
    }

    fun stop() {
        socket?.close()
        socket = null
    }

    private fun serve(client: Socket, onSubmit: (Map<String, String>) -> Unit) {
        val reader = BufferedReader(InputStreamReader(client.getInputStream(), Charsets.UTF_8))
        val requestLine = reader.readLine() ?: return
        // Without a Content-Length header this stays 0, so a POST reads no body and onSubmit
        // receives an empty map.
        var length = 0
        while (true) {
            val header = reader.readLine()
            if (header.isNullOrEmpty()) break
            if (header.startsWith("Content-Length:", ignoreCase = true)) length = header.substringAfter(':').trim().toInt()
        }
        val page = if (requestLine.startsWith("POST")) {
            // A form post is URL-encoded ASCII, so its byte length is its character count.
            val body = CharArray(length)
            var read = 0
            while (read < length) {
                // read may return fewer characters than asked, so this loops until the length is
                // reached or the stream ends, keeping whatever arrived.
                val n = reader.read(body, read, length - read)
                if (n < 0) break
                read += n
            }
            // For example, "name=My+TV&server=a%3A80" gives {name="My TV", server="a:80"}. Pairs
            // without '=' are dropped, and a repeated key keeps its last value.
            onSubmit(String(body, 0, read).split('&').filter { '=' in it }.associate {
                URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
            })
            "<p>Sent to the TV.</p>"
        } else {
            FORM
        }
        val bytes = "<!DOCTYPE html><html><body>$page</body></html>".toByteArray()
        client.getOutputStream().apply {
            // Content-Length is the byte count of the UTF-8 page, and the connection closes after
            // this single response.
            write("HTTP/1.1 200 OK\r\nContent-Type: text/html; charset=utf-8\r\nContent-Length: ${bytes.size}\r\nConnection: close\r\n\r\n".toByteArray())
            write(bytes)
            flush()
        }
    }

    private fun localAddress(): String =
        NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
            .filter { runCatching { it.isUp && !it.isLoopback }.getOrDefault(false) }
            .flatMap { it.inetAddresses.toList() }
            .firstOrNull { it is Inet4Address }?.hostAddress ?: "127.0.0.1"

    private companion object {
        /**
         * The input names here are the keys onSubmit receives.
         */
        val FORM = """<form method="post">
            |<select name="type"><option value="xtream">Xtream</option><option value="stalker">Stalker</option><option value="m3u">M3U URL</option></select>
            |<input name="name" placeholder="Name"><input name="server" placeholder="Server or portal URL">
            |<input name="username" placeholder="Username"><input name="password" type="password" placeholder="Password">
            |<input name="mac" placeholder="MAC address"><input name="m3u_url" placeholder="M3U URL">
            |<button>Send to TV</button></form>""".trimMargin()
    }
}
