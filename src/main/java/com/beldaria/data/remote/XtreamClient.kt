/*
 * Talks to an Xtream Codes panel. login checks the account and getVodStreams lists movies, while
 * movieStreamUrl only builds a play address without any request. Requests go through panelGet and
 * parsePanelJson, so their failures arrive as the Xtream exception types.
 */
package com.beldaria.data.remote

import com.beldaria.data.remote.dto.XtreamVodMovieData
import com.beldaria.data.remote.xtream.XtreamAuthenticationException
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject

/** Xtream Codes panel API (player_api.php). */
class XtreamClient {
    private fun apiUrl(serverUrl: String, username: String, password: String) =
        "${normalizeBaseUrl(serverUrl)}/player_api.php?username=${encodeQuery(username)}&password=${encodeQuery(password)}"

    /** Checks the account: the panel must answer user_info.auth = 1, else [XtreamAuthenticationException]. */
    suspend fun login(serverUrl: String, username: String, password: String) {
        val body = panelGet(apiUrl(serverUrl, username, password))
        val userInfo = parsePanelJson { panelJson.parseToJsonElement(body).jsonObject }["user_info"] as? JsonObject
        // Read as text content, so both the number 1 and the string "1" pass. A missing user_info
        // or auth gives null and fails.
        val auth = (userInfo?.get("auth") as? JsonPrimitive)?.contentOrNull
        if (auth != "1") throw XtreamAuthenticationException("The server refused the username or password")
    }

    suspend fun getVodStreams(serverUrl: String, username: String, password: String): List<XtreamVodMovieData> {
        val body = panelGet(apiUrl(serverUrl, username, password) + "&action=get_vod_streams")
        // The whole body must be a JSON array of movies. Any other shape becomes
        // XtreamParsingException.
        return parsePanelJson { panelJson.decodeFromString(ListSerializer(XtreamVodMovieData.serializer()), body) }
    }

    /** The play URL of a VOD stream, as panels serve them. */
    fun movieStreamUrl(serverUrl: String, username: String, password: String, movie: XtreamVodMovieData): String =
        "${normalizeBaseUrl(serverUrl)}/movie/$username/$password/${movie.streamId}.${movie.containerExtension ?: "mp4"}"
}
