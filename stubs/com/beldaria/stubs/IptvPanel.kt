// Stand-in for an IPTV panel (an Xtream Codes server and a Stalker portal), for runs and tests:
// it answers Xtream player_api.php login and get_vod_streams, and the Stalker handshake, from a
// catalogue file, checking the credentials in it. Not part of the app's features.
//
// Catalogue (JSON): {"users":[{"username":"u","password":"p"}], "stalker_macs":["00:1A:79:00:00:01"],
//                    "vod_streams":[{"stream_id":1,"name":"A film","container_extension":"mp4"}]}
// Start: IptvPanel(File("catalogue.json")).start("127.0.0.1", 0) returns the port; or from the
// command line: main(arrayOf("catalogue.json", "8080")).
package com.beldaria.stubs

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

/**
 * Routes every request through one handler. The raw query is split on '&', pairs without '=' are
 * dropped, and both sides are URL-decoded. The path suffix then picks the Xtream or Stalker reply,
 * and respond writes it as JSON with status 200, or 404 for any other path. The catalogue is read
 * only once, at construction, so later edits to the file are not seen. stop frees the port, and
 * start can then be called again.
 */
class IptvPanel(catalogueFile: File) {
    private val catalogue = Json.parseToJsonElement(catalogueFile.readText()).jsonObject
    private var server: HttpServer? = null

    /** Starts listening on [host]:[port] (0 picks a free port) and returns the port. */
    fun start(host: String, port: Int): Int {
        val http = HttpServer.create(InetSocketAddress(host, port), 0)
        http.createContext("/") { exchange -> try { handle(exchange) } finally { exchange.close() } }
        http.start()
        server = http
        return http.address.port
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun handle(exchange: HttpExchange) {
        val query = (exchange.requestURI.rawQuery ?: "").split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        val path = exchange.requestURI.path
        when {
            path.endsWith("/player_api.php") -> xtream(exchange, query)
            path.endsWith("/portal.php") || path.endsWith("/load.php") -> stalker(exchange, query)
            else -> respond(exchange, 404, """{"error":"not found"}""")
        }
    }

    private fun xtream(exchange: HttpExchange, query: Map<String, String>) {
        val known = catalogue["users"]?.jsonArray.orEmpty().any {
            val user = it.jsonObject
            user["username"]?.jsonPrimitive?.content == query["username"] &&
                user["password"]?.jsonPrimitive?.content == query["password"]
        }
        when {
            !known -> respond(exchange, 200, """{"user_info":{"auth":0}}""")
            query["action"] == null -> respond(
                exchange, 200,
                """{"user_info":{"auth":1,"status":"Active","username":${Json.encodeToString(query["username"])}},""" +
                    """"server_info":{"port":"${exchange.localAddress.port}"}}""",
            )
            query["action"] == "get_vod_streams" ->
                respond(exchange, 200, (catalogue["vod_streams"] ?: JsonArray(emptyList())).toString())
            else -> respond(exchange, 200, "[]")
        }
    }

    private fun stalker(exchange: HttpExchange, query: Map<String, String>) {
        val mac = exchange.requestHeaders.getFirst("Cookie").orEmpty().split(';')
            .map { it.trim() }.firstOrNull { it.startsWith("mac=") }
            ?.let { URLDecoder.decode(it.removePrefix("mac="), "UTF-8") }
        val known = catalogue["stalker_macs"]?.jsonArray.orEmpty().any { it.jsonPrimitive.content.equals(mac, ignoreCase = true) }
        when {
            query["action"] != "handshake" -> respond(exchange, 200, """{"js":[]}""")
            known -> respond(exchange, 200, """{"js":{"token":"${UUID.randomUUID().toString().replace("-", "")}"}}""")
            else -> respond(exchange, 200, """{"js":[]}""")
        }
    }

    private fun respond(exchange: HttpExchange, status: Int, body: String) {
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

/** Command line: IptvPanel <catalogue.json> [port, default 8080] [bind address, default 0.0.0.0]. */
fun main(args: Array<String>) {
    val panel = IptvPanel(File(args.getOrElse(0) { "stubs/panel-catalogue.json" }))
    val port = panel.start(args.getOrElse(2) { "0.0.0.0" }, args.getOrElse(1) { "8080" }.toInt())
    println("IPTV panel stand-in listening on port $port (Ctrl+C stops it)")
}
