@file:OptIn(ExperimentalSerializationApi::class)

package com.beldaria.data.remote.dto

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.nullable
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder
import kotlinx.serialization.json.JsonDecoder
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull

/** Panels send the same field as a number, a string, null or something else; these read any of them. */
private fun Decoder.primitiveOrNull(): JsonPrimitive? =
    (this as JsonDecoder).decodeJsonElement() as? JsonPrimitive

/** A number or numeric string ("12", "12.0"); anything else reads as 0. */
object LenientLongSerializer : KSerializer<Long> {
    override val descriptor = PrimitiveSerialDescriptor("LenientLong", PrimitiveKind.LONG)
    override fun deserialize(decoder: Decoder): Long {
        val text = decoder.primitiveOrNull()?.contentOrNull?.trim() ?: return 0L
        return text.toLongOrNull() ?: text.toDoubleOrNull()?.toLong() ?: 0L
    }
    override fun serialize(encoder: Encoder, value: Long) = encoder.encodeLong(value)
}

/** Any primitive as its text; null, arrays and objects read as "". */
object LenientStringSerializer : KSerializer<String> {
    override val descriptor = PrimitiveSerialDescriptor("LenientString", PrimitiveKind.STRING)
    override fun deserialize(decoder: Decoder): String = decoder.primitiveOrNull()?.contentOrNull ?: ""
    override fun serialize(encoder: Encoder, value: String) = encoder.encodeString(value)
}

/** Any primitive as its text; null, "", arrays and objects read as null. */
object LenientNullableStringSerializer : KSerializer<String?> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("LenientNullableString", PrimitiveKind.STRING).nullable
    override fun deserialize(decoder: Decoder): String? =
        decoder.primitiveOrNull()?.contentOrNull?.takeIf { it.isNotEmpty() }
    override fun serialize(encoder: Encoder, value: String?) =
        if (value == null) encoder.encodeNull() else encoder.encodeString(value)
}

/** true/false, 1/0 and "true"/"false"/"1"/"0" (any case); anything else reads as null. */
object LenientNullableBooleanSerializer : KSerializer<Boolean?> {
    override val descriptor: SerialDescriptor =
        PrimitiveSerialDescriptor("LenientNullableBoolean", PrimitiveKind.BOOLEAN).nullable
    override fun deserialize(decoder: Decoder): Boolean? =
        when (decoder.primitiveOrNull()?.contentOrNull?.trim()?.lowercase()) {
            "true", "1" -> true
            "false", "0" -> false
            else -> null
        }
    override fun serialize(encoder: Encoder, value: Boolean?) =
        if (value == null) encoder.encodeNull() else encoder.encodeBoolean(value)
}
