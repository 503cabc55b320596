package com.beldaria.data.remote

import com.beldaria.data.remote.xtream.XtreamAuthenticationException
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject

/** Stalker (MAG) middleware portal: the handshake that gives a set-top box its session token. */
class StalkerClient {
    /** Returns the session token; a portal that gives none for [macAddress] throws [XtreamAuthenticationException]. */
    suspend fun handshake(portalUrl: String, macAddress: String): String {
        val base = normalizeBaseUrl(portalUrl).removeSuffix("/c")
        val body = panelGet(
            "$base/portal.php?type=stb&action=handshake&token=&JsHttpRequest=1-xml",
            mapOf("Cookie" to "mac=${encodeQuery(macAddress)}; stb_lang=en; timezone=UTC"),
        )
        val js = parsePanelJson { panelJson.parseToJsonElement(body).jsonObject }["js"] as? JsonObject
        return (js?.get("token") as? JsonPrimitive)?.contentOrNull?.takeIf { it.isNotBlank() }
            ?: throw XtreamAuthenticationException("The portal refused the MAC address")
    }
}
