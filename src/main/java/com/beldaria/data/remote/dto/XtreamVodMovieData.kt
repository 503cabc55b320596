/*
 * Holds one movie entry decoded from JSON with kotlinx.serialization, mapping each snake_case key
 * to a property through its own custom serializer. Identifiers, dates, links and the adult flag
 * all arrive as text or nullable values, with no conversion or validation here.
 */
package com.beldaria.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization treats each key as optional. An object
 * lacking stream_id and name decodes as streamId 0 and name "", which callers cannot tell apart
 * from real values.
 */
@Serializable
data class XtreamVodMovieData(
    @SerialName("stream_id")
    @Serializable(LenientLongSerializer::class)
    val streamId: Long = 0L,
    @SerialName("name")
    @Serializable(LenientStringSerializer::class)
    val name: String = "",
    @SerialName("added")
    @Serializable(LenientNullableStringSerializer::class)
    val added: String? = null,
    @SerialName("category_id")
    @Serializable(LenientNullableStringSerializer::class)
    val categoryId: String? = null,
    @SerialName("container_extension")
    @Serializable(LenientNullableStringSerializer::class)
    val containerExtension: String? = null,
    @SerialName("custom_sid")
    @Serializable(LenientNullableStringSerializer::class)
    val customSid: String? = null,
    @SerialName("direct_source")
    @Serializable(LenientNullableStringSerializer::class)
    val directSource: String? = null,
    @SerialName("tmdb")
    @Serializable(LenientNullableStringSerializer::class)
    val tmdb: String? = null,
    @SerialName("trailer")
    @Serializable(LenientNullableStringSerializer::class)
    val trailer: String? = null,
    @SerialName("youtube_trailer")
    @Serializable(LenientNullableStringSerializer::class)
    val youtubeTrailer: String? = null,
    @SerialName("is_adult")
    @Serializable(LenientNullableBooleanSerializer::class)
    val isAdult: Boolean? = null
)
